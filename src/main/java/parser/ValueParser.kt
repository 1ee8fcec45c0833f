package parser

/**
 * This text as the value it spells, for intent extras built from a query: "true"/"false" as a
 * Boolean, a whole number as an Int (or a Long when it does not fit), a decimal as a Double, and
 * anything else as the text itself.
 */
fun String.parseValue(): Any {
    val text = trim()
    return when {
        text.equals("true", ignoreCase = true) -> true
        text.equals("false", ignoreCase = true) -> false
        else -> text.toIntOrNull() ?: text.toLongOrNull() ?: text.toDoubleOrNull()?.takeIf { '.' in text } ?: this
    }
}
