package ankodsl

// The view factories and setters of the hand-expanded view DSL, under the names this package's callers use.

typealias ColumnLayoutFactory = dsl.ColumnLayoutFactory
typealias LayoutFactories = dsl.LayoutFactories
typealias TextViewFactory = dsl.TextViewFactory
typealias ViewFactories = dsl.ViewFactories
