/*
 * Routes incoming push payloads either to in-app receivers or, when the app's base activity is not
 * on top, to a system notification plus a showing activity. Receivers are registered per activity
 * class in the shared sListenerMap, changed only inside synchronized add and remove. Foreground
 * delivery and device registration go out as package-limited broadcasts matched by
 * PUSH_INTENT_FILTER. A persisted allow flag, true by default, gates all delivery.
 */
package org.cocos2dx.lib.linecocos.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.push.util.SystemNotificationManager;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description This class is to control push somehow related functionality.
 */
public final class PushController {

    public static final String INTENT_ACTION_PUSH_RECEIVE = "linecocos.push.action.receive";
    public static final String INTENT_ACTION_PUSH_RECEIVE_LOCAL = "linecocos.push.action.receive.local";
    public static final String INTENT_ACTION_DEVICE_REGISTERED = "linecocos.push.action.registered";
    public static final String INTENT_PARAM_PUSH_DATA = "linecocos.push.param.data";
    public static final String INTENT_PARAM_PUSH_TOKEN = "linecocos.push.param.token";

    public static final boolean LOCAL_PUSH_FUNCTIONAL_ON = true;

    /**
     * Matches remote push and device registration actions only; the local push action is not in
     * this filter.
     */
    private static final IntentFilter PUSH_INTENT_FILTER = new IntentFilter();

    /**
     * Keyed by activity simple class name, so instances of the same activity class share one list.
     */
    private static HashMap<String, ArrayList<OnlinePushReceiver>> sListenerMap;

    static {
        PUSH_INTENT_FILTER.addAction(INTENT_ACTION_PUSH_RECEIVE);
        PUSH_INTENT_FILTER.addAction(INTENT_ACTION_DEVICE_REGISTERED);
        sListenerMap = new HashMap<String, ArrayList<OnlinePushReceiver>>();
    }

    /**
     * add push receiver in progress.
     *
     * @param activity
     * @param receiver
     */
    public static synchronized void addPushReceiver(Activity activity, OnlinePushReceiver receiver) {
        String key = activity.getClass().getSimpleName();
        ArrayList<OnlinePushReceiver> receiverList = sListenerMap.get(key);
        try {
            if (receiverList == null) {
                receiverList = new ArrayList<OnlinePushReceiver>();
                receiverList.add(receiver);
                sListenerMap.put(key, receiverList);
                activity.registerReceiver(receiver, PUSH_INTENT_FILTER);
            } else {// is already added
                // Re-adding a listed receiver unregisters it first and then registers again,
                // keeping one list entry.
                if (receiverList.contains(receiver)) {
                    activity.unregisterReceiver(receiver);
                } else {
                    receiverList.add(receiver);
                }
                activity.registerReceiver(receiver, PUSH_INTENT_FILTER);
            }
        } catch (Throwable e) {
            // The map is updated before registering, so if registration throws the receiver stays
            // listed and the error is only logged.
            LogObjects.PUSH_LOG.error(e.getMessage(), e);
        }
    }

    /**
     * remove push receiver in progress.
     *
     * @param activity
     * @param receiver
     */
    public static synchronized void removePushReceiver(Activity activity, OnlinePushReceiver receiver) {
        String key = activity.getClass().getSimpleName();
        // With no list for this activity class nothing is unregistered; lists emptied here stay in
        // the map.
        ArrayList<OnlinePushReceiver> receiverList = sListenerMap.get(key);
        if (receiverList != null) {
            receiverList.remove(receiver);

            try {
                activity.unregisterReceiver(receiver);
            } catch (Throwable e) {
                LogObjects.PUSH_LOG.error(e.getMessage(), e);
            }
        }
    }

    /**
     * send broadcast intent to target activities which contains registered receivers.
     *
     * @param context  application context
     * @param pushMessage content of push data
     */
    public static void broadcastPushMessageToListeners(final Context context, final String pushMessage) {
        // Dropped pushes are only logged; the allow flag defaults to true.
        if (pushMessage == null || pushMessage.length() <= 0 || PushController.isPushAllow() == false) {
            LogObjects.PUSH_LOG.debug("push ignored. pushData Empty or push not allowed.");
            return;
        }

        LogObjects.PUSH_LOG.debug("isForgroundPackage : " + isForegroundPackage(LineCocosApplication.getContext()));
        LogObjects.PUSH_LOG.debug("pushData : " + pushMessage);
        LogObjects.PUSH_LOG.debug("=============");

        // Background path: the payload must parse as JSON with a non-empty "content", otherwise it
        // is dropped.
        if (!isForegroundPackage(context)) {
            // validate content info.
            try {
                JSONObject pushJson = new JSONObject(pushMessage);

                // CheckField
                if (StringUtils.isEmpty(pushJson.getString("content"))) {
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // attach notification
            SystemNotificationManager.attatchNotification(context, pushMessage);

            // launch PushShowingDialog
            try {
                launchPushShowingActivity(context, pushMessage);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            // Foreground path: the broadcast is limited to this package and reaches receivers
            // registered through addPushReceiver.
            Intent intent = new Intent(INTENT_ACTION_PUSH_RECEIVE);
            intent.setPackage(context.getPackageName());
            intent.putExtra(INTENT_PARAM_PUSH_DATA, pushMessage);
            context.sendBroadcast(intent);
        }

    }

    private static void launchPushShowingActivity(final Context context, String pushMessage) throws ClassNotFoundException {
        Class<?> cls;
        Intent intent;

        // Picks which showing activity to start from the screen and lock state.
        PowerManager pm = (PowerManager) context.getSystemService(Activity.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Activity.KEYGUARD_SERVICE);

        // check whether screen is online or offline state.
        boolean isScreenOnline = !pm.isScreenOn() || km.inKeyguardRestrictedInputMode() ? false : true;
        if (isScreenOnline) {// many of the time, should be here
            // launch PushShowingActivity.
            cls = AppSetting.OFFLINE_PUSH_SHOWING_ACTIVITY;
            intent = new Intent(context, cls);
            intent.putExtra(INTENT_PARAM_PUSH_DATA, pushMessage);
            // NEW_TASK allows starting from a non-activity context; SINGLE_TOP hands the push to
            // an instance already on top instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            cls = AppSetting.OFFSCREEN_PUSH_SHOWING_ACTIVITY;
            intent = new Intent(context, cls);
            intent.putExtra(INTENT_PARAM_PUSH_DATA, pushMessage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * broadcast register event with provided push token.
     *
     * @param context  application context
     * @param pushToken push token to pass to the registered receivers.
     */
    public static void broadcastRegisteredEvent(final Context context, final String pushToken) {
        // Uses the same package-limited broadcast as foreground pushes, so receivers added through
        // addPushReceiver also get the token.
        Intent intent = new Intent(PushController.INTENT_ACTION_DEVICE_REGISTERED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushController.INTENT_PARAM_PUSH_TOKEN, pushToken);
        context.sendBroadcast(intent);
    }

    /**********************
     * PushAllow Control *
     **********************/

    public static void setIsPushAllow(boolean isAllow) {
        // Stored in LCPrefUtil under this key, so the choice persists across launches.
        LCPrefUtil.getInstance().putBoolean("_PUSH_IS_ALLOWED", isAllow);
    }

    public static boolean isPushAllow() {
        return LCPrefUtil.getInstance().getBoolean("_PUSH_IS_ALLOWED", true);
    }

    /**
     * private constructor
     */
    private PushController() {
    }

    /**
     * Checks only the top task; the app counts as foreground only when its top activity is exactly
     * the base activity.
     */
    private static boolean isForegroundPackage(final Context context) {
        boolean isForeground = false;
        // 스크린이 켜져 있는 경우에만 동작한다.
        PowerManager pm = (PowerManager) context.getSystemService(Activity.POWER_SERVICE);
        if (pm.isScreenOn()) {

            // top Activity Appending
            ActivityManager manager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
            LogObjects.PUSH_LOG.debug("context.getPackageName() : " + context.getPackageName() + "." + AppSetting.BASE_ACTIVITY_NAME);
            // Example: package "com.example.game" with base name "MainActivity" gives
            // "com.example.game.MainActivity"; any other top activity, even one of this app, gives
            // false.
            String baseActivityClassName = context.getPackageName() + "." + AppSetting.BASE_ACTIVITY_NAME;

            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                LogObjects.PUSH_LOG.debug("current topActivity : " +  taskInfo.topActivity);
                if(taskInfo.topActivity.getClassName().equals(baseActivityClassName)) {
                    isForeground = true;
                    break;
                }
            }
        }
        return isForeground;
    }

}
