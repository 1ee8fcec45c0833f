package util

import android.view.View
import extensions.*
import extensions.getColorFromView as fwdGetColorFromView

// extensions's helpers (ViewExt.kt) under the names this package's callers import.

fun View.getColorFromView(colorRes: Int): Int = this.fwdGetColorFromView(colorRes)

@JvmName("getColorFromViewOf")
fun getColorFromView(view: View, colorRes: Int): Int = fwdGetColorFromView(view, colorRes)
