package viewdsl

// The view factories and setters of the hand-expanded view DSL, under the names this package's callers use.

typealias AnkoContainerFactory = dsl.AnkoContainerFactory
typealias CustomViewFactories = dsl.CustomViewFactories
typealias ImageViewFactory = dsl.ImageViewFactory
typealias ViewAttributes = dsl.ViewAttributes
typealias ViewBuilders = dsl.ViewBuilders
typealias ViewDslHelper = dsl.ViewDslHelper
typealias ViewFactories = dsl.ViewFactories
typealias ViewGroupFactories = dsl.ViewGroupFactories
typealias ViewGroupFactory = dsl.ViewGroupFactory
typealias ViewStyler = dsl.ViewStyler
