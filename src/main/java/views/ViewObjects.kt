package views

// The view factories and setters of the hand-expanded view DSL, under the names this package's callers use.

typealias FrameViews = dsl.FrameViews
typealias SpaceViews = dsl.SpaceViews
typealias ViewAttributes = dsl.ViewAttributes
typealias ViewBuilders = dsl.ViewBuilders
typealias ViewFactories = dsl.ViewFactories
typealias ViewStyler = dsl.ViewStyler
