package layoutdsl

import android.widget.TextView
import dsl.*
import dsl.isBold as fwdIsBold

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

var TextView.isBold: Boolean
    get() = this.fwdIsBold
    set(value) { this.fwdIsBold = value }
