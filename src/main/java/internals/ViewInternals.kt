package internals

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/**
 * What the app's hand-expanded view DSL calls to create a child in its parent's (themed) context
 * and add it there: the DSL's internals, backed by Anko's.
 */
object ViewInternals {
    @JvmStatic fun getContext(manager: ViewManager): Context = AnkoInternals.getContext(manager)
    @JvmStatic fun contextOf(manager: ViewManager): Context = AnkoInternals.getContext(manager)

    /** [context] themed with [theme], or [context] itself for theme 0. */
    @JvmStatic fun wrapContext(context: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(context, theme)
    @JvmStatic fun wrapContextIfNeeded(context: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(context, theme)
    @JvmStatic fun createContext(context: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(context, theme)
    @JvmStatic fun wrap(context: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(context, theme)

    @JvmStatic fun addView(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun addToParent(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun addChild(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)

    /** A root built on a bare context: it stays free until its owner places it. */
    @JvmStatic fun addView(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun addToContext(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun addRootView(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun addViewToContext(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun attachView(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun attachRoot(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun attachToContext(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun attach(context: Context, view: View) = AnkoInternals.addView(context, view)

    /** A root built on an activity becomes its content. */
    @JvmStatic fun addToActivity(activity: Activity, view: View) = activity.setContentView(view)
    @JvmStatic fun setContentView(context: Context, view: View) {
        if (context is Activity) context.setContentView(view) else AnkoInternals.addView(context, view)
    }
}

typealias AnkoContext = ViewInternals
typealias ContextWrapper = ViewInternals
