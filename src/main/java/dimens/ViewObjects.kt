package dimens

// The view factories and setters of the hand-expanded view DSL, under the names this package's callers use.

typealias ViewColorUtil = dsl.ViewColorUtil
