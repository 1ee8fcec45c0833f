package app.ui.theme

import androidx.compose.ui.graphics.Color

// Compose colours of the quiz sheet (written from QuizQuestionsScreen): the accent of the action
// buttons (R.color.accent, as theme.AccentColor), the green of a right or finished answer and the
// grey of idle icons and empty progress tracks.
val AccentColor: Color get() = theme.AccentColor
val SuccessColor = Color(0xFF4CAF50)
val NeutralColor = Color(0xFF9E9E9E)
