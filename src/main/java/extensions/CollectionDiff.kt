package extensions

// Kotlin entry point for CollectionKt.contentNotEquals without a matcher.

/** True when the two lists differ: different counts, or an element with no equal one in [other]. */
fun Iterable<*>?.isDifferentFrom(other: Iterable<*>?): Boolean = CollectionKt.contentNotEquals(this, other, null)
