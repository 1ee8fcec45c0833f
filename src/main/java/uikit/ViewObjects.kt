package uikit

// The view factories and setters of the hand-expanded view DSL, under the names this package's callers use.

typealias CustomViewFactories = dsl.CustomViewFactories
typealias ViewFactories = dsl.ViewFactories
typealias ViewGroupFactories = dsl.ViewGroupFactories
