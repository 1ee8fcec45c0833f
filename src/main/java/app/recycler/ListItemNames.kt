package app.recycler

/** Other names the app's screens give the scroll-reporting list, [ListItem]. */
typealias ObservableListItem = ListItem
typealias ScrollObservingRecyclerView = ListItem
typealias InsetDividerDecoration = DividerItemDecoration
