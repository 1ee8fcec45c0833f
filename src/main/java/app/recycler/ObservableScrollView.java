/*
 * Final subclass of ListItem that only adds a non-null check on the construction context.
 */
package app.recycler;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ObservableScrollView extends ListItem {
   public ObservableScrollView(Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
   }
}
