// Stands in for the device, the native game and the push service when the app is run as a program:
// the main class of the start (stubs/start.sh). It runs ConsoleRun under Robolectric, which reads the
// game's requests and the user's actions from standard input and prints what the app does.
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) {
        // Standard output carries the events only (ConsoleRun writes them to the file descriptor).
        System.setOut(System.err);
        Result result = JUnitCore.runClasses(ConsoleRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        // Ends the server, timer and executor threads the app leaves behind.
        System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
    }
}
