/*
 * Ties one image request to a view target and an optional lifecycle. start registers the delegate
 * on the lifecycle, reattaches the target too when it observes lifecycles, and marks the delegate
 * as the view's current request. await suspends until the lifecycle is started. dispose cancels
 * the job and undoes both registrations in reverse order. The per-view holder from
 * ViewRequests.forView is the shared state: start and assertValidTarget set it to this delegate,
 * and onDestroy clears it.
 */
package app.imageload;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.image.ImageLoader2;

import app.image.target.ViewTarget;

import app.lifecycle.LifecycleUtilKt;

import java.util.concurrent.CancellationException;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.Job;

public final class LifecycleRequestDelegate implements RequestDelegate, DefaultLifecycleObserver {
    private final ImageLoader2 imageLoader;
    private final ImageRequest request;
    private final ViewTarget target;
    /**
     * May be null; every lifecycle step in this class is skipped when it is.
     */
    private final Lifecycle lifecycle;
    private final Job job;

    public LifecycleRequestDelegate(ImageLoader2 imageLoader, ImageRequest request,
                                     ViewTarget target, Lifecycle lifecycle, Job job) {
        this.imageLoader = imageLoader;
        this.request = request;
        this.target = target;
        this.lifecycle = lifecycle;
        this.job = job;
    }

    @Override
    public Object await(Continuation<? super Unit> continuation) {
        Object result;
        // With no lifecycle there is nothing to wait for, so the call completes at once with Unit.
        if (lifecycle != null) {
            result = LifecycleUtilKt.awaitStarted(lifecycle, continuation);
            // When awaitStarted suspends, its suspension marker must be passed back unchanged so
            // the coroutine machinery resumes this call later; any other result means the
            // lifecycle was already started, and the call falls through to Unit.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }

        return Unit.INSTANCE;
    }

    @Override
    public void assertValidTarget() {
        // A detached view cannot show the image, so the request is cancelled; the delegate is
        // still stored as the view's current request first, so the view's holder keeps pointing at
        // it.
        if (!target.getView().isAttachedToWindow()) {
            ViewRequests viewRequests = ViewRequests.forView(target.getView());
            viewRequests.setCurrent(this);
            throw new CancellationException("'ViewTarget.view' must be attached to a window.");
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Only forwards to the interface's empty default method; the other forwarding lifecycle
        // callbacks below do the same.
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    public void dispose() {
        // Cancels with no cause, then removes the observers in reverse of start: the target first,
        // then the delegate itself.
        job.cancel((CancellationException) null);
        if (target instanceof LifecycleObserver) {
            Lifecycle targetLifecycle = lifecycle;
            if (targetLifecycle != null) {
                LifecycleObserver observer = (LifecycleObserver) target;
                targetLifecycle.removeObserver(observer);
            }
        }
        Lifecycle targetLifecycle = lifecycle;
        if (targetLifecycle != null) {
            targetLifecycle.removeObserver(this);
        }
    }

    public final void execute() {
        imageLoader.enqueue(request);
    }

    @Override
    public void onRestart() {
        RequestRestarter.restart(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Destroying the lifecycle clears the view's request holder, ending its link to this
        // delegate.
        ViewRequests viewRequests = ViewRequests.forView(target.getView());
        viewRequests.clear();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void start() {
        Lifecycle targetLifecycle = lifecycle;
        if (targetLifecycle != null) {
            // The delegate observes the lifecycle so that onDestroy can clear the view's holder.
            targetLifecycle.addObserver(this);
        }

        if (target instanceof LifecycleObserver) {
            Lifecycle targetLifecycle2 = lifecycle;
            if (targetLifecycle2 != null) {
                // Targets that observe lifecycles are reattached to the same lifecycle here;
                // dispose removes them again.
                LifecycleUtilKt.reattachObserver(targetLifecycle2, (LifecycleObserver) target);
            }
        }

        ViewRequests viewRequests = ViewRequests.forView(target.getView());
        // Marks this delegate as the view's current request; ViewRequestDisposable later checks
        // its own state against this same holder.
        viewRequests.setCurrent(this);
    }
}
