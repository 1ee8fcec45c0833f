/*
 * Top-level functions that hand each call straight to ui.ripple, passing the receiver and
 * arguments unchanged, for callers that import from package drawables. Several names lead to one
 * builder: roundDrawable, createRoundedDrawableOf and createRoundedDrawable all call
 * ui.ripple.roundDrawable.
 */
package drawables

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import ui.ripple.RoundedDrawable

// The drawable builders of ui.ripple, for the callers that import them from here.

fun Context.roundDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = ui.ripple.roundDrawable(this, init)
fun View.roundDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = ui.ripple.roundDrawable(this, init)
/**
 * A plain roundDrawable(context, init) would clash on the JVM with Context.roundDrawable, so both
 * plain forms become roundDrawableOf. They are told apart by their Context or View parameter.
 */
@JvmName("roundDrawableOf")
fun roundDrawable(context: Context, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = ui.ripple.roundDrawable(context, init)
@JvmName("roundDrawableOf")
fun roundDrawable(view: View, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = ui.ripple.roundDrawable(view, init)
fun Context.circleDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = ui.ripple.RippleDrawablesKt.createCircleDrawable(this, init)
fun View.circleDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = ui.ripple.RippleDrawablesKt.createCircleDrawableOf(this, init)
fun View.rippleDrawable(borderless: Boolean = false, colorStateList: ColorStateList? = null,
                        init: RoundedDrawable.() -> Unit = {}): Drawable =
    ui.ripple.RippleDrawablesKt.createRippleDrawableOf(this, borderless, colorStateList, init)
fun View.rippleCircleDrawable(borderless: Boolean = false, colorStateList: ColorStateList? = null,
                              init: RoundedDrawable.() -> Unit = {}): Drawable =
    ui.ripple.RippleDrawablesKt.createCircleRippleDrawableOf(this, borderless, colorStateList, init)
fun View.createRoundedDrawableOf(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = ui.ripple.roundDrawable(this, init)
/**
 * Renamed for the same reason: as a static method it would match View.createRoundedDrawableOf's
 * signature exactly.
 */
@JvmName("createRoundedDrawableOfView")
fun createRoundedDrawableOf(view: View, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = ui.ripple.roundDrawable(view, init)
/**
 * Context form of the same ui.ripple.roundDrawable call.
 */
fun Context.createRoundedDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = ui.ripple.roundDrawable(this, init)
