/*
 * A load-state adapter whose view holders each combine a fresh ItemLoadingUI with the retry
 * callback given to the constructor.
 */
package app.ui;

import app.ui.base.BasicLoadStateAdapter;

import android.content.Context;

import com.norletor.mahak.core.ui.ItemLoadingUI;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoadingStateView extends BasicLoadStateAdapter {
    /**
     * Passed unchanged to every holder this adapter creates, so all of them trigger the same retry
     * action.
     */
    private final Function0<Unit> onRetry;

    public LoadingStateView(Function0<Unit> onRetry) {
        this.onRetry = onRetry;
    }

    /**
     * Overrides the base adapter's holder factory. Each call builds a new ItemLoadingUI for the
     * given context.
     */
    @Override
    protected BasicLoadStateAdapter.LoadStateViewHolder createViewHolder(Context context) {
        return new BasicLoadStateAdapter.LoadStateViewHolder(new ItemLoadingUI(context), this.onRetry);
    }
}
