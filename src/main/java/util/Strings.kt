package util

/** This text as a Long, or [default] when it is no number. */
fun String?.toLongOrDefault(default: Long): Long = this?.toLongOrNull() ?: default
