package core

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import org.jetbrains.anko.dipF
import ui.ripple.RoundedDrawable
import ui.ripple.rippleDrawable as rippleRippleDrawable
import ui.ripple.roundDrawable as rippleRoundDrawable

// The rounded and ripple drawables of ui.ripple, under the names this package's callers use.

/** A list item's or button's background: a ripple over the rounded shape [init] gives. */
fun Context.itemBackground(init: RoundedDrawable.() -> Unit = {}): Drawable = rippleRippleDrawable(init = init)
fun View.itemBackground(init: RoundedDrawable.() -> Unit = {}): Drawable = rippleRippleDrawable(init = init)
@JvmName("itemBackgroundOf")
fun itemBackground(view: View, init: RoundedDrawable.() -> Unit = {}): Drawable = view.rippleRippleDrawable(init = init)

/** An outline: a rounded shape drawn with a 1dp stroke (unless [init] sets another) and no fill. */
fun Context.roundStrokeDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable =
    rippleRoundDrawable { strokeWidth = dipF(1f); init() }
fun View.roundStrokeDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = context.roundStrokeDrawable(init)
@JvmName("roundStrokeDrawableOf")
fun roundStrokeDrawable(context: Context, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = context.roundStrokeDrawable(init)
