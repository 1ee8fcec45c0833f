package app.ui.shape

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The rounded outline of the lecture player's buttons: 12dp corners. */
fun smoothCornerShape(): Shape = RoundedCornerShape(12.dp)
