package ankodsl

import android.widget.TextView

/** The text colour [color] (a colour value). */
fun TextView.applyTextColor(color: Int) = setTextColor(color)
