package ankodsl

import android.view.ViewGroup
import dsl.*
import dsl.setAllMargins as fwdSetAllMargins

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

fun ViewGroup.MarginLayoutParams.setAllMargins(value: Int) = this.fwdSetAllMargins(value)
