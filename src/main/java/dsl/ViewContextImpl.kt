package dsl

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext

/**
 * Holds the one view built in it outside any parent (SheetReportUI builds the alert's input here and
 * passes [view] as the dialog's custom view). With [setContentView] and an activity owner, that view
 * also becomes the activity's content.
 */
class ViewContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean,
) : AnkoContext<T> {
    private var built: View? = null

    override val view: View
        get() = built ?: throw IllegalStateException("no view was built in this context")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        check(built == null) { "a view was already built in this context" }
        built = view
        if (params != null) view.layoutParams = params
        if (setContentView) (owner as? Activity)?.setContentView(view)
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        view?.layoutParams = params
    }

    override fun removeView(view: View?) {
        if (view === built) built = null
    }
}
