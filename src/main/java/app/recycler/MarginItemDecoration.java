/*
 * Item decoration that gives every RecyclerView item the same four offsets, fixed at construction,
 * whatever the item's position.
 */
package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class MarginItemDecoration extends RecyclerView.ItemDecoration {
   private final int bottom;
   private final int left;
   private final int right;
   private final int top;

   public MarginItemDecoration(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Each argument must be non-null. A null argument makes the check throw before any offset is
      // written.
      Intrinsics.checkNotNullParameter(outRect, "outRect");
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(parent, "parent");
      Intrinsics.checkNotNullParameter(state, "state");
      // All four sides are overwritten, so any earlier values in outRect are replaced.
      outRect.left = left;
      outRect.top =  top;
      outRect.right = right;
      outRect.bottom =  bottom;
   }
}
