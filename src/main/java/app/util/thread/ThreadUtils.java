/*
 * Returns the id, from Thread.getId, of whichever thread calls it.
 */
package app.util.thread;

public abstract class ThreadUtils {
    public static final long getCurrentThreadId() {
        return Thread.currentThread().getId();
    }
}
