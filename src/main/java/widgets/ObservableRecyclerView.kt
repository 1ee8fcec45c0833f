package widgets

/** The scroll-reporting list, [app.recycler.ListItem], under this package's name. */
typealias ObservableRecyclerView = app.recycler.ListItem
