// Stand-in for the entry point of the LINE notice SDK (LAN), written from the app's calls
// (LineCocosApplication: init; LineStageAdr: setNoticeListener; LANCocos2dxToApp: showNotices,
// openBoard). Notices come from NoticeDataFile instead of the notice service.
package jp.naver.common.android.notice;

import android.app.Application;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.naver.common.android.notice.board.NoticeBoardActivity;
import jp.naver.common.android.notice.notification.model.NotificationData;

public final class LineNotice {

    /** How a showNotices call ends. */
    public interface ShowNoticeCallback {
        /**
         * A notice that closes the app. Return true when the app ends itself; false lets the SDK
         * ask the notice listener to move the task to back.
         */
        boolean onForceExit(NotificationData data);

        /** All notices are handed out (isSuccess), or the notices could not be read. */
        void onCompleted(boolean isSuccess, String errorMessage);
    }

    private static Application application;
    private static AbstractLineNoticeListener listener;
    private static final Set<Long> shownIds = new HashSet<Long>();

    private LineNotice() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setNoticeListener(AbstractLineNoticeListener noticeListener) {
        listener = noticeListener;
    }

    /**
     * Hands out the notices on the calling thread: banners and app links to the notice listener,
     * then completion, then the first notice that closes the app to the callback. With "newly"
     * set, a notice is handed out only once per process.
     */
    public static void showNotices(ShowNoticeCallback callback) {
        List<NotificationData> notices;
        try {
            notices = NoticeDataFile.read().getNotices();
        } catch (Exception e) {
            callback.onCompleted(false, "notices could not be read : " + e.getMessage());
            return;
        }
        NotificationData exitNotice = null;
        for (NotificationData data : notices) {
            if (LineNoticeConfig.isNewly() && !shownIds.add(data.getId())) {
                continue;
            }
            LineNoticeConfig.log("notice " + data.getId() + " " + data.getType());
            if (NotificationData.TYPE_BANNER.equals(data.getType())) {
                if (listener != null) {
                    listener.onShowBanner(data);
                }
            } else if (NotificationData.TYPE_APP_LINK.equals(data.getType())) {
                if (listener != null) {
                    listener.onReceiveAppLink(data.getLink());
                }
            } else if (NotificationData.TYPE_FORCE_EXIT.equals(data.getType()) && exitNotice == null) {
                exitNotice = data;
            }
        }
        callback.onCompleted(true, null);
        if (exitNotice != null && !callback.onForceExit(exitNotice) && listener != null) {
            listener.onMoveTaskToBack();
        }
    }

    /**
     * Starts the board activity (LineNoticeConfig.setBoardActivity) for a registered category.
     * False when the category has no board or the SDK was not initialised.
     */
    public static boolean openBoard(String category) {
        if (application == null || LineNoticeConfig.getBoardInfo(category) == null) {
            return false;
        }
        Intent intent = new Intent(application, LineNoticeConfig.getBoardActivity());
        intent.putExtra(NoticeBoardActivity.EXTRA_CATEGORY, category);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        return true;
    }
}
