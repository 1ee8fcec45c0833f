// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
package org.jetbrains.anko.internals

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/** What the view DSL needs to create a view in a parent's context and add it there. */
object AnkoInternals {
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        is org.jetbrains.anko.AnkoContext<*> -> manager.ctx
        else -> throw IllegalArgumentException("$manager is not a ViewGroup")
    }

    /** A context themed with [theme], or [context] itself for theme 0. */
    fun wrapContextIfNeeded(context: Context, theme: Int): Context =
        if (theme == 0) context else ContextThemeWrapper(context, theme)

    fun addView(manager: ViewManager, view: View) {
        if (manager is ViewGroup) manager.addView(view)
        else manager.addView(view, view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** A root built on a bare context has no parent: it stays free until the caller places it. */
    @Suppress("UNUSED_PARAMETER")
    fun addView(context: Context, view: View) {
    }
}
