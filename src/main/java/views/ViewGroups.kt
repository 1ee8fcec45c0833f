/*
 * Enables or disables a layout's direct children and adds a BaseAnkoView's UI to a linear or frame
 * layout.
 */
package views

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.base.BaseAnkoView
import extensions.addToFrameLayout
import extensions.addToLinearLayout

/** Enables (true) or disables (false) every child of this layout. */
fun ViewGroup.disableChilds(enabled: Boolean) {
    // Only direct children change; their own children and this group keep their state. With no
    // children, nothing happens.
    for (i in 0 until childCount) getChildAt(i).isEnabled = enabled
}

/**
 * Returns ui, so a caller can add and keep the reference in one expression.
 */
fun <T : BaseAnkoView> LinearLayout.add(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)
fun <T : BaseAnkoView> FrameLayout.add(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)
