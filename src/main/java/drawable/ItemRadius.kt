package drawable

import ui.ripple.RoundedDrawable

/** Rounds every corner of this drawable by [radius] px. */
fun RoundedDrawable.itemRadius(radius: Number) = setCornerRadius(radius)
