package extensions

import extensions.*
import extensions.CollectionKt
import java.util.ArrayList

// The helpers of extensions.CollectionKt, as the extensions this package's callers import.

fun Collection<*>.copyToArrayList(): ArrayList<Any> = CollectionKt.copyToArrayList(this)
