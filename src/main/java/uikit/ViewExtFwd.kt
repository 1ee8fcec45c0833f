package uikit

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.base.*
import app.ui.base.runWhenLaidOut as fwdRunWhenLaidOut

// app.ui.base's helpers (ViewExt.kt) under the names this package's callers import.

fun View.runWhenLaidOut(command: () -> Unit) = this.fwdRunWhenLaidOut(command)
