package extensions

import extensions.*
import extensions.IoKt
import java.io.Closeable
import java.io.OutputStream

// The helpers of extensions.IoKt, as the extensions this package's callers import.

fun Closeable.closeQuietly(): Unit = IoKt.closeQuietly(this)

fun OutputStream.closeStreamQuietly(): Unit = IoKt.closeStreamQuietly(this)
