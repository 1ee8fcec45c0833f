package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fg.t_2;

public final class UniformSpaceDecoration extends RecyclerView.ItemDecoration {
   private final int space;

   public UniformSpaceDecoration(int space) {
      this.space = space;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      t_2.i(outRect, "outRect");
      t_2.i(view, "view");
      t_2.i(parent, "parent");
      t_2.i(state, "state");
      // Every item gets the same space on both sides; top and bottom offsets stay unchanged.
      outRect.left = space;
      outRect.right = space;
   }
}
