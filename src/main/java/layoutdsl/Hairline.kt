package layoutdsl

import android.content.Context
import org.jetbrains.anko.dipF

/** A thin line's thickness: [dp] in pixels, never less than one pixel. */
fun Context.hairlinePx(dp: Float): Int = maxOf(1, dipF(dp).toInt())
