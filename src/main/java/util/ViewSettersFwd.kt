package util

import android.content.Context
import dsl.*
import dsl.color as fwdColor

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

fun Context.color(colorRes: Int): Int = this.fwdColor(colorRes)
