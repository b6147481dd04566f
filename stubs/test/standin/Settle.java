// Stands in for the device's passing time while nothing new happens: runs the main looper (Robolectric,
// PAUSED mode) and waits for the app's background work (AsyncTaskEx threads) until all is quiet.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

/**
 * Needs six consecutive quiet 5 ms checks; any busy check resets the count, and an interrupt
 * returns early without the final idle(), leaving the interrupt flag set.
 */
public final class Settle {
    private static final long CEILING_MS = 10000;
    private static final long STEP_MS = 5;
    private static final int QUIET_STEPS = 6;

    private Settle() {
    }

    /**
     * On the main (test) thread: idles the main looper and sleeps a little, over and over, until the
     * looper has nothing due and no AsyncTaskEx thread is running, for a few steps in a row; gives
     * up after 10 s.
     */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + CEILING_MS;
        int quiet = 0;
        while (quiet < QUIET_STEPS && System.currentTimeMillis() < end) {
            looper.idle();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (looper.isIdle() && !backgroundBusy()) {
                quiet++;
            } else {
                quiet = 0;
            }
        }
        looper.idle();
    }

    private static boolean backgroundBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("AsyncTaskEx")
                    && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }
}
