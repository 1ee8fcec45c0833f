package scroll

import android.view.ViewManager
import app.recycler.ObservableNestedScrollView
import org.jetbrains.anko.custom.ankoView

/** A view that reports how far it has scrolled. */
interface Scrollable {
    fun getCurrentScrollY(): Int
}

/** Scroll callbacks of a screen that also hears when scrolling stops and names what it scrolls. */
interface ScrollViewCallbacks : app.recycler.ScrollCallbacksExtended {
    fun onScrollStopped()
    fun getScrollable(): Scrollable
}

typealias ObservableScrollCallbacks = app.recycler.ScrollCallbacksExtended
typealias ObservableRecycler = app.recycler.ListItem
typealias DividerDecoration = app.recycler.DividerItemDecoration
typealias ListDivider = app.recycler.DividerItemDecoration
typealias ObservableScrollView = ObservableNestedScrollView
typealias ScrollContainer = ObservableNestedScrollView
typealias HeaderScrollView = ObservableNestedScrollView

fun ViewManager.observableNestedScrollView(init: ObservableNestedScrollView.() -> Unit = {}): ObservableNestedScrollView =
    ankoView({ ObservableNestedScrollView(it) }, 0, init)
