/*
 * Forwards addComponent and include to the same-named helpers in extensions, through import
 * aliases that stop each call from resolving to itself. Each has a FrameLayout and a LinearLayout
 * overload, so params gets that layout's LayoutParams type. Each returns ui with its type kept.
 */
package views

import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.base.BaseAnkoView
import extensions.*
import extensions.addComponent as fwdAddComponent
import extensions.include as fwdInclude

// extensions's helpers (ViewExt.kt) under the names this package's callers import.

fun <T : BaseAnkoView> FrameLayout.addComponent(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = this.fwdAddComponent<T>(ui, params)

fun <T : BaseAnkoView> LinearLayout.addComponent(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = this.fwdAddComponent<T>(ui, params)

/**
 * include takes the same arguments as addComponent but calls extensions' include.
 */
fun <T : BaseAnkoView> FrameLayout.include(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = this.fwdInclude<T>(ui, params)

fun <T : BaseAnkoView> LinearLayout.include(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = this.fwdInclude<T>(ui, params)
