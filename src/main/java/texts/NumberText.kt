/*
 * Wraps Material 3 Text so the caller chooses size, weight, line limit and style, while the font
 * family stays fixed.
 */
package texts

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/** A Text in the app's number font (res/font/number_font), as prices and amounts are shown. */
@Composable
fun NumberText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current
) {
    // An explicit fontFamily overrides the one in style, while the unspecified fontSize and null
    // fontWeight defaults leave the style's own values in force.
    Text(
        text = text,
        modifier = modifier,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = FontFamily(Font(R.font.number_font)),
        maxLines = maxLines,
        style = style
    )
}
