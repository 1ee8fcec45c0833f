/*
 * Counts elapsed time in fixed steps on a background thread and reports each step to listeners on
 * the main thread. TimeCounter owns the listener list and the current CounterThread. Each start
 * makes a new thread seeded with the previous thread's total, so pause followed by start resumes
 * the count. Stop and reset drop the thread, so the next start counts from zero. The thread itself
 * only sleeps and adds, and every notification is posted to a main-looper Handler.
 */
package app.helpers;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TimeCounter {
    private final long interval;
    /**
     * Bound to the main looper, so every onTick runs on the main thread, whichever thread started
     * the counter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed by reference to each thread, so listeners added or removed later affect a counter
     * that is already running.
     */
    private final List listeners = new ArrayList();
    private CounterThread timer;

    /**
     * When bit 0 of mask is set, the 1000 ms default replaces interval.
     */
    public TimeCounter(long interval, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? 1000L : interval);
    }

    public interface TimeListener {
        void onTick(long ms);
    }

    public TimeCounter() {
        this(1000L);
    }

    public TimeCounter(long interval) {
        this.interval = interval;
    }

    public final boolean isRunning() {
        CounterThread counterThread = this.timer;
        return counterThread != null && counterThread.isRunning();
    }

    public final void addListener(TimeListener timeListener) {
        Intrinsics.checkNotNullParameter(timeListener, "listener");
        if (this.listeners.contains(timeListener)) {
            return;
        }
        this.listeners.add(timeListener);
    }

    public final void removeListener(TimeListener timeListener) {
        Intrinsics.checkNotNullParameter(timeListener, "listener");
        this.listeners.remove(timeListener);
    }

    public final void clearListeners() {
        this.listeners.clear();
    }

    public final void start() {
        long elapsed = 0;
        CounterThread counterThread = this.timer;
        if (counterThread != null) {
            if (counterThread.isRunning()) {
                counterThread.requestStop();
            }
            // The earlier thread's total carries over: after three 1000 ms ticks and a pause,
            // start seeds the new thread with 3000, reports 3000 at once and reports 4000 one
            // interval later.
            elapsed = counterThread.getElapsed();
        }
        CounterThread counterThread2 = new CounterThread(elapsed, this.interval, this.handler, this.listeners);
        this.timer = counterThread2;
        Intrinsics.checkNotNull(counterThread2);
        counterThread2.start();
    }

    /**
     * Only raises the flag. The thread sees it after its current sleep, so one more interval may
     * still be added and reported. The thread is kept so that start can resume from its total.
     */
    public final void pause() {
        CounterThread counterThread = this.timer;
        if (counterThread != null) {
            counterThread.requestStop();
        }
    }

    /**
     * Interrupts the sleep so no further tick is added, and drops the thread, so isRunning turns
     * false and the next start begins at zero.
     */
    public final void stop() {
        CounterThread counterThread = this.timer;
        if (counterThread != null) {
            counterThread.requestStop();
            counterThread.interrupt();
            this.timer = null;
        }
    }

    /**
     * Unlike stop, this does not interrupt the thread; it zeroes the total and drops the thread,
     * so a later start counts from zero.
     */
    public final void reset() {
        CounterThread current = this.timer;
        if (current != null) {
            Intrinsics.checkNotNull(current);
            current.requestStop();
            CounterThread counterThread = this.timer;
            Intrinsics.checkNotNull(counterThread);
            counterThread.setElapsed(0L);
            this.timer = null;
        }
    }

    private static final class CounterThread extends Thread {
        private long elapsedMs;
        private final long intervalMs;
        private final List listeners;
        private final Handler handler;
        private boolean running;
        /**
         * Volatile because the caller's thread writes it and the counting loop reads it.
         */
        private volatile boolean stopRequested;

        public CounterThread(long elapsedMs, long intervalMs, Handler handler, List listeners) {
            super("TimeCounter");
            Intrinsics.checkNotNullParameter(handler, "handler");
            Intrinsics.checkNotNullParameter(listeners, "listeners");
            this.intervalMs = intervalMs;
            this.handler = handler;
            this.listeners = listeners;
            this.elapsedMs = elapsedMs;
        }

        public final void requestStop() {
            this.stopRequested = true;
        }

        public final long getElapsed() {
            return this.elapsedMs;
        }

        public final void setElapsed(long elapsedMs) {
            this.elapsedMs = elapsedMs;
        }

        public final boolean isRunning() {
            return this.running;
        }

        @Override
        public void run() {
            this.running = true;
            // The first notification reports the starting total before any sleep, so listeners see
            // a resumed value at once.
            this.handler.post(() -> notifyInitialTick(this));
            while (!this.stopRequested) {
                try {
                    Thread.sleep(this.intervalMs);
                    this.elapsedMs += this.intervalMs;
                    this.handler.post(() -> notifyTick(this));
                } catch (InterruptedException unused) {
                    return;
                }
            }
            this.running = false;
        }

        private static final void notifyInitialTick(CounterThread counterThread) {
            Iterator it = counterThread.listeners.iterator();
            while (it.hasNext()) {
                ((TimeListener) it.next()).onTick(counterThread.elapsedMs);
            }
        }

        private static final void notifyTick(CounterThread counterThread) {
            Iterator it = counterThread.listeners.iterator();
            while (it.hasNext()) {
                ((TimeListener) it.next()).onTick(counterThread.elapsedMs);
            }
        }
    }
}
