/*
 * Holds one process-wide foreground flag in a volatile static field, so a write on one thread is
 * visible to readers on any other.
 */
package im.manager;

public class AppForegroundState {

    private static volatile boolean isForeground = false;

    private AppForegroundState() {
    }

    public static boolean isForeground() {
        return isForeground;
    }

    public static void setForeground(boolean isForeground) {
        AppForegroundState.isForeground = isForeground;
    }
}
