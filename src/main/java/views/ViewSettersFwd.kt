package views

import android.widget.TextView
import dsl.*
import dsl.setTextRes as fwdSetTextRes

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

fun TextView.setTextRes(textRes: Int) = this.fwdSetTextRes(textRes)
