package resources

import com.norletor.mahak.R

/** Style and text-appearance resource ids, by role. */
object StyleRes {
    @JvmField val fontPrimary = R.style.TextViewAppearance_Regular
    @JvmField val stringLg = R.style.styleLg
    @JvmField val ThemeCampaign = R.style.AppTheme_NoActionBar
    @JvmField val ThemeCampaignAlt = R.style.AppTheme_Adault_NoActionBar
}
