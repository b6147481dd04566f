/*
 * Schedules and cancels one-shot alarms that later broadcast a local push intent carrying the raw
 * push JSON. reserveLocalPush reads the "second" delay, adds it to the current time and registers
 * the alarm with AlarmManager. cancelLocalPush rebuilds an equivalent PendingIntent from the same
 * data and cancels it. Both rely on createLocalPushSender, which requires msgid, content and
 * second and keys the intent by msgid.
 */
package org.cocos2dx.lib.linecocos.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalPushManager {

    /**
     * Request code used when msgid is not an integer, so all such pushes share one alarm slot.
     */
    private static final int LOCAL_NOTIFICATION_ID = 792236;

    /**
     * reserve a local push by second field of push data.
     *
     * @param context  application context
     * @param pushData push data containing msgid, content and second at least.
     * @return define whether push is successfully reserved or not.
     */
    public static boolean reserveLocalPush(final Context context, final String pushData) {
        int targetSeconds;
        try {
            JSONObject pushJson = new JSONObject(pushData);
            // getInt throws if "second" is missing or not numeric, which leads to the false return
            // below.
            targetSeconds = pushJson.getInt("second");
            // Zero is accepted and makes the alarm fire right away; negative delays and a null
            // context are rejected.
            if(context == null || targetSeconds < 0) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        Calendar cal = Calendar.getInstance();
        // Example: with second = 30, the alarm time is the current wall-clock time plus 30000 ms.
        cal.add(Calendar.SECOND, targetSeconds);

        PendingIntent sender = createLocalPushSender(context, pushData);
        if (sender != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at that time; setting an alarm for an equal
            // PendingIntent replaces the earlier one, so reserving the same msgid twice keeps only
            // the latest.
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
            LogObjects.PUSH_LOG.debug("LocalPushManager.reserverLocalPush reserved local push " + targetSeconds + " second.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * cancel a reserved local push event.
     */
    public static void cancelLocalPush(final Context context, final String pushData) {
        // The rebuilt intent matches the reserved one by action and msgid request code, so the
        // same push JSON (or any with the same msgid) cancels it.
        PendingIntent sender = createLocalPushSender(context, pushData);
        if (sender != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
            LogObjects.PUSH_LOG.debug("cancel local Push DONE!");
        }
    }

    private static PendingIntent createLocalPushSender(final Context context, final String pushMessage) {
        PendingIntent sender;
        try {
            JSONObject pushJson = new JSONObject(pushMessage);
            // All three keys are required even when only cancelling, otherwise no sender is built
            // and nothing happens.
            if (!(pushJson.has("msgid") && pushJson.has("content") && pushJson.has("second"))) {
                LogObjects.PUSH_LOG.debug("push Data need msgid, content, second at least. push Data : " + pushMessage);
                sender = null;
            } else {
                Intent alarmIntent = new Intent();
                alarmIntent.setAction(PushController.INTENT_ACTION_PUSH_RECEIVE_LOCAL);
                alarmIntent.putExtra(PushController.INTENT_PARAM_PUSH_DATA, pushMessage);
                // One pending intent per msgid, so pushes reserved together all fire and cancel
                // takes only its own.
                sender = PendingIntent.getBroadcast(LineCocosApplication.getContext(),
                        pushJson.optInt("msgid", LOCAL_NOTIFICATION_ID), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // FLAG_UPDATE_CURRENT above means an existing intent with this msgid has its push
                // data extra replaced by this message.
                LogObjects.PUSH_LOG.debug("push Data : " + pushMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogObjects.PUSH_LOG.debug("wrong push Data : " + pushMessage);
            sender = null;
        }
        return sender;
    }

}
