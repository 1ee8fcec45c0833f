package layoutdsl

// The view factories and setters of the hand-expanded view DSL, under the names this package's callers use.

typealias ColumnLayoutFactory = dsl.ColumnLayoutFactory
typealias ContainerFactory = dsl.ViewBuilders
typealias ContainerFactories = dsl.ContainerFactories
typealias CustomViewFactories = dsl.CustomViewFactories
typealias LayoutFactories = dsl.LayoutFactories
typealias TextViewFactory = dsl.TextViewFactory
typealias ViewBuilders = dsl.ViewBuilders
typealias ViewColorUtil = dsl.ViewColorUtil
typealias ViewFactories = dsl.ViewFactories
typealias ViewGroupFactories = dsl.ViewGroupFactories
