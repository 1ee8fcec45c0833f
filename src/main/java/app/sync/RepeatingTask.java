/*
 * Runs a callback on a java.util.Timer, first after a delay and then repeatedly at a period.
 * Calling start cancels any earlier timer before it schedules a new task. Calling stop cancels the
 * timer and clears the timer and the task. The task reads the action field each time it fires.
 */
package app.sync;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RepeatingTask {
    private Function0 action;
    private Timer timer;
    private TimerTask timerTask;

    private final void createTimerTask() {
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                Function0 function;
                function = RepeatingTask.this.action;
                if (function != null) {
                    function.invoke();
                }
            }
        };
    }

    /**
     * Fills in omitted arguments by mask bits: bit 1 sets delay to 0 and bit 2 sets period to 1000
     * ms, so mask 3 runs start(0, 1000, action).
     */
    public static void start$default(RepeatingTask repeatingTask, long delay, long period, Function0 action, int mask, Object marker) {
        if ((mask & 1) != 0) {
            delay = 0;
        }
        if ((mask & 2) != 0) {
            period = 1000;
        }
        repeatingTask.start(delay, period, action);
    }

    public final void start(long delay, long period, Function0 action) {
        Intrinsics.checkNotNullParameter(action, "action");
        this.action = action;
        // Replaces any running timer with a new one.
        stop();
        createTimerTask();
        // Passing false gives the timer a non-daemon thread, which keeps running until stop
        // cancels it.
        Timer timer = new Timer(false);
        this.timer = timer;
        Intrinsics.checkNotNull(timer);
        // Timer.schedule with a period uses fixed-delay execution, so each run is timed from the
        // previous run rather than from a fixed rate.
        timer.schedule(this.timerTask, delay, period);
    }

    public final void stop() {
        Timer timer = this.timer;
        if (timer != null) {
            Intrinsics.checkNotNull(timer);
            timer.cancel();
            Timer timer2 = this.timer;
            Intrinsics.checkNotNull(timer2);
            // Purging drops cancelled tasks from the queue. Nulling both fields makes a second
            // stop do nothing.
            timer2.purge();
            this.timer = null;
            this.timerTask = null;
        }
    }
}
