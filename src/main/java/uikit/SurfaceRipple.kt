package uikit

import android.graphics.drawable.Drawable
import android.view.View
import ui.ripple.rippleDrawable

/** The touch ripple of a round icon button on a surface: unbounded, over no background of its own. */
fun View.buildSurfaceRipple(): Drawable = rippleDrawable(borderless = true)
