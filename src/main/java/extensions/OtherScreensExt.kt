package extensions

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

/** The colour state list of [colorRes] in [context]'s theme (the download buttons' tints). */
fun getColorStateList(context: Context, colorRes: Int): ColorStateList =
    ContextCompat.getColorStateList(context, colorRes)!!
