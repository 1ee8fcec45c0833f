/*
 * Forwards Context and View overloads to ui.ripple's builders. @JvmStatic makes each one a plain
 * static method, so Java callers write DrawableFactory.roundDrawable(ctx, init) without going
 * through INSTANCE.
 */
package drawables

import android.content.Context
import android.view.View
import ui.ripple.RippleDrawablesKt
import ui.ripple.RoundedDrawable

/** The rounded and circle drawables of ui.ripple, for callers that name them through an object. */
object DrawableFactory {
    @JvmStatic fun roundDrawable(context: Context, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable =
        RippleDrawablesKt.createRoundedDrawable(context, init)
    @JvmStatic fun roundDrawable(view: View, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable =
        RippleDrawablesKt.createRoundedDrawableOf(view, init)
    @JvmStatic fun circleDrawable(context: Context, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable =
        RippleDrawablesKt.createCircleDrawable(context, init)
    @JvmStatic fun circleDrawable(view: View, init: RoundedDrawable.() -> Unit = {}): RoundedDrawable =
        RippleDrawablesKt.createCircleDrawableOf(view, init)
}
