package ui

import com.norletor.mahak.R

/** Colour resource ids of the app's view screens, by role. */
object Colors {
    @JvmField val emptyText = R.color.empty_text
    @JvmField val pageBackground = R.color.page_background
    @JvmField val retryIcon = R.color.retry_icon_tint
    @JvmField val ripple = R.color.ripple
    @JvmField val secondaryText = R.color.secondary_text
}
