package drawable

// The drawable factory of package drawables, under the name this package's callers import.
typealias DrawableFactory = drawables.DrawableFactory
