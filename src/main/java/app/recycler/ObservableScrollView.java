package app.recycler;

import android.content.Context;

import fg.t_2;

/**
 * Built from a Context alone; all behavior comes from ListItem.
 */
public final class ObservableScrollView extends ListItem {
   public ObservableScrollView(Context context) {
      super(context);
      t_2.i(context, "context");
   }
}
