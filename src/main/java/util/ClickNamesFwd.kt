package util

import android.view.View
import extensions.*
import extensions.click as fwdClick
import extensions.onThrottledClick as fwdOnThrottledClick

// extensions's helpers (ClickNames.kt) under the names this package's callers import.

fun View.click(action: (View) -> Unit) = this.fwdClick(action)

fun View.onThrottledClick(action: (View) -> Unit) = this.fwdOnThrottledClick(action)
