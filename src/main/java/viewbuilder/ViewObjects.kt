package viewbuilder

// The hand-expanded view DSL's placement helper, under the name this package's callers use.

typealias ViewBuilder = dsl.ViewDslHelper
