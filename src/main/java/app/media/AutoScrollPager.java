/*
 * Runs a repeating timer while the pager is attached, visible and not being touched, and lets a
 * subclass act on each tick. Every five seconds the timer posts to the view's thread and calls
 * onPageAutoScrolled with the current item and the item reported on the previous tick. Attach,
 * visibility changes and touch-up all call startAutoScroll, which stops any running timer first.
 * Detach, visibility loss and touch-down call stopAutoScroll. A timer is created only when
 * allowScroll and the subclass's canAutoScroll both hold at that moment.
 */
package app.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norletor.mahak.module.widget.viewpager3.ViewPager3;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

public abstract class AutoScrollPager extends ViewPager3 {

    /**
     * Non-null only between a startAutoScroll that passed its checks and the next stopAutoScroll;
     * created with false, so it is not a daemon thread.
     */
    private Timer autoScrollTimer;
    private TimerTask autoScrollTask;
    /**
     * Item reported on the previous tick; it stays -1 until the first tick, so the first
     * onPageAutoScrolled call receives -1 as lastPos.
     */
    private int lastPosition = -1;

    /**
     * Checked only when the timer starts, so turning it off does not stop a timer that is already
     * running.
     */
    private boolean allowScroll = true;

    /**
     * Animated move that subclasses can call from onPageAutoScrolled to advance the pager.
     */
    protected final void selectPage(int position) {
        setCurrentItem(position, true);
    }

    protected abstract boolean canAutoScroll();
    protected abstract void onPageAutoScrolled(int pos, int lastPos);

    private final TouchPauseListener touchListener;

    public AutoScrollPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");

        AutoScrollPager self = this;
        // Each lambda returns Unit because the listener holds them as Function0, which must return
        // a value.
        touchListener = new TouchPauseListener(
                () -> {
                    self.startAutoScroll();
                    return Unit.INSTANCE;
                },
                () -> {
                    self.stopAutoScroll();
                    return Unit.INSTANCE;
                }
        );

        setOrientation(0);
        setClipToPadding(false);
        // Registered on the inner list, so touches on any page reach the pause listener.
        addOnItemTouchListener(touchListener);
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setClipToPadding(false);
    }

    private void createTask() {
        // A new task is built for every start because a TimerTask that was scheduled once cannot
        // be scheduled again.
        autoScrollTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer thread; post moves the item read, the callback and the
                // lastPosition write onto the view's thread.
                AutoScrollPager.this.post(() -> {
                    int pos = AutoScrollPager.this.getCurrentItem();
                    onPageAutoScrolled(pos, lastPosition);
                    lastPosition = pos;
                });
            }
        };
    }

    public final void startAutoScroll() {
        // Stopping first means repeated starts, such as attach followed by a visibility change,
        // leave exactly one timer.
        stopAutoScroll();
        if (allowScroll && canAutoScroll()) {
            createTask();
            autoScrollTimer = new Timer(false);
            assert autoScrollTimer != null;
            // First tick after 5000 ms, then every 5000 ms; a touch-up restarts the full
            // five-second wait.
            autoScrollTimer.schedule(autoScrollTask, 5000L, 5000L);
        }
    }

    public final void stopAutoScroll() {
        if (autoScrollTimer != null) {
            assert autoScrollTimer != null;
            // cancel drops the scheduled task, purge clears cancelled tasks from the queue, and
            // nulling both fields lets the next start build new ones.
            autoScrollTimer.cancel();
            assert autoScrollTimer != null;
            autoScrollTimer.purge();
            autoScrollTimer = null;
            autoScrollTask = null;
        }
    }

    public final void setAllowScroll(boolean allow) {
        allowScroll = allow;
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.INSTANCE.log("on detached from window");
        // Stops before super so no further tick is posted to a view that is leaving the window.
        stopAutoScroll();
        super.onDetachedFromWindow();
        if (getAdapter() != null) {
            RecyclerView.Adapter adapter = getAdapter();
            assert adapter != null;
            // With more than one item and a non-negative index, the current item is applied again
            // without animation; e.g. item 2 of 3 gives setCurrentItem(2, false).
            if (adapter.getItemCount() > 1) {
                int currentItem = getCurrentItem();
                if (currentItem >= 0) {
                    setCurrentItem(getCurrentItem(), false);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.INSTANCE.log("on attached to window");
        startAutoScroll();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Intrinsics.checkNotNullParameter(changedView, "changedView");
        Logger.INSTANCE.log("on visibility changed: " + visibility);
        // Zero is View.VISIBLE; INVISIBLE and GONE both stop the timer.
        if (visibility == 0) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    public final void setListClipToPadding(boolean clip) {
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setClipToPadding(clip);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding goes to the inner list rather than to this view; because the constructor turned
        // off clipToPadding, neighbouring pages can show inside that padding.
        getRecyclerView().setPadding(left, top, right, bottom);
    }

    public final boolean getAllowScroll() {
        return allowScroll;
    }

    private static final class TouchPauseListener extends RecyclerView.SimpleOnItemTouchListener {

        private final Function0 startAction;
        private final Function0 stopAction;

        /**
         * @param startAction Action to call on ACTION_UP / ACTION_CANCEL
         * @param stopAction Action to call on ACTION_DOWN
         */
        public TouchPauseListener(Function0 startAction, Function0 stopAction
        ) {
            Intrinsics.checkNotNullParameter(startAction, "startTimer");
            Intrinsics.checkNotNullParameter(stopAction, "stopTimer");
            this.startAction = startAction;
            this.stopAction = stopAction;
        }

        private void handleTouch(MotionEvent event) {
            // Only DOWN, UP and CANCEL are acted on; MOVE and all other actions leave the timer as
            // it is.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startAction.invoke();
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAction.invoke();
                    break;
            }
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            Intrinsics.checkNotNullParameter(rv, "rv");
            Intrinsics.checkNotNullParameter(e, "e");
            handleTouch(e);
            // The base SimpleOnItemTouchListener returns false, so this listener only watches
            // touches and never takes them from the list.
            return super.onInterceptTouchEvent(rv, e);
        }
    }
}
