package app.recycler;

import android.content.Context;

import fg.t_2;

/**
 * Final concrete form of ObservableNestedScrollViewBase, built from a Context alone.
 */
public final class ObservableNestedScrollView extends ObservableNestedScrollViewBase {
   public ObservableNestedScrollView(Context context) {
      super(context);
      t_2.i(context, "context");
   }
}
