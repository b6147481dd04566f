// Stands in for the device, the native game and the push service: under Robolectric it starts the game
// server stand-in and LineStageAdr (through LineCocosApplication), then reads standard input one line
// each and prints one line per event (see Events). Not a test: Console runs it; its name keeps
// surefire from picking it up.
//   CALLER_TYPE METHOD KEY PARAM   the native game's request (BridgeCocos2dxToApp.request)
//   tap NAME                       clicks the view with id NAME (dialog first, else foreground activity);
//                                  `tap banner` clicks the notice banner of LineStageAdr
//   push JSON                      the push service delivers JSON to the app
//   pause | resume                 the foreground activity (LineStageAdr) goes to the back / the front
//   wait SECONDS                   time passes: delayed work and alarms that fall due run
//   screen off | screen on         the screen turns off and locks / turns on and is unlocked
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.linecorp.LGSTAGE.LineStageAdr;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.linecocos.cocos2dx.BridgeCocos2dxToApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.push.PushService;

@RunWith(RobolectricTestRunner.class)
public class ConsoleRun {
    private static final int RESUMED = 0;
    private static final int PAUSED = 1;
    private static final int STOPPED = 2;
    private static final long WAIT_STEP_MS = 1000;

    /** An activity the console runs, bottom (LineStageAdr) to top (foreground). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Entry requester;
        final int requestCode;
        int state = RESUMED;
        boolean background;

        Entry(ActivityController<? extends Activity> controller, Entry requester, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.requester = requester;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<Entry>();
    private final Map<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();
    private Application app;
    private int toastsSeen;
    private View bannerShown;
    private long waitedMs;
    private boolean exited;

    @Test
    public void run() throws Exception {
        // Events go to the process's standard output; whatever else writes to System.out (the app,
        // libraries) goes to standard error.
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        System.setOut(System.err);
        GameServer server = GameServer.start();
        try {
            app = RuntimeEnvironment.getApplication();
            stack.add(new Entry(Robolectric.buildActivity(LineStageAdr.class).setup(), null, -1));
            Settle.settle();
            Events.printTo(out);
            afterLine();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while (!exited && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    command(line);
                    afterLine();
                } catch (Throwable t) {
                    System.err.println("console: " + line);
                    t.printStackTrace();
                }
            }
            if (!exited) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    end(stack.get(i));
                }
                stack.clear();
                Settle.settle();
            }
        } finally {
            Events.printTo(null);
            out.flush();
            server.stop();
        }
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                tap(rest);
                break;
            case "push":
                PushService.deliver(app, rest);
                break;
            case "pause":
                toBack();
                break;
            case "resume":
                toFront();
                break;
            case "wait":
                waitFor((long) (Double.parseDouble(rest) * 1000));
                break;
            case "screen":
                screen("on".equals(rest));
                break;
            default:
                String[] request = line.split("\\s+", 4);
                if (request.length < 3) {
                    System.err.println("console: not a command: " + line);
                    return;
                }
                BridgeCocos2dxToApp.request(request[2], request.length > 3 ? request[3] : "",
                        request[0], request[1]);
        }
    }

    // ---- the user's actions ----

    private void tap(String name) {
        View root = null;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0 && root == null; i--) {
            if (dialogs.get(i).isShowing()) {
                root = dialogs.get(i).getWindow().getDecorView();
            }
        }
        if (root == null && !stack.isEmpty()) {
            root = top().activity.getWindow().getDecorView();
        }
        View view = null;
        if (root != null) {
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(name, "id", "android");
            }
            view = id == 0 ? null : root.findViewById(id);
        }
        if (view == null && "banner".equals(name)) {
            view = LineStageAdr.banner;
        }
        if (view == null) {
            System.err.println("console: no view " + name);
            return;
        }
        // performClick runs the click listener even when the view is hidden, disabled or covered
        // by another window. A finger on a device could not click such a view, so a tap here can
        // reach buttons a user never could.
        view.performClick();
    }

    private void toBack() {
        if (stack.isEmpty()) {
            return;
        }
        Entry entry = top();
        entry.background = true;
        // Going to the back only pauses the activity here. On a device onStop would follow once
        // the activity is no longer visible, so work the app does in onStop waits until the
        // console ends the activity.
        if (entry.state == RESUMED) {
            entry.controller.pause();
            entry.state = PAUSED;
        }
    }

    private void toFront() {
        if (stack.isEmpty()) {
            return;
        }
        Entry entry = top();
        entry.background = false;
        bringUp(entry);
    }

    private void waitFor(long ms) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        long left = ms;
        do {
            long step = Math.min(left, WAIT_STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
            waitedMs += step;
            left -= step;
            // Alarms are checked only after each step of up to a second. An alarm due partway
            // through a step fires at the step's end, after the main looper's work for the whole
            // step; on a device it would fire near its trigger time.
            for (ShadowAlarmManager.ScheduledAlarm alarm
                    : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
                if (due(alarm)) {
                    alarms.fireAlarm(alarm);
                }
            }
            Settle.settle();
        } while (left > 0);
    }

    // RTC alarms are set from the wall clock the app reads, which only moves with real time; ELAPSED
    // ones from Robolectric's clock, which idleFor moves.
    private boolean due(ShadowAlarmManager.ScheduledAlarm alarm) {
        if (alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP) {
            return alarm.triggerAtTime <= System.currentTimeMillis() + waitedMs;
        }
        return alarm.triggerAtTime <= SystemClock.elapsedRealtime();
    }

    private void screen(boolean on) {
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        Entry entry = stack.isEmpty() ? null : top();
        if (!on) {
            shadowOf(pm).setIsScreenOn(false);
            shadowOf(pm).setIsInteractive(false);
            shadowOf(km).setKeyguardLocked(true);
            shadowOf(km).setinRestrictedInputMode(true);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // Screen off only pauses the front activity here, while on a device it is also stopped
            // once the lock screen covers it.
            if (entry != null && entry.state == RESUMED) {
                entry.controller.pause();
                entry.state = PAUSED;
            }
            return;
        }
        shadowOf(pm).setIsScreenOn(true);
        shadowOf(pm).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The activity in front comes back behind the lock screen, then the user unlocks.
        if (entry != null && !entry.background) {
            bringUp(entry);
        }
        Settle.settle();
        shadowOf(km).setKeyguardLocked(false);
        shadowOf(km).setinRestrictedInputMode(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    }

    // ---- after each line: activities, events ----

    private void afterLine() {
        boolean changed = true;
        for (int round = 0; changed && round < 50 && !exited; round++) {
            Settle.settle();
            report();
            changed = launchStarted();
            changed |= endFinished();
            report();
            updateTasks();
        }
    }

    private boolean launchStarted() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            started.add(next);
        }
        shadowOf(app).clearNextStartedActivities();
        // Robolectric hands the latest first.
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult start : started) {
            launch(start.intent, start.requestCode);
        }
        return !started.isEmpty();
    }

    private void launch(Intent intent, int requestCode) {
        PackageManager pm = app.getPackageManager();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            // Another app's screen (a browser, a store): named, not run.
            Events.emit("activity " + (component != null ? component.getClassName()
                    : intent.getAction() + (intent.getDataString() != null ? " " + intent.getDataString() : "")));
            return;
        }
        Class<? extends Activity> cls;
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            cls = Class.forName(component.getClassName(), true, app.getClassLoader()).asSubclass(Activity.class);
            launchMode = pm.getActivityInfo(component, 0).launchMode;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            System.err.println("console: cannot start " + component.getClassName() + ": " + e);
            return;
        }
        int flags = intent.getFlags();
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        Entry existing = null;
        for (Entry entry : stack) {
            if (entry.activity.getClass() == cls && !entry.activity.isFinishing()) {
                existing = entry;
            }
        }
        // Every clear-top or single-top match keeps the existing instance and hands it the intent
        // through onNewIntent. On a device, FLAG_ACTIVITY_CLEAR_TOP on a standard-mode activity
        // without FLAG_ACTIVITY_SINGLE_TOP finishes that instance and creates a new one instead.
        if (existing != null && (clearTop || (singleTop && existing == top()))) {
            while (top() != existing) {
                Entry above = top();
                above.activity.finish();
                remove(above);
            }
            if (existing.state == RESUMED) {
                existing.controller.pause();
                existing.state = PAUSED;
            }
            existing.controller.newIntent(intent);
            existing.background = false;
            Events.emit("activity " + cls.getSimpleName());
            bringUp(existing);
            return;
        }
        Entry below = stack.isEmpty() ? null : top();
        if (below != null && below.state == RESUMED) {
            below.controller.pause();
            below.state = PAUSED;
        }
        Events.emit("activity " + cls.getSimpleName());
        Entry entry = new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode >= 0 ? below : null,
                requestCode);
        stack.add(entry);
        if (below != null && below.state == PAUSED) {
            below.controller.stop();
            below.state = STOPPED;
        }
    }

    private boolean endFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0 && !exited; i--) {
            if (i < stack.size() && stack.get(i).activity.isFinishing()) {
                if (i == 0) {
                    // The game itself ended (Cocos2dxHelper.terminateProcess): so does the console.
                    for (int j = stack.size() - 1; j >= 0; j--) {
                        end(stack.get(j));
                    }
                    stack.clear();
                    Settle.settle();
                    report();
                    Events.emit("exit");
                    exited = true;
                    return true;
                }
                remove(stack.get(i));
                changed = true;
            }
        }
        return changed;
    }

    /** Ends a finished activity; its result goes to the one that asked, the one below comes back. */
    private void remove(Entry entry) {
        boolean wasTop = entry == top();
        if (entry.state == RESUMED) {
            entry.controller.pause();
            entry.state = PAUSED;
        }
        stack.remove(entry);
        Entry below = stack.isEmpty() ? null : top();
        // A finishing activity below does not come back; it is ended in turn.
        if (below != null && below.activity.isFinishing()) {
            below = null;
        }
        if (wasTop && below != null && below.state == STOPPED) {
            below.controller.restart();
            below.state = PAUSED;
        }
        if (entry.requester != null && stack.contains(entry.requester)) {
            ShadowActivity shadow = shadowOf(entry.activity);
            shadowOf(entry.requester.activity).callOnActivityResult(entry.requestCode, shadow.getResultCode(),
                    shadow.getResultIntent());
        }
        if (wasTop && below != null && !below.background) {
            bringUp(below);
        }
        end(entry);
    }

    private void bringUp(Entry entry) {
        if (entry.state == STOPPED) {
            entry.controller.restart();
            entry.state = PAUSED;
        }
        if (entry.state == PAUSED) {
            entry.controller.resume();
            entry.state = RESUMED;
        }
    }

    private void end(Entry entry) {
        if (entry.state == RESUMED) {
            entry.controller.pause();
        }
        if (entry.state != STOPPED) {
            entry.controller.stop();
        }
        entry.state = STOPPED;
        entry.controller.destroy();
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** ActivityManager's running task shows the activity in front; none while the app is in the back. */
    private void updateTasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        if (!stack.isEmpty() && top().state == RESUMED) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top().activity.getComponentName();
            task.baseActivity = stack.get(0).activity.getComponentName();
            task.numActivities = stack.size();
            task.numRunning = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private void report() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (seen.put(dialog, Boolean.TRUE) == null) {
                Events.emit("dialog " + describe(dialog));
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            Events.emit("toast " + text);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(nm).getAllNotifications()) {
            if (seen.put(notification, Boolean.TRUE) == null) {
                Bundle extras = notification.extras;
                Events.emit("notification " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                        + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        for (View root : windows.getViews()) {
            // Activity and dialog windows have a DecorView root; a view added on its own is a banner.
            if (!root.getClass().getName().endsWith(".DecorView") && seen.put(root, Boolean.TRUE) == null) {
                Events.emit("banner " + texts(root));
            }
        }
        View banner = LineStageAdr.banner;
        if (banner != null && banner.getVisibility() == View.VISIBLE) {
            if (banner != bannerShown) {
                Events.emit("banner " + texts(banner));
            }
            bannerShown = banner;
        } else {
            bannerShown = null;
        }
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            ShadowAlertDialog alert = Shadow.extract(dialog);
            return alert.getTitle() + " | " + alert.getMessage();
        }
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts of the visible labels (not buttons) in the view, joined by " | ". */
    private static String texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof Button) && !(view instanceof CompoundButton)) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
