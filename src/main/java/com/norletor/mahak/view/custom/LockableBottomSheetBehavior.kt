/*
 * Extends the material bottom sheet behavior with a locked switch that, while true, stops the
 * behavior from reacting to touches and nested scrolls, so the sheet cannot be dragged or flung.
 * Each overridden hook checks the flag first. When locked, it either skips the parent call or
 * returns false, telling the coordinator layout that the event was not handled.
 */
package com.norletor.mahak.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    // while set, touch and nested-scroll handling is skipped
    var locked = false

    constructor() : super()
    /**
     * This constructor is used when the behavior is named in layout XML. A null context throws
     * here before the parent constructor runs.
     */
    constructor(context: Context?, attributes: AttributeSet?) : super(context!!, attributes)

    /**
     * Skipping this while locked means that the end of a nested scroll does not make the sheet
     * settle into a new state.
     */
    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View) {
        if (!locked) super.onStopNestedScroll(coordinatorLayout, child, target)
    }

    /**
     * Setting the state from code does not pass through these hooks, so a locked sheet can still
     * be shown or hidden programmatically.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return if (!locked) super.onInterceptTouchEvent(parent, child, event) else false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return if (!locked) super.onTouchEvent(parent, child, event) else false
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float): Boolean {
        return if (!locked) super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY) else false
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (!locked) super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed)
    }

    /**
     * Returning false declines the nested scroll, so the pre-scroll and pre-fling hooks are never
     * offered that scroll.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int): Boolean {
        return if (!locked) super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes) else false
    }

    companion object

}
