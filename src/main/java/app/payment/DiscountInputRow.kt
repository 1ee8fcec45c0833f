/*
 * Shows the discount field's error text with the layout direction forced to right-to-left, so the
 * start-aligned text sits at the right edge.
 */
package app.payment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

@Composable
internal fun DiscountInputRow(error: String?) {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            DiscountInputText(error)
        }
}
