package util

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import extensions.NumberKt

/** Durations as the players show them (see NumberKt.formatDuration). */
object DurationFormatter {
    @JvmStatic fun format(millis: Long): String = NumberKt.formatDuration(millis)
    @JvmStatic fun format(millis: Int): String = NumberKt.formatDuration(millis.toLong())
}

object StringUtils {
    @JvmStatic fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
    /** [text], or null when it is empty. */
    @JvmStatic fun takeUnlessEmpty(text: String?): String? = text?.takeUnless { it.isEmpty() }
}

/** The colour of the app's colour resource [colorRes]. */
fun Context.getAppColor(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)
fun View.getAppColor(colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
