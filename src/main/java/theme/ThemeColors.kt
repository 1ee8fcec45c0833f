package theme

// The theme colour lookups of app.theme, under the name this package's callers use.
typealias ThemeColors = app.theme.ThemeColors
