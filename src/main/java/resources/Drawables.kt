package resources

import com.norletor.mahak.R

/** Drawable resource ids of the app's view screens, by role. */
object Drawables {
    @JvmField val backIcon = R.drawable.ic_vector_back
    @JvmField val bgShadow = R.drawable.drop_shadow
    @JvmField val bgTypeBadge = R.drawable.bg_type_icon
    @JvmField val downloadIllustration = R.drawable.download
    @JvmField val examSuccess = R.drawable.ic_certificate
    @JvmField val icBack = R.drawable.ic_back
    @JvmField val icDelete = R.drawable.ic_delete
    @JvmField val icDeselectAll = R.drawable.ic_clear
    @JvmField val icSelectAll = R.drawable.ic_done
    @JvmField val icType = R.drawable.ic_work_mixed
    @JvmField val inReview = R.drawable.empty_review
    @JvmField val messageIcon = R.drawable.ic_message
    @JvmField val navigationIcon = R.drawable.ic_menu_back
    @JvmField val toolbarShadow = R.drawable.toolbar_shadow
}
