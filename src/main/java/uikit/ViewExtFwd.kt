package uikit

import android.view.View
import app.ui.base.*
import app.ui.base.runWhenLaidOut as fwdRunWhenLaidOut

// app.ui.base's helpers (ViewExt.kt) under the names this package's callers import.

fun View.runWhenLaidOut(command: () -> Unit) = this.fwdRunWhenLaidOut(command)
