package utils

import extensions.parseColorOrDefault
import extensions.parseColorOrNull

/** Colours written as text ("#RRGGBB", "#AARRGGBB" or a colour name). */
object ColorParser {
    /** The colour [text] names, or [default] when it is null or no colour. */
    @JvmStatic fun parseColor(text: String?, default: Int): Int = text?.parseColorOrDefault(default) ?: default

    @JvmStatic fun parseColorOrNull(text: String?): Int? = text?.parseColorOrNull()
}
