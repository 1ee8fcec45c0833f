package com.norletor.mahak.model

import android.view.View

/**
 * One row of a menu (drawer or profile menu): a title and icon resource, an icon tint colour
 * resource (0 or less for no tint), what a tap on the row does, and an optional badge text.
 */
data class MenuItem(
    val titleRes: Int,
    val iconRes: Int,
    val iconColorRes: Int,
    val listener: (View) -> Unit,
    val badgeText: String? = null
)
