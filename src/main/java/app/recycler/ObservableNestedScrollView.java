/*
 * Final, context-only form of ObservableNestedScrollViewBase that adds a non-null check on the
 * context.
 */
package app.recycler;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ObservableNestedScrollView extends ObservableNestedScrollViewBase {
   public ObservableNestedScrollView(Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
   }
}
