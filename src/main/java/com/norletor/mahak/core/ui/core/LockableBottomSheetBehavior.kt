/*
 * Adds a lock switch to the Material bottom sheet behavior. Each touch and nested-scroll hook
 * checks locked first and, when it is set, declines the event instead of passing it to
 * BottomSheetBehavior. Both nested-scroll start overloads are covered, the one without a type and
 * the one with it. The flag is read on every callback, so toggling it affects the next event.
 */
package com.norletor.mahak.core.ui.core

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    /**
     * Constructor used for inflation; a null context fails at the !! assertion.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    // While locked, the sheet ignores touch and nested-scroll gestures.
    var locked = false


    /**
     * Returning false keeps the sheet out of this nested scroll, so the scrolling child keeps the
     * gesture.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
    ) = if (locked) false else super.onStartNestedScroll(
        coordinatorLayout,
        child,
        directTargetChild,
        target,
        nestedScrollAxes,

        )

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
    ) {
        // When locked, the base class's end-of-scroll handling does not run.
        if (locked) return else super.onStopNestedScroll(coordinatorLayout, child, target)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int,
    ): Boolean = if (locked) false else super.onStartNestedScroll(
        coordinatorLayout,
        child,
        directTargetChild,
        target,
        axes,
        type,
    )

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        type: Int,
    ) {
        if (locked) return else super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    /**
     * Declining interception leaves the touch stream to the sheet's children.
     */
    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent,
    ): Boolean = if (locked) false else super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent,
    ): Boolean = if (locked) false else super.onTouchEvent(parent, child, event)

    /**
     * False leaves the fling to the scrolling child instead of moving the sheet.
     */
    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float,
    ): Boolean = if (locked) false else super.onNestedPreFling(
        coordinatorLayout,
        child,
        target,
        velocityX,
        velocityY,
    )

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
    ) {
        // When locked, consumed is left untouched, so the whole dy stays with the scrolling child.
        if (!locked) super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed)
    }

    companion object
}
