package layoutdsl

// Anko's linear layout under the name this package's callers use.
typealias ContainerLayout = org.jetbrains.anko._LinearLayout
