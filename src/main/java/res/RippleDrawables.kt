package res

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import ui.ripple.RoundedDrawable
import ui.ripple.rippleDrawable as rippleRippleDrawable

// The rounded and ripple drawables of ui.ripple, under the names this package's callers use.

/** A list item's or button's background: a ripple over the rounded shape [init] gives. */
fun Context.itemBackground(init: RoundedDrawable.() -> Unit = {}): Drawable = rippleRippleDrawable(init = init)
fun View.itemBackground(init: RoundedDrawable.() -> Unit = {}): Drawable = rippleRippleDrawable(init = init)
/** A selectable cell's background: a ripple over its bounds. */
fun View.selectableBackground(): Drawable = rippleRippleDrawable()
@JvmName("itemBackgroundOf")
fun itemBackground(view: View, init: RoundedDrawable.() -> Unit = {}): Drawable = view.rippleRippleDrawable(init = init)
