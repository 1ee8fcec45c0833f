package shapes

import android.content.Context
import android.view.View
import org.jetbrains.anko.dipF
import ui.ripple.RoundedDrawable
import ui.ripple.circleDrawable as rippleCircleDrawable
import ui.ripple.roundDrawable as rippleRoundDrawable

// The rounded and ripple drawables of ui.ripple, under the names this package's callers use.

fun Context.circleDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = rippleCircleDrawable(init)
fun View.circleDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = rippleCircleDrawable(init)

fun Context.roundDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = rippleRoundDrawable(init)
fun View.roundDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = rippleRoundDrawable(init)
@JvmName("roundDrawableOf")
fun roundDrawable(context: Context, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = context.rippleRoundDrawable(init)

/** An outline: a rounded shape drawn with a 1dp stroke (unless [init] sets another) and no fill. */
fun Context.roundStrokeDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable =
    rippleRoundDrawable { strokeWidth = dipF(1f); init() }
fun View.roundStrokeDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = context.roundStrokeDrawable(init)
@JvmName("roundStrokeDrawableOf")
fun roundStrokeDrawable(context: Context, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = context.roundStrokeDrawable(init)
