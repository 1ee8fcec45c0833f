package util

import extensions.CollectionKt

/** List comparisons by content (see CollectionKt.contentEquals). */
object ListCopyUtil {
    /** The two lists differ in count, or an element of [list] has no match (by [same]) in [other]. */
    @JvmStatic fun <T> differs(list: Iterable<T>?, other: Iterable<T>?, same: ((T, T) -> Boolean)? = null): Boolean =
        CollectionKt.contentNotEquals(list, other, same)
}
