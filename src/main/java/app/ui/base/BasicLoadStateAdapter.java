/*
 * Paging header or footer adapter that shows one loading row for the current LoadState. Subclasses
 * only build the holder in createViewHolder; binding then maps the state onto a
 * BasicItemLoadingUI, which shows a spinner while loading and an error with its message on
 * failure. A retry tap runs the callback that was given to the holder.
 */
package app.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.paging.LoadState;
import androidx.paging.LoadStateAdapter;
import androidx.recyclerview.widget.RecyclerView;

import ir.afraapps.kotlin.basic.view.BasicItemLoadingUI;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class BasicLoadStateAdapter extends LoadStateAdapter<BasicLoadStateAdapter.LoadStateViewHolder> {
    /**
     * Must return a holder for the given context; the load state is not passed, since binding sets
     * it afterwards.
     */
    protected abstract LoadStateViewHolder createViewHolder(Context context);

    /**
     * The loadState argument is checked but otherwise ignored here; the same holder can show any
     * state.
     */
    @Override
    public LoadStateViewHolder onCreateViewHolder(ViewGroup parent, LoadState loadState) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(loadState, "loadState");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return createViewHolder(context);
    }

    @Override
    public void onBindViewHolder(LoadStateViewHolder holder, LoadState loadState) {
        // Every holder comes from createViewHolder.
        bindLoadState(holder, loadState);
    }

    /**
     * Subclasses can override this to bind extra state; the base version only forwards to the
     * holder.
     */
    public void bindLoadState(LoadStateViewHolder holder, LoadState loadState) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(loadState, "loadState");
        holder.bindLoadState(loadState);
    }

    /**
     * Holds the loading UI and the retry callback; its itemView is the view the UI creates.
     */
    public static final class LoadStateViewHolder extends RecyclerView.ViewHolder {
        private final BasicItemLoadingUI ui;
        private final Function0<Unit> onRetry;

        public LoadStateViewHolder(BasicItemLoadingUI ui, Function0<Unit> onRetry) {
            super(ui.createView());
            Intrinsics.checkNotNullParameter(ui, "ui");
            Intrinsics.checkNotNullParameter(onRetry, "onRetry");
            this.ui = ui;
            this.onRetry = onRetry;
            // The click listener is set once here, so every later bind reuses it and each tap runs
            // onRetry.
            ui.setOnRetryClickListener(view -> onRetryClick(this, view));
        }

        private static final void onRetryClick(LoadStateViewHolder loadStateViewHolder, View view) {
            loadStateViewHolder.onRetry.invoke();
        }

        public final void bindLoadState(LoadState loadState) {
            Intrinsics.checkNotNullParameter(loadState, "loadState");
            // Loading is shown only for LoadState.Loading; NotLoading and Error both clear it.
            this.ui.setLoading((loadState instanceof LoadState.Loading));
            BasicItemLoadingUI basicItemLoadingUI = this.ui;
            boolean isError = loadState instanceof LoadState.Error;
            LoadState.Error loadStateError = null;
            if (isError) {
                loadStateError = (LoadState.Error) loadState;
            }
            // For Error this is the failure's message, which itself can be null; for any other
            // state both the flag and the message are cleared.
            Throwable error = loadStateError != null ? loadStateError.getError() : null;
            basicItemLoadingUI.setError(isError, error != null ? error.getMessage() : null);
        }
    }
}
