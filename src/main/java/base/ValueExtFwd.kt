package base

import extensions.*
import extensions.isRtl as fwdIsRtl

// extensions's helpers (ValueExt.kt) under the names this package's callers import.

fun isRtl(): Boolean = fwdIsRtl()
