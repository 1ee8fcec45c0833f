package extensions

import androidx.annotation.NonNull
import extensions.*
import extensions.IoKt
import java.io.Closeable
import java.io.Flushable
import java.io.OutputStream
import kotlin.jvm.internal.Intrinsics

// The helpers of extensions.IoKt, as the extensions this package's callers import.

fun Closeable.closeQuietly(): Unit = IoKt.closeQuietly(this)

fun OutputStream.closeStreamQuietly(): Unit = IoKt.closeStreamQuietly(this)
