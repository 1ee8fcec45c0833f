/*
 * These are Kotlin extensions on Context and View that build rounded, circle and ripple drawables.
 * Each one hands its receiver, any ripple options and the init block to a static builder of
 * RippleDrawablesKt, and init configures the RoundedDrawable that builder makes. The functions
 * marked with @JvmName give Java a static form with the receiver as the first argument.
 */
package ui.ripple

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View

// Kotlin entry points (extensions) for the drawable builders of RippleDrawablesKt.

fun Context.roundDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = RippleDrawablesKt.createRoundedDrawable(this, init)
/**
 * On a View, the builder gets the view itself rather than its context.
 */
fun View.roundDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = RippleDrawablesKt.createRoundedDrawableOf(this, init)
/**
 * Both static forms compile to roundDrawableOf; Java picks one by whether it passes a Context or a
 * View.
 */
@JvmName("roundDrawableOf")
fun roundDrawable(context: Context, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = context.roundDrawable(init)
@JvmName("roundDrawableOf")
fun roundDrawable(view: View, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = view.roundDrawable(init)

/**
 * This builds the same drawable as roundDrawable, under the builder's own name.
 */
fun Context.createRoundedDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = roundDrawable(init)
fun View.createRoundedDrawableOf(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = roundDrawable(init)

/**
 * This is the circle counterpart of roundDrawable; init still receives a RoundedDrawable.
 */
fun Context.circleDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = RippleDrawablesKt.createCircleDrawable(this, init)
fun View.circleDrawable(init: RoundedDrawable.() -> Unit = {}): RoundedDrawable = RippleDrawablesKt.createCircleDrawableOf(this, init)

/**
 * borderless and colorStateList are passed on unchanged, with false and null as the defaults; init
 * shapes the RoundedDrawable.
 */
fun Context.rippleDrawable(borderless: Boolean = false, colorStateList: ColorStateList? = null,
                           init: RoundedDrawable.() -> Unit = {}): Drawable =
    RippleDrawablesKt.createRippleDrawable(this, borderless, colorStateList, init)
fun View.rippleDrawable(borderless: Boolean = false, colorStateList: ColorStateList? = null,
                        init: RoundedDrawable.() -> Unit = {}): Drawable =
    RippleDrawablesKt.createRippleDrawableOf(this, borderless, colorStateList, init)

/**
 * This takes the same options as rippleDrawable but asks for the circle ripple builder.
 */
fun Context.rippleCircleDrawable(borderless: Boolean = false, colorStateList: ColorStateList? = null,
                                 init: RoundedDrawable.() -> Unit = {}): Drawable =
    RippleDrawablesKt.createCircleRippleDrawable(this, borderless, colorStateList, init)
fun View.rippleCircleDrawable(borderless: Boolean = false, colorStateList: ColorStateList? = null,
                              init: RoundedDrawable.() -> Unit = {}): Drawable =
    RippleDrawablesKt.createCircleRippleDrawableOf(this, borderless, colorStateList, init)
/**
 * This builds the same drawable as View.rippleCircleDrawable, under the builder's own name.
 */
fun View.createCircleRippleDrawableOf(borderless: Boolean = false, colorStateList: ColorStateList? = null,
                                      init: RoundedDrawable.() -> Unit = {}): Drawable = rippleCircleDrawable(borderless, colorStateList, init)
