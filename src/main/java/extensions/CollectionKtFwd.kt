package extensions

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import extensions.*
import extensions.CollectionKt
import java.util.ArrayList
import kotlin.jvm.internal.Intrinsics

// The helpers of extensions.CollectionKt, as the extensions this package's callers import.

fun Collection<*>.copyToArrayList(): ArrayList<Any> = CollectionKt.copyToArrayList(this)
