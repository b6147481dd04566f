/*
 * Drives the main activity through its lifecycle under the test runner and checks the effects
 * through the shadow log, the Events recorder and Robolectric shadows. It covers the looping
 * silent sound and its timer, the unlock receiver and engine resume, billing after destroy, the
 * phase chosen at start with the hosts and log ids tied to it, and notification sounds. count and
 * record are public so that LitmusTest can import them.
 */
package com.linecorp.LGSTAGE;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.*;
import jp.naver.android.commons.AppConfig;
import jp.naver.android.commons.lang.Phase;
import org.cocos2dx.lib.*;
import org.cocos2dx.lib.linecocos.*;
import org.cocos2dx.lib.linecocos.billing.LCBillingManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import standin.*;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    public static class LocalApp extends LineCocosApplication {
        @Override
        public void onCreate() {
            String old = System.setProperty("linecocos.phase", "LOCAL");
            super.onCreate();
            System.setProperty("linecocos.phase", old);
        }
    }

    /**
     * Substring match, so count("NELO", "init ") counts every line of that tag that contains "init
     * ".
     */
    public static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    // notes each call as "method arg0"
    public static <T> T record(Class<T> type, List<String> seen) {
        // Each call is added to seen as the method name, plus a space and the first argument when
        // there are arguments; for example, onErrorResult(2) becomes "onErrorResult 2". The
        // handler always returns null, so it fits listener methods that return void.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> seen.add(m.getName() + (a == null ? "" : " " + a[0])) ? null : null);
    }

    @Test
    public void loopSoundRepeatsWhileResumedAndStopsOnPause() throws Exception {
        var c = Robolectric.buildActivity(LineStageAdr.class).setup();
        TimerTask loop = c.get().loopSoundTask;
        // The sleep lets the timer fire on its own thread before the looper is settled and the log
        // line is checked.
        Thread.sleep(100);
        Settle.settle();
        assertTrue(count("Cocos2dxHelper", "effect played : sounds/mute_loop.ogg") >= 1);
        long first = loop.scheduledExecutionTime();
        Thread.sleep(500);
        // A schedule that has moved at least 400 ms within 500 ms shows that the task ran again.
        assertTrue(loop.scheduledExecutionTime() - first >= 400);

        long timers = timerThreads();
        c.pause();
        // cancel returns false for a task that was already cancelled, which shows onPause
        // cancelled it.
        assertFalse(loop.cancel()); // onPause cancelled it
        // Polls up to 100 times, 10 ms apart, for the number of Timer- threads to fall, showing
        // the timer itself ended and not only its task.
        for (int i = 0; i < 100 && timerThreads() >= timers; i++) {
            Thread.sleep(10);
        }
        assertTrue(timerThreads() < timers); // and its timer's thread ended
        c.stop().destroy();
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void unlockResumesEngineAndDestroyDisposesBilling() {
        var c = Robolectric.buildActivity(LineStageAdr.class).create().start();
        var activity = c.get();
        // Restricted input mode makes the keyguard report locked, so onResume does not resume the
        // GL view until ACTION_USER_PRESENT arrives.
        shadowOf(activity.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        c.resume();
        assertEquals(0, count("Cocos2dxGLSurfaceView", "resumed")); // lock up
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Settle.settle();
        assertEquals(1, count("Cocos2dxGLSurfaceView", "resumed"));

        c.pause();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
        c.stop().destroy();
        List<String> seen = new ArrayList<>();
        LCBillingManager.purchase(activity, "u", "g", record(LCBillingManager.PurchaseListener.class, seen));
        // Nothing is settled before the check, so after destroy purchase reports error 2 through
        // the listener during the call itself.
        assertEquals(List.of("onErrorResult 2"), seen); // STATUS_NOT_SET_UP
    }

    @Test
    @Config(application = LocalApp.class)
    public void localPhaseBecomesBetaWithoutNelo() {
        Events.clear();
        assertTrue(LineCocosApplication.getInstance().isLocalPhase());
        assertEquals(Phase.BETA, AppConfig.getPhase());
        Robolectric.buildActivity(LineStageAdr.class).setup();
        assertEquals(0, ShadowLog.getLogsForTag("NELO").size());
        assertTrue(Events.lines.stream().noneMatch(l -> l.startsWith("nelo init")));
    }

    @Test
    public void soundTaskPlaysOffMainThreadOrReportsFailure() {
        List<Thread> threads = new ArrayList<>();
        // Records the thread of every playEffect call, to show that both tasks play away from the
        // test thread.
        Cocos2dxSound sound = new Cocos2dxSound(RuntimeEnvironment.getApplication()) {
            @Override
            public synchronized Integer playEffect(String p, boolean l, float pi, float g) throws java.io.IOException {
                threads.add(Thread.currentThread());
                return super.playEffect(p, l, pi, g);
            }
        };
        List<String> got = new ArrayList<>();
        var listener = record(Cocos2dxSoundAsyncTask.Cocos2dxSoundListener.class, got);
        new Cocos2dxSoundAsyncTask(sound, "sounds/push.ogg", false, 1f, 1f, listener).execute();
        new Cocos2dxSoundAsyncTask(sound, "sounds/none.ogg", false, 1f, 1f, listener).execute();
        Settle.settle();
        assertEquals(2, threads.size());
        assertFalse(threads.contains(Thread.currentThread()));
        // The existing file yields a positive sound id; the missing one reports
        // FileNotFoundException to the listener.
        assertTrue(got.stream().anyMatch(s -> s.matches("onSoundPlaySuccess [1-9][0-9]*")));
        assertTrue(got.stream().anyMatch(s -> s.startsWith("onSoundPlayFailure java.io.FileNotFoundException")));
    }

    @Test
    public void hostsFollowThePhase() {
        // Each row holds the phase, the host URL and the app id suffix; split with limit -1 keeps
        // RELEASE's empty last field, so its app id has no suffix.
        for (String row : new String[] {"ALPHA http://api.alpha.stage.example _BETA",
                "BETA https://api.beta.stage.example _BETA", "RC https://api.rc.stage.example _RC",
                "RELEASE https://api.stage.example "}) {
            String[] f = row.split(" ", -1);
            AppConfig.setPhase(Phase.valueOf(f[0]));
            assertEquals(f[1], HostUrl.getHostUrl());
            assertEquals(f[1].replaceFirst(".*://", ""), HostUrl.getHostDomain());
            assertEquals("YOUR_NELO_APP_ID" + f[2], HostUrl.getNeloAppId());
        }
    }

    @Test
    public void neloMarketIdWebViewCacheAndNotificationSoundReleased() {
        Events.clear();
        Robolectric.buildActivity(LineStageAdr.class).setup(); // not LOCAL
        assertEquals(1, count("NELO", "init "));
        // Without LocalApp the phase is BETA, so NELO starts with the _BETA app id.
        assertTrue(Events.lines.contains("nelo init YOUR_NELO_APP_ID_BETA 1.0.0 log-collector.example 80"));
        LineCocosApplication app = LineCocosApplication.getInstance();
        assertEquals("googleplay", app.getMarketId());
        assertFalse(LineCocosApplication.webViewIsProbablyCorrupt(app));
        app.playNotiFxSound("sounds/none.ogg");
        assertEquals(1, count("LC_MAIN", "can't play effect fileName : sounds/none.ogg"));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every created player shadow is collected, so both can be checked for release.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        app.playNotiFxSound("sounds/push.ogg"); // a sound it cannot play
        // A duration of 100 ms and a preparation delay of 0 let the second sound play; the looper
        // then runs 200 ms, past its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        app.playNotiFxSound("sounds/push.ogg"); // played to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Both the player that failed and the one that finished reach END, so each was released.
        assertEquals(List.of(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END),
                players.stream().map(ShadowMediaPlayer::getState).toList());
    }
}
