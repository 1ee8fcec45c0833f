/*
 * Pairs string and drawable resource ids with an optional icon tint and a click handler.
 */
package com.norletor.mahak.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

data class OptionItem(
	@StringRes
	val titleRes: Int,
	@DrawableRes
	val iconRes: Int,
	val iconColor: Color? = null,
	val onClick: (Any?) -> Unit
)
