package design

/** Drawable resource ids of the app's view screens, by role. */
object Drawables {
    @JvmField val BG_SHADOW_VIEW = R.drawable.drop_shadow
    @JvmField val ICON_HELP = R.drawable.ic_find_in_page
    @JvmField val ICON_JUMP = R.drawable.ic_arrow_forward
}
