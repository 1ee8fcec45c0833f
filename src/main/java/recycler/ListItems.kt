package recycler

/** Names this package gives the scroll-reporting list, [app.recycler.ListItem]. */
typealias ObservableRecyclerView = app.recycler.ListItem
typealias AppRecyclerView = app.recycler.ListItem
typealias ObservableListItem = app.recycler.ListItem
typealias RecyclerListView = app.recycler.ListItem
typealias ScrollObservingRecyclerView = app.recycler.ObservableScrollView
typealias ScrollTrackingRecyclerView = app.recycler.ListItem

typealias DividerDecoration = app.recycler.DividerItemDecoration
typealias ListDivider = app.recycler.DividerItemDecoration
typealias InsetDividerDecoration = app.recycler.DividerItemDecoration
typealias ScrollViewCallbacks = app.recycler.ScrollCallbacksExtended

/** Scroll callbacks that also hear when the list comes to rest. */
interface ScrollCallbacks : app.recycler.ScrollCallbacks {
    fun onScrollFinished()
}
