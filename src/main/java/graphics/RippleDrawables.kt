package graphics

import android.content.Context
import android.view.View
import ui.ripple.RoundedDrawable
import ui.ripple.roundDrawable as rippleRoundDrawable

// The rounded and ripple drawables of ui.ripple, under the names this package's callers use.

fun Context.roundDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = rippleRoundDrawable(init)
fun View.roundDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = rippleRoundDrawable(init)
@JvmName("roundDrawableOf")
fun roundDrawable(context: Context, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = context.rippleRoundDrawable(init)
