package viewdslcore

/** The view DSL's internals under the name this package's callers use. */
typealias DslInternals = internals.ViewInternals
