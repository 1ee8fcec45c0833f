package app.ui.anko

// The view factories and setters of the hand-expanded view DSL, under the names this package's callers use.

typealias AnkoContainerFactory = dsl.AnkoContainerFactory
typealias ViewAttributes = dsl.ViewAttributes
typealias ViewBuilders = dsl.ViewBuilders
typealias ViewStyler = dsl.ViewStyler
typealias AnkoContext = internals.ViewInternals
