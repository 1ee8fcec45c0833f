package textutil

import android.text.StaticLayout
import android.widget.TextView

/**
 * The number of lines the whole text takes at the view's width, however many lines the view
 * shows (maxLines and ellipsizing cut only what is drawn).
 */
fun TextView.fullLineCount(): Int {
    val text = text ?: return 0
    val width = width - compoundPaddingLeft - compoundPaddingRight
    if (width <= 0) return lineCount
    return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
        .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
        .setIncludePad(includeFontPadding)
        .build()
        .lineCount
}
