package layout

// The view factories and setters of the hand-expanded view DSL, under the names this package's callers use.

typealias AnkoContainerFactory = dsl.AnkoContainerFactory
typealias CustomViewFactories = dsl.CustomViewFactories
typealias ViewAttributes = dsl.ViewAttributes
typealias ViewBuilders = dsl.ViewBuilders
typealias ViewGroupFactories = dsl.ViewGroupFactories
typealias ViewStyler = dsl.ViewStyler

typealias VerticalLayouts = dsl.VerticalLayouts
