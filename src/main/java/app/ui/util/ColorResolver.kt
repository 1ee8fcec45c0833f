package app.ui.util

// The colour-resource reader of package compat, under the name this package's callers import.
typealias ColorResolver = compat.ColorResolver
