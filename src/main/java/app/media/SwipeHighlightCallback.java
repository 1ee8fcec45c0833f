/*
 * Item-touch callback that lets list items be dragged in any direction, outlines the item while
 * the user is touching it, and reports moves to a SwipeListener. Each onMove forwards one step to
 * onItemMoved and records where the drag began and its latest target. When the gesture returns to
 * idle, the span is reported once through onItemSwiped and the start resets. getMovementFlags sets
 * no swipe directions, so onSwiped has nothing to do, and long-press drag stays off until
 * setLongPressDragEnabled(true).
 */
package app.media;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeHighlightCallback extends ItemTouchHelper.Callback {
   private final SwipeListener listener;
   private final Lazy highlightPaint;
   /**
    * -1 means no move has been accepted yet in the current drag.
    */
   private int fromPosition;
   /**
    * Never reset, so it keeps the last accepted target between drags.
    */
   private int lastTargetPosition;
   private boolean longPressDragEnabled;

   public SwipeHighlightCallback(SwipeListener callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.listener = callback;
      this.fromPosition = -1;
      // The paint is built only when getHighlightPaint is first called.
      this.highlightPaint = (Lazy)LazyKt.lazy(SwipeHighlightCallback::createHighlightPaint);
   }

   private static final Paint createHighlightPaint() {
      Paint paint = new Paint(1);
      paint.setColor(-3355444);
      // Only the outline is drawn, 3 px wide, so the item itself stays visible inside it.
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(3.0F);
      return paint;
   }

   @Override
   public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      // Action state 2 is ItemTouchHelper.ACTION_STATE_DRAG and 51 = UP 1 + DOWN 2 + LEFT 16 +
      // RIGHT 32, so dragging works any way and no swipe flags are set.
      return ItemTouchHelper.Callback.makeFlag(2, 51);
   }

   @Override
   public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
      // Action state 0 is idle; this fires on every return to idle, including a drag with no
      // accepted move, when start is -1.
      if (actionState == 0) {
         this.listener.onItemSwiped(this.fromPosition, this.lastTargetPosition);
         this.fromPosition = -1;
      }

      super.onSelectedChanged(viewHolder, actionState);
   }

   @Override
   public void onSwiped(RecyclerView.ViewHolder swiped, int direction) {
      Intrinsics.checkNotNullParameter(swiped, "arg0");
   }

   public final Paint getHighlightPaint() {
      return (Paint)this.highlightPaint.getValue();
   }

   @Override
   public boolean isLongPressDragEnabled() {
      return this.longPressDragEnabled;
   }

   public final void setLongPressDragEnabled(boolean enabled) {
      this.longPressDragEnabled = enabled;
   }

   @Override
   public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      Intrinsics.checkNotNullParameter(target, "target");
      int currentPosition = viewHolder.getBindingAdapterPosition();
      int previousPosition = this.fromPosition;
      int previousTargetPosition = this.lastTargetPosition;
      // Only the first accepted move sets the origin; e.g. moves 2→3 then 3→4 end with
      // onItemSwiped(2, 4).
      if (this.fromPosition == -1) {
         this.fromPosition = currentPosition;
      }

      this.lastTargetPosition = target.getBindingAdapterPosition();
      // The listener receives this single step, not the whole span since the drag began.
      boolean result = this.listener.onItemMoved(currentPosition, this.lastTargetPosition, target);
      // A refused move restores both fields, so a drag whose moves were all refused still ends
      // with fromPosition -1.
      if (!result) {
         this.fromPosition = previousPosition;
         this.lastTargetPosition = previousTargetPosition;
      }

      return result;
   }

   @Override
   public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
      Intrinsics.checkNotNullParameter(canvas, "c");
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      // Drawn only while the user is touching the item, not while it animates back.
      if (isCurrentlyActive) {
         View itemView = viewHolder.itemView;
         Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
         float left = (float)itemView.getLeft();
         float top = (float)itemView.getTop();
         float right = (float)itemView.getRight();
         float bottom = (float)itemView.getBottom();
         // The layout bounds ignore the translation that super applies, so the outline marks the
         // item's slot rather than following the dragged view.
         canvas.drawRect(new RectF(left, top, right, bottom), this.getHighlightPaint());
      }

      super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
   }

   public interface SwipeListener {
      boolean onItemMoved(int start, int finish, RecyclerView.ViewHolder viewHolder);

      void onItemSwiped(int start, int finish);
   }
}
