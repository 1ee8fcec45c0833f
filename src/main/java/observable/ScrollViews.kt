package observable

/** The scroll-reporting list and its callbacks, from app.recycler, under this package's names. */
typealias ObservableRecyclerView = app.recycler.ListItem
typealias ObservableScrollViewCallbacks = app.recycler.ScrollCallbacksExtended
