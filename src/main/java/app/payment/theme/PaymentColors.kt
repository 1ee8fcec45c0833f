package app.payment.theme

import androidx.compose.ui.graphics.Color

// The payment screens' fixed colours, written from their callers.

/** The colour of a control that can't be used yet (a grey). */
val DisabledColor: Color = Color(0xFFBDBDBD)

/** The payment theme's colours under the holder name the address screens read. */
object ThemeColors {
    fun disabled(): Color = DisabledColor
}
