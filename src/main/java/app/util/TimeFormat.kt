package app.util

/** A play position or duration in minutes and seconds, e.g. 83000 ms as "1:23". */
fun formatTime(ms: Long): String {
    val seconds = ms.coerceAtLeast(0) / 1000
    return "%d:%02d".format(seconds / 60, seconds % 60)
}
