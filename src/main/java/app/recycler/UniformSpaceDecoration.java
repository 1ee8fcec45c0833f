/*
 * Item decoration that puts the same horizontal gap on both sides of every RecyclerView item.
 */
package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class UniformSpaceDecoration extends RecyclerView.ItemDecoration {
   private final int space;

   public UniformSpaceDecoration(int space) {
      this.space = space;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      Intrinsics.checkNotNullParameter(outRect, "outRect");
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(parent, "parent");
      Intrinsics.checkNotNullParameter(state, "state");
      // Only left and right are written. With a space of 8, neighbouring items in a row end up 16
      // apart, because each side adds 8.
      outRect.left = space;
      outRect.right = space;
   }
}
