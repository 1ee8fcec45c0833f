package utils

import android.text.InputFilter
import android.widget.TextView

/** Limits the text to [length] characters (replaces the view's input filters). */
fun TextView.setMaxLength(length: Int) {
    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
}
