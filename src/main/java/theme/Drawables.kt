package theme

/** Drawable resource ids of the app's view screens, by role. */
object Drawables {
    @JvmField val back = R.drawable.ic_back
    @JvmField val cardEdge = R.drawable.card_background
    @JvmField val circleButtonBackground = R.drawable.bg_more
    @JvmField val icBack = R.drawable.ic_back
    @JvmField val openIcon = R.drawable.ic_open
    @JvmField val publishIcon = R.drawable.ic_upload
    @JvmField val rateIcon = R.drawable.ic_rate
    @JvmField val toolbarShadow = R.drawable.toolbar_shadow
}
