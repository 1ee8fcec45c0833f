package com.norletor.mahak.core.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ui.ripple.RoundedDrawable
import ui.ripple.roundDrawable

/**
 * A [com.norletor.mahak.view.general.BottomSheetUI] whose subclasses hand over their behaviour
 * through getBehavior and hear when the sheet expands or collapses.
 */
abstract class BottomSheetUI(context: Context) : com.norletor.mahak.view.general.BottomSheetUI(context) {

    var isExpanded = false
        private set

    open fun getBehavior(): BottomSheetBehavior<*>? = null

    /** The sheet activity that shows this UI. */
    val activity: Activity get() = context as Activity

    /** A rounded drawable in this UI's context, for the sheet's backgrounds. */
    fun createRoundedDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = roundDrawable(context, init)

    override fun getBottomSheetBehavior(): BottomSheetBehavior<*>? = getBehavior()

    /** Hiding a sheet slides it away; its onHidden then runs (the sheet activities finish there). */
    override fun hide() = hideSheet()

    protected open fun onExpandedChanged(isExpanded: Boolean) {}

    private fun setExpanded(expanded: Boolean) {
        if (expanded == isExpanded) return
        isExpanded = expanded
        onExpandedChanged(expanded)
    }

    /** Forwards the sheet's slides and states to this UI; hidden ends in onHidden. */
    open inner class SheetStateCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            this@BottomSheetUI.onSlide(bottomSheet, slideOffset)
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            this@BottomSheetUI.onStateChanged(bottomSheet, newState)
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> setExpanded(true)
                BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED -> setExpanded(false)
                BottomSheetBehavior.STATE_HIDDEN -> {
                    setExpanded(false)
                    onHidden()
                }
            }
        }
    }

    inner class SheetCallback : SheetStateCallback()
}
