package base

import android.app.Activity
import app.ui.base.*
import app.ui.base.attachUi as fwdAttachUi

// app.ui.base's helpers (ViewExt.kt) under the names this package's callers import.

fun <T : BaseAnkoView> attachUi(activity: Activity, ui: T): T = fwdAttachUi<T>(activity, ui)
