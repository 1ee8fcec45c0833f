package utils

import extensions.NumberKt

/** This many dp in whole pixels of the screen's density. */
fun Int.dp2sp(): Int = NumberKt.dpToPx(this)
