package app.payment.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color

// The payment theme's type scale and surface tints (written from Theme.kt, their caller).

/** Material's default type scale. */
val PaymentTypography = Typography()

/** Material's default surface tint, the primary colour; both schemes share 0xFFE7E2D6. */
fun lightSurfaceTint() = Color(0xFFE7E2D6)

fun darkSurfaceTint() = Color(0xFFE7E2D6)
