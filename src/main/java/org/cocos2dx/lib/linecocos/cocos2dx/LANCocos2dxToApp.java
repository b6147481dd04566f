/*
 * Serves two notice requests through the LineNotice library and turns each outcome into the
 * standard success or error JSON. showNotices answers later, from the library's callback, while
 * openBoard answers at once. A notice that closes the app is routed to the listener stored by
 * init. For the game to handle such a notice, init must run before notices are shown.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import jp.naver.android.commons.lang.StringUtils;
import jp.naver.common.android.notice.LineNotice;
import jp.naver.common.android.notice.notification.model.NotificationData;

import org.cocos2dx.lib.linecocos.cocos2dx.handler.ForceExitListener;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * LAN (LINE notice) requests of the game, reached by name from BridgeCocos2dxToApp. Banners and
 * app links reach the notice listener LineStageAdr registers; a notice that closes the app ends in
 * the ForceExitListener. Answers go under the request key with flag 0.
 */
public class LANCocos2dxToApp {

    private static final int RESPONSE_FLAG = 0;

    /**
     * Static and shared by every request; it stays null until init.
     */
    private static ForceExitListener mForceExitListener;

    public static void init(ForceExitListener forceExitListener) {
        mForceExitListener = forceExitListener;
    }

    /**
     * Asks the notice service to show its notices. param is not used. The answer is success once
     * they are handed out, or the error the service reports.
     */
    public static void showNotices(final String key, String param) {
        LineNotice.showNotices(new LineNotice.ShowNoticeCallback() {
            @Override
            public boolean onForceExit(NotificationData data) {
                if (mForceExitListener == null) {
                    // Without a listener the notice service closes the app itself.
                    return false;
                }
                // Returning true tells the library that the app takes over the close.
                mForceExitListener.onForceExit(data.getTitle(), data.getContents(), data.getLink());
                return true;
            }

            @Override
            public void onCompleted(boolean isSuccess, String errorMessage) {
                if (isSuccess) {
                    // key was captured when the request came in, so the answer reaches the request
                    // that asked, even if others arrived since.
                    respond(key, NativeJsonResponseGenerator.getSuccessJsonString());
                } else {
                    LogObjects.COCOS2DX_TO_APP_LOG.warn("LANCocos2dxToApp: " + errorMessage);
                    respond(key, NativeJsonResponseGenerator.getErrJsonString(errorMessage));
                }
            }
        });
    }

    /**
     * param: the board category, "notice", "help" or "terms" (the boards set up at start).
     */
    public static void openBoard(String key, String param) {
        // Null becomes "" and surrounding spaces are dropped, so " help " opens the help board.
        String category = param == null ? "" : param.trim();
        // The library's boolean alone decides the answer, and the error text names the category
        // that was asked for.
        if (LineNotice.openBoard(category)) {
            respond(key, NativeJsonResponseGenerator.getSuccessJsonString());
        } else {
            respond(key, NativeJsonResponseGenerator.getErrJsonString("no notice board : " + category));
        }
    }

    private static void respond(String key, String value) {
        // A blank key means the game wants no answer, so nothing is sent.
        if (!StringUtils.isBlank(key)) {
            AppToCocos2dx.nativeResponse(key, value, RESPONSE_FLAG);
        }
    }
}
