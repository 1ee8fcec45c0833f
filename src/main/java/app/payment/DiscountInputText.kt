/*
 * Renders the discount field's supporting error text at full width in a 13sp caption font.
 */
package app.payment

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.sp

@Composable
internal fun DiscountInputText(error: String?) {
    // A null error becomes an empty string, so a Text is still composed when there is no error.
    val text = error ?: ""
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontFamily = Font(R.font.caption).toFontFamily()
        )
}
