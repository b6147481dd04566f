package org.cocos2dx.lib.linecocos.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.linecorp.LGSTAGE.LineStageAdr;
import com.linecorp.LGSTAGE.R;
import com.linecorp.LGSTAGE.push.view.OffScreenPushShowingActivity;
import com.linecorp.LGSTAGE.push.view.OfflinePushShowingActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.linecocos.cocos2dx.LoginCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.model.Cocos2dxRequestData;
import org.cocos2dx.lib.linecocos.push.util.PushFilter;
import org.cocos2dx.lib.linecocos.utils.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.Events;
import standin.GameServer;
import standin.Settle;
import standin.push.PushService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private ActivityController<LineStageAdr> controller;
    private LineStageAdr activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(LineStageAdr.class).setup();
        activity = controller.get();
        Settle.settle();
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * An empty task list stands for the game being in the background.
     */
    private void inFront(boolean front) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (front) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, LineStageAdr.class);
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private void push(String message) {
        PushService.deliver(app, message);
        Settle.settle();
    }

    /**
     * In-front banners are windows added through the WindowManager, not views in the activity's
     * layout, so they are found there by their notification_text view.
     */
    private List<String> banners() {
        List<String> texts = new ArrayList<>();
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View view : wm.getViews()) {
            TextView text = view.findViewById(R.id.notification_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void registrationAfterLoginReachesServerAndReceiver() throws Exception {
        GameServer server = GameServer.start();
        // The guest login is driven by calling LoginCocos2dxToApp and termsOfUseSuccess directly,
        // skipping the terms screen.
        LoginCocos2dxToApp.CALLER_LOGIN_GUEST("g1", "");
        LoginCocos2dxToApp.termsOfUseSuccess(new Cocos2dxRequestData("g1", "guestLogin"));
        Settle.settle();
        String usrid = new JSONObject(Events.responses("g1").get(0)).getString("usrid");

        String token = server.pushToken(usrid);
        assertNotNull(token);
        Intent registered = new Intent(PushController.INTENT_ACTION_DEVICE_REGISTERED);
        // The game activity's mPushReceiver must be registered for the device-registered action.
        assertTrue(shadowOf(app).getReceiversForIntent(registered).contains(ReflectionHelpers.getField(activity, "mPushReceiver")));
        // True if any sent broadcast had the registered action and carried the token that the
        // server holds for this user.
        boolean heard = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            heard |= registered.getAction().equals(sent.getAction())
                    && token.equals(sent.getStringExtra(PushController.INTENT_PARAM_PUSH_TOKEN));
        }
        assertTrue(heard);
    }

    @Test
    public void pushInFrontShowsBannerOncePerMsgid() {
        // In front, a push shows only a banner and posts no notification; pausing removes the
        // banner.
        inFront(true);
        push("{\"msgid\":101,\"content\":\"Stage 3 is open\"}");
        assertEquals(Collections.singletonList("Stage 3 is open"), banners());
        assertTrue(notifications().isEmpty());

        controller.pause();
        assertTrue(banners().isEmpty());
        controller.resume();
        // The same msgid after resume shows nothing, because PushFilter accepts each msgid once; a
        // new msgid shows again.
        push("{\"msgid\":101,\"content\":\"Stage 3 is open\"}");
        assertTrue(banners().isEmpty());
        push("{\"msgid\":102,\"content\":\"Stage 4 is open\"}");
        assertEquals(Collections.singletonList("Stage 4 is open"), banners());
    }

    @Test
    public void pushInBackgroundLogsNotifiesAndShowsDialog() throws Exception {
        inFront(false);
        String message = "{\"msgid\":201,\"content\":\"Stage 3 is open\"}";
        push(message);

        // In the background the raw message is logged to a file in the external pushlog folder, a
        // notification opening PushLauncherActivity is posted, and OfflinePushShowingActivity is
        // started with the raw message.
        File folder = FileUtils.getExternalFolder(app, "pushlog");
        File[] logs = folder.listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains(message));
        Notification n = notifications().get(0);
        assertEquals("Stage 3 is open", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PushLauncherActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OfflinePushShowingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(message, started.getStringExtra(PushController.INTENT_PARAM_PUSH_DATA));
        assertTrue(banners().isEmpty());

        // With the screen not interactive, the background push opens OffScreenPushShowingActivity
        // instead.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        push("{\"msgid\":202,\"content\":\"Screen off\"}");
        assertEquals(OffScreenPushShowingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blankOrDisallowedPushShowsNothing() {
        inFront(false);
        // A blank message, a push while pushes are disallowed, and a push with empty content each
        // produce nothing; the allow flag is set back to true before the last one.
        push(" ");
        PushController.setIsPushAllow(false);
        push("{\"msgid\":301,\"content\":\"Not allowed\"}");
        PushController.setIsPushAllow(true);
        inFront(true);
        push("{\"msgid\":302,\"content\":\"\"}");
        assertTrue(notifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(banners().isEmpty());
    }

    @Test
    public void pushFilterAcceptsEachMsgidOnce() {
        assertTrue(PushFilter.isAvailableOnlinePush(401));
        assertFalse(PushFilter.isAvailableOnlinePush(401));
        assertTrue(PushFilter.isAvailableOnlinePush(402));
    }

    @Test
    public void localPushFiresLikeAPush() {
        inFront(false);
        String data = "{\"msgid\":501,\"content\":\"Lives are full\",\"second\":60}";
        assertTrue(LocalPushManager.reserveLocalPush(app, data));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 55000 && ahead <= 60000);
        alarms.fireAlarm(alarm);
        Settle.settle();
        assertEquals("Lives are full", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(OfflinePushShowingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
