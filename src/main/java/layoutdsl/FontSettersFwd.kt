package layoutdsl

import android.widget.TextView
import dsl.*
import dsl.bold as fwdBold
import dsl.font as fwdFont

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

var TextView.bold: Boolean
    get() = this.fwdBold
    set(value) { this.fwdBold = value }

var TextView.font: Int
    get() = this.fwdFont
    set(value) { this.fwdFont = value }
