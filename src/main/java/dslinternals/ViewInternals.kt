package dslinternals

/** The view DSL's internals under the name this package's callers use. */
typealias ViewInternals = internals.ViewInternals
