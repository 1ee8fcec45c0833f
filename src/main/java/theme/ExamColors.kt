package theme

import androidx.compose.ui.graphics.Color

// Compose colours of the exam screens: the accent (R.color.accent) and the muted grey of the
// "in review" state (R.color.review_button_color).
val AccentColor = Color(0xFFFF4081)
val ReviewIconColor = Color(0xFF546E7A)
val ReviewTextColor = Color(0xFF546E7A)

// The exam recording buttons: record (red), stop (the selected choice's blue) and delete.
val RecordColor = Color(0xFFFF003B)
val SelectedColor = Color(0xFF2196F3)
val DeleteColor = Color(0xFFFF003B)
