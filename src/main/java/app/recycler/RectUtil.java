package app.recycler;

import android.graphics.Rect;

public abstract class RectUtil {
   public static final boolean intersects(Rect rect, Rect r2) {
      return intersectsRect(rect, r2);
   }

   public static final boolean isAdjacent(Rect rect, Rect r2) {
      return isTouching(rect, r2);
   }

   private static final boolean intersectsRect(Rect rect, Rect r) {
      // Rect.intersects needs real overlap, so rectangles that only share an edge return false.
      return rect.intersects(r.left, r.top, r.right, r.bottom);
   }

   // True when any edge of rect lies on the opposite edge of r.
   private static final boolean isTouching(Rect rect, Rect r) {
      // Matching coordinates are enough; the other axis is not checked, so (0,0,10,10) and
      // (10,50,20,60) match.
      return rect.right == r.left || rect.top == r.bottom || rect.left == r.right || rect.bottom == r.top;
   }
}
