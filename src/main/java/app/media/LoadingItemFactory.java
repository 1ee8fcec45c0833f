/*
 * Load-state adapter whose rows are ItemLoadingUI views, each given the retry callback supplied at
 * construction.
 */
package app.media;

import android.content.Context;

import app.ui.base.BasicLoadStateAdapter;

import com.norletor.mahak.view.general.ItemLoadingUI;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

public final class LoadingItemFactory extends BasicLoadStateAdapter {
   private final Function0 onRetry;

   public LoadingItemFactory(Function0 onRetry) {
      super();
      Intrinsics.checkNotNullParameter(onRetry, "onRetry");
      this.onRetry = onRetry;
   }

   @Override
   protected BasicLoadStateAdapter.LoadStateViewHolder createViewHolder(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Every view holder receives the same onRetry instance; it is stored here and never invoked
      // by this class.
      return new BasicLoadStateAdapter.LoadStateViewHolder(new ItemLoadingUI(context), this.onRetry);
   }
}
