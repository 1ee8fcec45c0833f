/*
 * Static helpers that compare two Rects: overlap by area, or an edge of one lying exactly on the
 * opposite edge of the other.
 */
package app.recycler;

import android.graphics.Rect;

public abstract class RectUtil {
   public static final boolean intersects(Rect rect, Rect other) {
      return intersectsRect(rect, other);
   }

   public static final boolean isAdjacent(Rect rect, Rect other) {
      return isTouching(rect, other);
   }

   private static final boolean intersectsRect(Rect rect, Rect other) {
      // Android's Rect.intersects needs real overlap, so rects that only share an edge give false
      // here; isAdjacent covers that case.
      return rect.intersects(other.left, other.top, other.right, other.bottom);
   }

   // True when any edge of rect lies on the opposite edge of other.
   private static final boolean isTouching(Rect rect, Rect other) {
      return rect.right == other.left || rect.top == other.bottom || rect.left == other.right || rect.bottom == other.top;
   }
}
