package ankodsl

// Anko's linear layout under the name this package's callers use.
typealias LinearContainerLayout = org.jetbrains.anko._LinearLayout
