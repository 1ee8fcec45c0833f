package utils

import extensions.*
import extensions.formatDuration as fwdFormatDuration

// extensions's helpers (ValueExt.kt) under the names this package's callers import.

fun Long.formatDuration(): String = this.fwdFormatDuration()
