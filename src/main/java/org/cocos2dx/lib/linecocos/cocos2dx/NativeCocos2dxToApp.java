/*
 * Parses each request's JSON param, hands the values to the handlers and managers stored by
 * initWithActivity, and answers with the standard success or error JSON. Before initWithActivity
 * the handler and local push requests find null fields and answer with errors rather than
 * throwing. The push setting requests do not depend on init. Every failure is logged in
 * respondError before it is answered.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import android.app.Activity;
import android.content.Context;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.cocos2dx.handler.MiniWebviewHandler;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.PlayVideoHandler;
import org.cocos2dx.lib.linecocos.push.LocalPushManager;
import org.cocos2dx.lib.linecocos.push.PushController;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NATIVE requests of the game: the mini web view, video, local pushes and the push setting. Each
 * public static (key, param) method is reached by name from BridgeCocos2dxToApp on the main
 * thread and answers under its key with flag 0 when the key is not blank.
 */
public class NativeCocos2dxToApp {

    private static final int RESPONSE_FLAG = 0;

    /**
     * The application context is kept, so this static field holds on to no activity after it ends.
     */
    private static Context mContext;
    /**
     * Null when video is off; playVideo checks it before each use.
     */
    private static PlayVideoHandler mPlayVideoHandler;
    /**
     * Shared by all four web view requests, each of which checks it for null first.
     */
    private static MiniWebviewHandler mMiniWebviewHandler;

    /**
     * Keeps the application context for local pushes and the handlers the requests go to. A null
     * handler turns its requests into error answers.
     */
    public static void initWithActivity(Activity activity, PlayVideoHandler playVideoHandler,
            MiniWebviewHandler miniWebviewHandler) {
        mContext = activity.getApplicationContext();
        mPlayVideoHandler = playVideoHandler;
        mMiniWebviewHandler = miniWebviewHandler;
    }

    /**
     * param: {"html":..,"x":..,"y":..,"width":..,"height":..,"isHD":bool,"nonScrolling":bool}
     * in design coordinates; isHD and nonScrolling default to false.
     */
    public static void addWebview(String key, String param) {
        if (mMiniWebviewHandler == null) {
            respondError(key, "mini web view is not available");
            return;
        }
        try {
            // A blank param parses as an empty object, so the missing "html" throws JSONException
            // and the game gets a "wrong web view data" error rather than a crash.
            JSONObject json = new JSONObject(StringUtils.isBlank(param) ? "{}" : param);
            // getString and getInt throw when a key is missing or not convertible. For example
            // {"html":"<b>hi</b>","x":10,"y":20,"width":200,"height":100} adds a 200x100 view at
            // (10,20), not HD and scrolling.
            mMiniWebviewHandler.onAddWebview(json.getString("html"), json.getInt("x"), json.getInt("y"),
                    json.getInt("width"), json.getInt("height"),
                    json.optBoolean("isHD", false), json.optBoolean("nonScrolling", false));
            // Success is sent once onAddWebview returns without throwing.
            respond(key, NativeJsonResponseGenerator.getSuccessJsonString());
        } catch (JSONException e) {
            respondError(key, "wrong web view data : " + e.getMessage());
        }
    }

    /**
     * An empty param shows the web view as it was; {"x":..,"y":..,"width":..,"height":..,"isHD":bool}
     * moves it there first. The page itself is not reloaded.
     */
    public static void showWebview(String key, String param) {
        if (mMiniWebviewHandler == null) {
            respondError(key, "mini web view is not available");
            return;
        }
        if (StringUtils.isBlank(param)) {
            mMiniWebviewHandler.onShowWebview();
        } else {
            try {
                JSONObject json = new JSONObject(param);
                // Here html defaults to "", while x, y, width and height are required; a missing
                // one gives an error answer and nothing is shown.
                mMiniWebviewHandler.onShowWebview(json.optString("html", ""), json.getInt("x"), json.getInt("y"),
                        json.getInt("width"), json.getInt("height"), json.optBoolean("isHD", false));
            } catch (JSONException e) {
                respondError(key, "wrong web view data : " + e.getMessage());
                // Returning skips the success answer below, so the game hears exactly one answer.
                return;
            }
        }
        // Both branches reach this; only a parse failure keeps the success answer from going out.
        respond(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }

    /**
     * Takes no data; param is not read, here or in removeWebview.
     */
    public static void hideWebview(String key, String param) {
        if (mMiniWebviewHandler == null) {
            respondError(key, "mini web view is not available");
            return;
        }
        mMiniWebviewHandler.onHideWebview();
        respond(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }

    public static void removeWebview(String key, String param) {
        if (mMiniWebviewHandler == null) {
            respondError(key, "mini web view is not available");
            return;
        }
        mMiniWebviewHandler.onRemoveWebview();
        respond(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }

    /**
     * param: {"file":..} plays full screen; with "x","y","width","height" it plays in that
     * rectangle. Without a PlayVideoHandler (video is off) the answer is an error.
     */
    public static void playVideo(String key, String param) {
        if (mPlayVideoHandler == null) {
            respondError(key, "video is not available");
            return;
        }
        try {
            // file is required in every case; a blank param errors on it.
            JSONObject json = new JSONObject(StringUtils.isBlank(param) ? "{}" : param);
            String file = json.getString("file");
            // Either size key switches to the rectangle. x and y default to 0, but width and
            // height must then both be present, so {"file":"a.mp4","width":320} errors on the
            // missing height.
            if (json.has("width") || json.has("height")) {
                mPlayVideoHandler.onPlayVideo(file, json.optInt("x", 0), json.optInt("y", 0),
                        json.getInt("width"), json.getInt("height"));
            } else {
                // Only file given, so the video plays full screen.
                mPlayVideoHandler.onPlayVideo(file);
            }
            respond(key, NativeJsonResponseGenerator.getSuccessJsonString());
        } catch (JSONException e) {
            respondError(key, "wrong video data : " + e.getMessage());
        }
    }

    /**
     * param: the push data {"msgid":..,"content":..,"second":..}; it is delivered like a push
     * "second" seconds from now. Data the manager refuses gets an error answer.
     */
    public static void reserveLocalPush(String key, String param) {
        // Without a context (before initWithActivity) the manager is not called at all, and the
        // answer is the same error as when the manager returns false.
        if (mContext != null && LocalPushManager.reserveLocalPush(mContext, param)) {
            respond(key, NativeJsonResponseGenerator.getSuccessJsonString());
        } else {
            // The error repeats the whole param, so the log shows what was refused.
            respondError(key, "local push refused : " + param);
        }
    }

    /**
     * param: push data as for reserveLocalPush; it cancels the push reserved under its msgid.
     */
    public static void cancelLocalPush(String key, String param) {
        // Checked here because cancelLocalPush returns nothing. The three keys must be present,
        // but their values are not checked, so {"msgid":"7"} alone is refused.
        if (mContext == null || !isCompletePushData(param)) {
            respondError(key, "local push data needs msgid, content and second : " + param);
            return;
        }
        // Success only means the request was passed on; whether anything was reserved under that
        // msgid is not reported.
        LocalPushManager.cancelLocalPush(mContext, param);
        respond(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }

    /**
     * param: "true" or "false".
     */
    public static void setPushAllow(String key, String param) {
        // Only an exact lower-case true or false passes after trimming, so "TRUE" or "1" gets an
        // error instead of being read as false by parseBoolean.
        String value = param == null ? "" : param.trim();
        if (!value.equals("true") && !value.equals("false")) {
            respondError(key, "push allow must be true or false : " + param);
            return;
        }
        PushController.setIsPushAllow(Boolean.parseBoolean(value));
        respond(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }

    /**
     * Answers {"result":true,"allow":bool}.
     */
    public static void getPushAllow(String key, String param) {
        try {
            // Starting from the success JSON keeps the same result field, and allow is added
            // beside it, e.g. {"result":true,"allow":false}.
            JSONObject json = new JSONObject(NativeJsonResponseGenerator.getSuccessJsonString());
            json.put("allow", PushController.isPushAllow());
            respond(key, json.toString());
        } catch (JSONException e) {
            // Any JSON failure becomes an error answer carrying its message.
            respondError(key, e.getMessage());
        }
    }

    private static boolean isCompletePushData(String pushData) {
        try {
            // A null param becomes "", which fails to parse, so the method returns false rather
            // than throwing.
            JSONObject json = new JSONObject(pushData == null ? "" : pushData);
            // has also counts a key whose value is JSON null as present.
            return json.has("msgid") && json.has("content") && json.has("second");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The message is logged before answering, so failures are recorded even when the key is blank
     * and no answer goes out.
     */
    private static void respondError(String key, String message) {
        LogObjects.COCOS2DX_TO_APP_LOG.warn("NativeCocos2dxToApp: " + message);
        respond(key, NativeJsonResponseGenerator.getErrJsonString(message));
    }

    private static void respond(String key, String value) {
        // A blank key means no answer is expected.
        if (!StringUtils.isBlank(key)) {
            AppToCocos2dx.nativeResponse(key, value, RESPONSE_FLAG);
        }
    }
}
