package utils

import extensions.*
import extensions.isListChanged as fwdIsListChanged

// extensions's helpers (ListDiffs.kt) under the names this package's callers import.

fun isListChanged(list: Iterable<*>?, other: Iterable<*>?): Boolean = fwdIsListChanged(list, other)
