/*
 * Lets a caller cancel the request bound to a view by clearing that view's request holder, unless
 * the holder reports this disposable as already disposed.
 */
package app.imageload;

import Bh.V_2;

import android.view.View;

public final class ViewRequestDisposable implements RequestDisposable {
    private final View view;
    /**
     * Volatile so a job swapped in by setJob is seen by threads reading getJob.
     */
    private volatile V_2 job;

    public ViewRequestDisposable(View view, V_2 job) {
        this.view = view;
        this.job = job;
    }

    @Override
    public V_2 getJob() {
        return job;
    }

    @Override
    public void dispose() {
        if (isDisposed()) {
            return;
        }

        ViewRequests viewRequests = ViewRequests.forView(view);
        viewRequests.clear();
    }

    public boolean isDisposed() {
        ViewRequests viewRequests = ViewRequests.forView(view);
        return viewRequests.isDisposed(this);
    }

    public void setJob(V_2 newJob) {
        job = newJob;
    }
}
