// Stands in for the native game's side of the bridge as seen from outside: the record of what the app
// sent to the game and showed on the device (responses, activities, dialogs, toasts, notifications,
// banners), one line each, printed on standard output while the console runs.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Events {
    /** Every event line so far, oldest first (`response KEY FLAG VALUE`, `activity NAME`, ...). */
    public static final List<String> lines = new CopyOnWriteArrayList<String>();

    private static final String RESPONSE = "response ";
    private static volatile PrintStream out;

    private Events() {
    }

    /** Records an event line and prints it when printing is on. */
    public static void emit(String line) {
        lines.add(line);
        PrintStream stream = out;
        if (stream != null) {
            synchronized (stream) {
                stream.println(line);
                stream.flush();
            }
        }
    }

    /** Records a line that is never printed (calls the game receives that are not answers). */
    public static void note(String line) {
        lines.add(line);
    }

    /** Prints each later event on the stream; null turns printing off. */
    public static void printTo(PrintStream stream) {
        out = stream;
    }

    public static void clear() {
        lines.clear();
    }

    /** The VALUEs of the `response KEY FLAG VALUE` lines for the key, oldest first. */
    public static List<String> responses(String key) {
        return fields(key, false);
    }

    /** The FLAGs of the `response KEY FLAG VALUE` lines for the key, oldest first. */
    public static List<Integer> flags(String key) {
        List<Integer> flags = new ArrayList<Integer>();
        for (String flag : fields(key, true)) {
            flags.add(Integer.valueOf(flag));
        }
        return flags;
    }

    private static List<String> fields(String key, boolean flag) {
        String prefix = RESPONSE + key + " ";
        List<String> found = new ArrayList<String>();
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                String rest = line.substring(prefix.length());
                int space = rest.indexOf(' ');
                found.add(flag ? rest.substring(0, space) : rest.substring(space + 1));
            }
        }
        return found;
    }
}
