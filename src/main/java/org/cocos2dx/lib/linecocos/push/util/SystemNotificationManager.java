/*
 * Shows the single status-bar entry for a push message and removes it again. attatchNotification
 * needs a JSON message with a string "content". On Android O and later it first creates the
 * notification channel. It then builds a PendingIntent that carries the whole message to
 * PushLauncherActivity, posts the entry under a fixed id and plays the app's own push sound.
 * Because the id is fixed, each new push replaces the entry before it, and removeNotification
 * cancels whichever entry is showing.
 */
package org.cocos2dx.lib.linecocos.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.push.PushLauncherActivity;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push's entry in the status bar: one at a time, tapping it opens PushLauncherActivity.
 */
public final class SystemNotificationManager {

    /**
     * Also the PendingIntent request code; with FLAG_UPDATE_CURRENT the same pending intent is
     * reused and its extras are replaced by the newest message.
     */
    private static final int NOTIFICATION_ID = 792235;
    private static final String CHANNEL_ID = "linecocos_push";

    private SystemNotificationManager() {
    }

    public static void attatchNotification(Context context, String pushMessage) {
        String content;
        try {
            // Text that isn't JSON, or JSON without a string "content", is logged and dropped, so
            // neither an entry nor a sound appears.
            content = new JSONObject(pushMessage).getString("content");
        } catch (JSONException e) {
            LogObjects.PUSH_LOG.error("notification needs content : " + pushMessage, e);
            return;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, AppSetting.NOTI_TITLE,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // the push sound is played by the app itself.
            channel.setSound(null, null);
            // Creating a channel whose id already exists does not fail, so this step runs on every
            // push.
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, hence the version check; the tap only starts
            // the activity, so nothing needs to change the intent.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID,
                PushLauncherActivity.makeStartIntent(context, pushMessage), flags);

        // The icon is found by its resource name at run time; getIdentifier returns 0 when no
        // drawable has that name.
        int icon = context.getResources().getIdentifier(AppSetting.NOTI_ICON_RES_NAME, "drawable",
                context.getPackageName());
        builder.setSmallIcon(icon)
                .setContentTitle(AppSetting.NOTI_TITLE)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        nm.notify(NOTIFICATION_ID, builder.build());

        LineCocosApplication.getInstance().playNotiFxSound(AppSetting.PUSH_SOUND_NAME);
    }

    public static void removeNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }
}
