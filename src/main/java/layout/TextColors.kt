package layout

import android.widget.TextView
import androidx.core.content.ContextCompat

/** The text colour from the colour resource [colorRes]. */
fun TextView.applyTextColor(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

/** The text colour [color] itself (a colour, not a resource). */
fun TextView.setTextColorInt(color: Int) = setTextColor(color)
