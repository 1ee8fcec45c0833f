package theme

import androidx.compose.ui.graphics.Color

// Compose colours of the course purchase screen: the discount badge behind the percent off and
// the line struck through the price before the discount.
val DiscountBadgeColor = Color(0xFFFF003B)
val StrikeLineColor = Color(0xFF9E9E9E)
