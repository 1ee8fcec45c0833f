package layoutinternals

// The view DSL's internals (the parent's themed context, adding a child) under the names this package's callers use.

typealias LayoutInternals = internals.ViewInternals
typealias ContextWrapper = internals.ViewInternals
