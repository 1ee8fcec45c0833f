/*
 * Base class for views shown in a bottom sheet. Subclasses supply the behavior and may override
 * the open hooks, while the inner SheetCallback, once registered on that behavior, relays slide
 * and state events to them. It also tracks whether the sheet touches the top of its parent and
 * reports each change once through onTopStateChanged.
 */
package com.norletor.mahak.view.general

import android.content.Context
import android.view.View
import base.MembersSection
import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class BottomSheetUI(context: Context): MembersSection(context) {


    abstract fun getBottomSheetBehavior(): BottomSheetBehavior<*>?

    protected open fun onStateChanged(bottomSheet: View, newState: Int) {}

    protected open fun onTopStateChanged(isAtTop: Boolean) {}

    protected open fun onSlide(bottomSheet: View, slideOffset: Float) {}

    protected open fun onHidden() {}

    private var atTop = false

    // reports when the sheet reaches or leaves the top of its parent
    private fun checkTopState(bottomSheet: View) {
        // For example, a sheet dragged up until y is 0 fires onTopStateChanged(true) once. Later
        // slides that stay at 0 fire nothing, and the first slide away from 0 fires false.
        if (bottomSheet.y == 0f && !atTop){
            atTop = true
            onTopStateChanged(true)
        } else if (bottomSheet.y != 0f && atTop){
            atTop = false
            onTopStateChanged(false)
        }
    }

    override fun hideSheet() {
        // When no behavior is returned, this call does nothing.
        getBottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    inner class SheetCallback: BottomSheetBehavior.BottomSheetCallback(){

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            this@BottomSheetUI.onSlide(bottomSheet, slideOffset)
            // A slide offset of exactly zero skips the top check.
            if (slideOffset != 0f){
                checkTopState(bottomSheet)
            }
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            this@BottomSheetUI.onStateChanged(bottomSheet, newState)
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    // The flag is reset without calling onTopStateChanged(false), so hiding the
                    // sheet sends no leaving-top event.
                    atTop = false
                    onHidden()
                }
            }
        }
    }
}
