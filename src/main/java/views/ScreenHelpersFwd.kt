package views

import android.widget.LinearLayout
import app.ui.base.BaseAnkoView
import extensions.*
import extensions.addToLinearContainer as fwdAddToLinearContainer

// extensions's helpers (ScreenHelpers.kt) under the names this package's callers import.

fun <T : BaseAnkoView> LinearLayout.addToLinearContainer(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = this.fwdAddToLinearContainer<T>(ui, params)
