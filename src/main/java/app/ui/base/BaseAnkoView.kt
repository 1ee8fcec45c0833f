package app.ui.base

import android.app.Activity
import android.content.Context
import android.view.View
import app.delegate.IntObservable
import app.res.AttrIds
import app.theme.ThemeColors

abstract class BaseAnkoView(
    val context: Context,
    colorPrimary: Int = ThemeColors.resolveColor(context, AttrIds.colorPrimary),
    colorPrimaryDark: Int = ThemeColors.resolveColor(context, AttrIds.colorPrimaryDark)) {
    abstract fun createView(): View

    /** The context under Anko's short name, as the screens call it. */
    val ctx: Context get() = context

    val colorPrimary: Int by IntObservable(colorPrimary)
    val colorPrimaryDark: Int by IntObservable(colorPrimaryDark)
    val colorPrimaryLight: Int by IntObservable(colorPrimaryDark)

    /** The theme's second brand colour (its accent), for icons and texts drawn over the primary. */
    val colorAccent: Int by lazy { ThemeColors.resolveColor(context, AttrIds.colorAccent) }

    @JvmName("colorAccentOf")
    fun getColorAccent(): Int = colorAccent

    /** The theme's primary text colour (android:textColorPrimary), as the screens read it. */
    val primaryTextColor: Int by lazy { ThemeColors.resolveColor(context, android.R.attr.textColorPrimary) }

    fun primaryTextColor(): Int = primaryTextColor

    fun setVisible(visible: Boolean) {
        createView().visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns the posted Runnable so the caller can cancel it later with the view's
     * removeCallbacks.
     */
    fun postActionDelayed(delay: Long, action: () -> Unit): Runnable {
        val runnable = Runnable{action()}
        createView().postDelayed(runnable, delay)
        return runnable
    }

    fun setVisibilityRaw(v: Int) {
        createView().visibility = v
    }

    fun setRootVisibility(v: Int) = setVisibilityRaw(v)

    var visibility: Int
        get() = createView().visibility
        set(value) = setVisibilityRaw(value)

    /** The theme's primary colour, under the names the UIs read it by. */
    val primaryColor: Int get() = colorPrimary
    fun primaryColor(): Int = colorPrimary

    open fun hide() = setVisible(false)

    // Uses the view as the activity's content when the context is an Activity.
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseAnkoView> bindView(): T {
        // Outside an Activity nothing is attached, so the caller must place the view itself.
        if(context is Activity)
            context.setContentView(createView())
        // Unchecked cast. If T is not this object's actual type, the call site fails with
        // ClassCastException.
        return this as T
    }

    /** [bindView] under the name the screens call. */
    fun <T : BaseAnkoView> bind(): T = bindView()

}
