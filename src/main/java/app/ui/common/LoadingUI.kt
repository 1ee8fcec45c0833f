package app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Kotlin form of the decompiled LoadingUI.java (left out of the build): the 32dp progress circle of app.ui.general. */
@Composable
fun LoadingUI(modifier: Modifier = Modifier) = app.ui.general.LoadingUI(modifier)
