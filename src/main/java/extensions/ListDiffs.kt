package extensions

// List comparisons by content (CollectionKt): equal when both hold as many elements and each element
// of the first has an equal one in the second; the same list, or two nulls, are equal.

fun Iterable<*>?.differsFrom(other: Iterable<*>?): Boolean = CollectionKt.contentNotEquals(this, other, null)

fun Iterable<*>?.listsDiffer(other: Iterable<*>?): Boolean = differsFrom(other)

fun Iterable<*>?.isDifferent(other: Iterable<*>?): Boolean = differsFrom(other)

@JvmName("listsDifferOf")
fun listsDiffer(list: Iterable<*>?, other: Iterable<*>?): Boolean = list.differsFrom(other)

@JvmName("isDifferentOf")
fun isDifferent(list: Iterable<*>?, other: Iterable<*>?): Boolean = list.differsFrom(other)

fun hasChanges(list: Iterable<*>?, other: Iterable<*>?): Boolean = list.differsFrom(other)

fun isListChanged(list: Iterable<*>?, other: Iterable<*>?): Boolean = list.differsFrom(other)

/** Equal content, matching elements with [same]. */
fun <T> Iterable<T>?.sameElementsBy(other: Iterable<T>?, same: (T, T) -> Boolean): Boolean =
    CollectionKt.contentEquals(this, other, same)

/** Content that differs, matching elements with [same]. */
fun <T> Iterable<T>?.isChangedBy(other: Iterable<T>?, same: (T, T) -> Boolean): Boolean =
    CollectionKt.contentNotEquals(this, other, same)
