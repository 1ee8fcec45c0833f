/*
 * Each forwarder calls dsl's same-named TextView function through its fwd import alias, so the
 * call cannot resolve back to the forwarder itself; the colour resource id passes through
 * unchanged.
 */
package base

import android.widget.TextView
import dsl.*
import dsl.setTextColorStateList as fwdSetTextColorStateList
import dsl.setTextColorStateListRes as fwdSetTextColorStateListRes
import dsl.textColorStateResource as fwdTextColorStateResource

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

fun TextView.setTextColorStateList(colorRes: Int) = this.fwdSetTextColorStateList(colorRes)

fun TextView.setTextColorStateListRes(colorRes: Int) = this.fwdSetTextColorStateListRes(colorRes)

fun TextView.textColorStateResource(colorRes: Int) = this.fwdTextColorStateResource(colorRes)
