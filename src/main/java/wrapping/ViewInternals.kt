package wrapping

// The view DSL's internals (the parent's themed context, adding a child) under the names this package's callers use.

typealias ContextWrapper = internals.ViewInternals
