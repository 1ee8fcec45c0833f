package span

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

/** Makes the text from start to end bold (written from its callers). */
fun SpannableStringBuilder.setBoldSpan(start: Int, end: Int, flags: Int) {
    setSpan(StyleSpan(Typeface.BOLD), start, end, flags)
}
