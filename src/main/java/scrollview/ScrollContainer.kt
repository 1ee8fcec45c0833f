package scrollview

/** The scroll view that reports its offset, [app.recycler.ObservableNestedScrollView]. */
typealias ScrollContainer = app.recycler.ObservableNestedScrollView
