package layout

import android.widget.TextView
import dsl.*
import dsl.setTextColorResource as fwdSetTextColorResource
import dsl.setTextRes as fwdSetTextRes
import dsl.textSizeRes as fwdTextSizeRes

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

fun TextView.setTextColorResource(colorRes: Int) = this.fwdSetTextColorResource(colorRes)

fun TextView.setTextRes(textRes: Int) = this.fwdSetTextRes(textRes)

var TextView.textSizeRes: Int
    get() = this.fwdTextSizeRes
    set(value) { this.fwdTextSizeRes = value }
