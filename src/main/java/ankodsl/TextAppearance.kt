package ankodsl

import android.widget.TextView

/** Applies the text appearance style [res] to this text view. */
fun TextView.applyTextAppearance(res: Int) = setTextAppearance(res)
