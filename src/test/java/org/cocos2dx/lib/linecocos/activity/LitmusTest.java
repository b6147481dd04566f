/*
 * Checks the anti-cheat startup through the main activity and LitmusModule: values in the "litmus"
 * preferences feed the checks, and a result shows as an alert dialog. The checks run on plain
 * threads, so await settles the main looper again and again for up to 3 s until its condition
 * holds. assertAlert waits for any alert and then compares its message with a string resource.
 */
package org.cocos2dx.lib.linecocos.activity;

import static com.linecorp.LGSTAGE.LifecycleTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.linecorp.LGSTAGE.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.cocos2dx.lib.linecocos.activity.modules.LitmusModule;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
public class LitmusTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 3000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Settle.settle();
        }
    }

    static void pref(String k, String v) {
        // commit writes synchronously, so the value is stored before the activity starts reading
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("litmus", 0).edit().putString(k, v).commit();
    }

    static String alert() {
        var d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    // Litmus uses plain threads
    static void assertAlert(int id) throws InterruptedException {
        await(() -> alert() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(id), alert());
    }

    static LineStageAdr start() {
        return Robolectric.buildActivity(LineStageAdr.class).setup().get();
    }

    @Test
    public void integrityFailureShowsModifiedAlert() throws Exception {
        pref("cert", "other;");
        start();
        assertAlert(R.string.cheating_popup_modified);
    }

    @Test
    public void cleanDeviceHasNoAlertButCheatToolEndsTheGame() throws Exception {
        start();
        // The log line with an empty list marks the end of the cheat scan; the short sleep then
        // gives a late alert time to appear before asserting there is none.
        await(() -> count("Litmus", "cheat check : []") > 0);
        Thread.sleep(100);
        Settle.settle();
        assertNull(alert());

        PackageInfo tool = new PackageInfo();
        // Installing this package in the shadow package manager makes the next start find a cheat
        // tool.
        tool.packageName = "com.cih.game_cih";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tool);
        LineStageAdr game = start();
        assertAlert(R.string.cheating_popup_desc);
        var dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.cheating_popup_title), shadowOf(dialog).getTitle().toString());
        assertEquals(0, count("Cocos2dxGLSurfaceView", "paused"));
        // The engine pauses only after the looper runs one more second, not at the moment the
        // alert shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(count("Cocos2dxGLSurfaceView", "paused") > 0);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Settle.settle();
        assertEquals(1, count("Cocos2dxHelper", "terminateProcess"));
    }

    @Test
    public void rootedDeviceIsReported() throws Exception {
        ShadowBuild.setTags("test-keys");
        List<String> seen = new ArrayList<>();
        // With test-keys in the build tags, onDetectRooting is the only listener call.
        LitmusModule module = new LitmusModule(null);
        module.setListener(record(LitmusModule.LitmusDetectListener.class, seen));
        module.onCreate(RuntimeEnvironment.getApplication());
        await(() -> !seen.isEmpty());
        assertEquals(List.of("onDetectRooting"), seen);
    }

    @Test
    public void unreadablePolicyForcesExitUnlessAnEarlierInitSucceeded() throws Exception {
        pref("policy_version", "broken"); // LitmusInit -> -1
        // With this flag true, start shows no alert despite the broken policy; with it false, the
        // error alert follows.
        LCPrefUtil.getInstance().putBoolean("_LITMUS_HAS_UPDATED", true);
        start();
        Thread.sleep(200);
        Settle.settle();
        assertNull(alert());

        LCPrefUtil.getInstance().putBoolean("_LITMUS_HAS_UPDATED", false);
        start();
        assertAlert(R.string.security_update_error);
    }

    /** Real time: the retry timer's three updates, 5 s apart from 5 s on. */
    @Test
    public void stalePolicyFailingThreeUpdatesForcesExit() throws Exception {
        pref("policy_version", "1"); // LitmusInit -> 0
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        // t0, taken before start, anchors the schedule: updates are expected at 5, 10 and 15 s.
        long t0 = System.currentTimeMillis();
        start();
        for (int i = 1; i <= 3; i++) {
            // Wakes 500 ms before update i, at t0 + 5000·i − 500, to find i − 1 failures and no
            // alert, then one second later finds i; for example, i = 2 sleeps until 9.5 s and
            // expects one failure.
            Thread.sleep(t0 + 5000L * i - 500 - System.currentTimeMillis());
            assertEquals(i - 1, count("Litmus", "policy update failed"));
            assertNull(alert());
            Thread.sleep(1000);
            assertEquals(i, count("Litmus", "policy update failed"));
        }
        // The exit alert appears only after the third failure.
        assertAlert(R.string.security_update_error);
    }
}
