/*
 * Snap helper for SkidRightLayoutManager that leaves the choice of snap target to the layout
 * manager. On a fling, findTargetSnapPosition records the velocity in pendingDirection and returns
 * -1. SnapHelper then lets the ordinary fling run, and the snap at idle calls findSnapView, which
 * reads and clears that direction. calculateDistanceToFinalSnap asks the layout manager how far to
 * scroll.
 */
package app.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import ir.afraapps.widget.listview.stack.SkidRightLayoutManager;

public class SkidRightSnapHelper extends SnapHelper {


    private int pendingDirection;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (layoutManager instanceof SkidRightLayoutManager) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = ((SkidRightLayoutManager) layoutManager).calculateDistanceToPosition(layoutManager.getPosition(targetView));
                out[1] = 0;
            } else {
                out[0] = 0;
                out[1] = ((SkidRightLayoutManager) layoutManager).calculateDistanceToPosition(layoutManager.getPosition(targetView));
            }
            return out;
        }
        return null;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof SkidRightLayoutManager) {
            // A pending fling direction passes 0.8 and a plain drag passes 0.5 as the second
            // argument to findSnapPosition. Clearing the direction afterwards means the next
            // non-fling snap uses 0.5.
            int index = ((SkidRightLayoutManager) layoutManager).findSnapPosition(pendingDirection, (pendingDirection != 0) ? 0.8F : 0.5F);
            pendingDirection = 0;
            if (index != -1) {
                return layoutManager.findViewByPosition(index);
            }
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (layoutManager.canScrollHorizontally()) {
            pendingDirection = velocityX;
        } else {
            pendingDirection = velocityY;
        }
        return -1;
    }
}
