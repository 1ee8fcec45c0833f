/*
 * Offers three list-difference checks from extensions, each as an extension on a nullable
 * Iterable, with static forms for two of them. Both sides may be null, and what counts as
 * different is decided by the extensions functions.
 */
package util

import extensions.*
import extensions.differsFrom as fwdDiffersFrom
import extensions.isDifferent as fwdIsDifferent
import extensions.listsDiffer as fwdListsDiffer

// extensions's helpers (ListDiffs.kt) under the names this package's callers import.

fun Iterable<*>?.differsFrom(other: Iterable<*>?): Boolean = this.fwdDiffersFrom(other)

/**
 * This forwards to extensions' isDifferent; the comparison rules are defined there.
 */
fun Iterable<*>?.isDifferent(other: Iterable<*>?): Boolean = this.fwdIsDifferent(other)

@JvmName("isDifferentOf")
fun isDifferent(list: Iterable<*>?, other: Iterable<*>?): Boolean = fwdIsDifferent(list, other)

/**
 * This takes the same two nullable lists as the checks above but forwards to extensions'
 * listsDiffer.
 */
fun Iterable<*>?.listsDiffer(other: Iterable<*>?): Boolean = this.fwdListsDiffer(other)

@JvmName("listsDifferOf")
fun listsDiffer(list: Iterable<*>?, other: Iterable<*>?): Boolean = fwdListsDiffer(list, other)
