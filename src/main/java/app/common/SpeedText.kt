package app.common

/** A playback speed as its label shows it: whole values without a fraction, e.g. 1.0 as "1", 1.5 as "1.5". */
fun Float.toFormattedString(): String =
    if (this == toInt().toFloat()) toInt().toString() else toString()
