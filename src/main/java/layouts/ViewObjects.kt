package layouts

// The view factories and setters of the hand-expanded view DSL, under the names this package's callers use.

typealias ColumnLayoutFactory = dsl.ColumnLayoutFactory
typealias SpaceViews = dsl.SpaceViews
typealias ViewColorUtil = dsl.ViewColorUtil
