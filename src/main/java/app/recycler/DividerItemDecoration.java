/*
 * Draws a divider drawable between the children of a RecyclerView and reserves room for it beside
 * each item. The drawable starts as the theme's listDivider and can be replaced, tinted with
 * setColor, and sized with setDividerHeight and the margin setters. getItemOffsets makes the
 * space, and onDraw fills it. Orientation 1 draws bars along each item's bottom edge through
 * drawHorizontal. Orientation 0 draws bars along each item's right edge through drawVertical.
 */
package app.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


public class DividerItemDecoration extends RecyclerView.ItemDecoration {
   /**
    * Holds the single theme attribute read in the constructor, so index 0 of the TypedArray is
    * listDivider.
    */
   private static final int[] ATTRS;
   private int bottomMargin = 0;
   /**
    * When this is 0, no colour filter is applied and the drawable keeps its own colours.
    */
   private int color = 0;
   /**
    * When this is 0, the drawable's intrinsic height is used, both for the reserved offset and for
    * the drawn bar.
    */
   private int dividerHeight = 0;
   /**
    * This is read only in drawVertical, where 0 falls back to the drawable's intrinsic width.
    */
   private int dividerWidth;
   private Drawable divider;
   private int leftMargin;
   private int orientation;
   private int rightMargin;
   private int topMargin;
   /**
    * A scratch rect that is reused for every child on every draw, so drawing allocates nothing per
    * item.
    */
   private final Rect bounds = new Rect();

   public DividerItemDecoration(Context context, int orientation) {
      TypedArray a = context.obtainStyledAttributes(ATTRS);
      this.divider = a.getDrawable(0);
      // The TypedArray must be recycled once the drawable has been read from it.
      a.recycle();
      // The value goes through the same check as later changes, so a value other than 0 or 1
      // throws from the constructor.
      this.setOrientation(orientation);
   }

   private void drawVertical(Canvas c, RecyclerView parent) {
      int top;
      int bottom;
      c.save();
      // With clipToPadding, the bars are inset by the padding plus the margins and clipped to the
      // padded area. Otherwise they span the full height, less the margins.
      if (parent.getClipToPadding()) {
         top = parent.getPaddingTop() + this.topMargin;
         bottom = parent.getHeight() - parent.getPaddingBottom() - this.bottomMargin;
         c.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
      } else {
         top = this.topMargin;
         bottom = parent.getHeight() - this.bottomMargin;
      }

      if (this.color != 0) {
         // SRC_ATOP keeps the drawable's own alpha shape but paints it in the set colour.
         this.divider.setColorFilter(this.color, PorterDuff.Mode.SRC_ATOP);
      }

      // The last child is skipped, so bars appear only between items: 5 attached children give 4
      // bars, and 0 children give a count of -1, so nothing is drawn.
      int childCount = parent.getChildCount() - 1;

      for (int i = 0; i < childCount; ++i) {
         View child = parent.getChildAt(i);
         parent.getLayoutManager().getDecoratedBoundsWithMargins(child, this.bounds);
         // The right edge is the child's decorated right plus its rounded translation, less
         // rightMargin.
         int right = this.bounds.right + Math.round(child.getTranslationX()) - this.rightMargin;
         // For example, a decorated right of 300 with no translation, no rightMargin and a width
         // of 2 gives a bar from 298 to 300.
         int left = right - (this.dividerWidth == 0 ? this.divider.getIntrinsicWidth() : this.dividerWidth);
         this.divider.setBounds(left, top, right, bottom);
         this.divider.draw(c);
      }

      c.restore();
   }

   private void drawHorizontal(Canvas c, RecyclerView parent) {
      int left;
      int right;
      c.save();
      if (parent.getClipToPadding()) {
         left = parent.getPaddingLeft() + this.leftMargin;
         right = parent.getWidth() - parent.getPaddingRight() - this.rightMargin;
         c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
      } else {
         left = this.leftMargin;
         right = parent.getWidth() - this.rightMargin;
      }

      if (this.color != 0) {
         this.divider.setColorFilter(this.color, PorterDuff.Mode.SRC_ATOP);
      }

      int childCount = parent.getChildCount() - 1;

      for (int i = 0; i < childCount; ++i) {
         View child = parent.getChildAt(i);
         parent.getDecoratedBoundsWithMargins(child, this.bounds);
         // Adding the rounded translation keeps the bar with an item that is moving. For example,
         // a bottom of 200, a translationY of 12.6 (rounded to 13) and a bottomMargin of 4 give
         // 209, and an intrinsic height of 2 then gives a top of 207.
         int bottom = this.bounds.bottom + Math.round(child.getTranslationY()) - this.bottomMargin;
         int top = bottom - (this.dividerHeight == 0 ? this.divider.getIntrinsicHeight() : this.dividerHeight);
         this.divider.setBounds(left, top, right, bottom);
         this.divider.draw(c);
      }

      c.restore();
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      if (this.orientation == 1) {
         // The space goes under each item: an intrinsic height of 2 with top and bottom margins of
         // 4 reserves 10 px.
         outRect.set(0, 0, 0, (this.dividerHeight == 0 ? this.divider.getIntrinsicHeight() : this.dividerHeight) + this.bottomMargin + this.topMargin);
      } else {
         // The space goes to the right of each item: the intrinsic width plus the left and right
         // margins.
         outRect.set(0, 0, this.divider.getIntrinsicWidth() + this.leftMargin + this.rightMargin, 0);
      }
   }

   @Override
   public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
      // Nothing is drawn until a layout manager is attached, because drawVertical asks it for the
      // child bounds.
      if (parent.getLayoutManager() != null) {
         if (this.orientation == 1) {
            this.drawHorizontal(c, parent);
         } else {
            this.drawVertical(c, parent);
         }
      }
   }

   public void setColor(int color) {
      this.color = color;
   }

   public void setDivider(Drawable drawable) {
      this.divider = drawable;
   }

   public int getDividerHeight() {
      return this.dividerHeight;
   }

   public void setDividerHeight(int dividerHeight) {
      this.dividerHeight = dividerHeight;
   }

   public void setLeftMargin(int leftMargin) {
      this.leftMargin = leftMargin;
   }

   public void setRightMargin(int rightMargin) {
      this.rightMargin = rightMargin;
   }

   /**
    * This is the only setter for topMargin and bottomMargin. The left and right margins also have
    * their own setters.
    */
   public void setMargins(int left, int top, int right, int bottom) {
      this.leftMargin = left;
      this.topMargin = top;
      this.rightMargin = right;
      this.bottomMargin = bottom;
   }

   public void setOrientation(int orientation) {
      // Only 0 and 1 are accepted; any other value throws and leaves the current orientation
      // unchanged.
      if (orientation != 0 && orientation != 1) {
         throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
      } else {
         this.orientation = orientation;
      }
   }

   static {
      ATTRS = new int[]{android.R.attr.listDivider};
   }
}
