/*
 * Describes the app's remote configuration as parsed by kotlinx.serialization: AppConfig holds the
 * top-level flags and lists, and nested Lang, Content and ThemeColor types model its JSON
 * sub-objects. JSON keys map to properties through @SerialName, and any key left out of the input
 * takes the constructor default.
 */
package com.norletor.mahak.model

import com.norletor.mahak.core.data.model.Report
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * langs and ageGroups have no default, so under default Json settings their keys must be present
 * even though their values may be null; reportviolatingitems and content use their property names
 * as JSON keys.
 */
@Serializable
data class AppConfig(
    @SerialName("detect_lang") val detectLang: Boolean = false,
    @SerialName("default_lang") val defaultLang: String? = null,
    @SerialName("languages") val langs: List<Lang>?,
    @SerialName("detect_age_group") val detectAgeGroup: Boolean = false,
    @SerialName("default_age_group") val defaultAgeGroup: String? = "0",
    @SerialName("age_groups") val ageGroups: List<AgeGroup>?,
    @SerialName("app_purchase_type") val appPurchaseType: Int = AppPurchaseType.NO_PAYMENT,
    @SerialName("has_support") val hasSupport: Boolean = false,
    @SerialName("has_subscription") val hasSubscription: Boolean = false,
    @SerialName("detect_user_gender") val detectUserGender: Boolean = false,
    @SerialName("detect_user_name") val detectUserName: Boolean = false,
    @SerialName("list_continue_pic") val listContinuePic: String? = null,
    val content: Content? = null,
    @SerialName("theme_color") val themeColor: ThemeColor? = null,
    val reportviolatingitems: List<Report>? = null,
    @SerialName("bg_music") val bgMusic: String? = null
) {
    /**
     * Holds the Int codes expected in appPurchaseType, which falls back to NO_PAYMENT when the key
     * is missing.
     */
    object AppPurchaseType {
        const val NO_PAYMENT = 0
        const val NEED_TO_PURCHASE = 1
        const val NEED_TO_SUBSCRIBE = 2
    }

    @Serializable
    data class Lang(
        val title: String,
        val code: String,
        @SerialName("h_code") val hCode: String,
        val pic: String? = null
    ) {
        /**
         * Declared in the class body, so it is skipped by serialization and by equals, hashCode
         * and copy; a decoded or copied Lang always starts with false.
         */
        @Transient
        var isSelected: Boolean = false
    }

    /**
     * Both values are Int and default to 1 when their key is missing.
     */
    @Serializable
    data class Content(
        @SerialName("show_download_count") val showDownloadCount: Int = 1,
        @SerialName("show_file_size") val showFileSize: Int = 1
    )

    /**
     * Each color comes as a day key and a matching _night key, and any missing key decodes as 0.
     */
    @Serializable
    data class ThemeColor(
        @SerialName("color_primary") val colorPrimary: Int = 0,
        @SerialName("color_primary_night") val colorPrimaryNight: Int = 0,
        @SerialName("color_primary_dark") val colorPrimaryDark: Int = 0,
        @SerialName("color_primary_dark_night") val colorPrimaryDarkNight: Int = 0,
        @SerialName("color_primary_light") val colorPrimaryLight: Int = 0,
        @SerialName("color_primary_light_night") val colorPrimaryLightNight: Int = 0,
        @SerialName("text_color_primary") val textColorPrimary: Int = 0,
        @SerialName("text_color_primary_night") val textColorPrimaryNight: Int = 0,
        @SerialName("title_color") val titleColor: Int = 0,
        @SerialName("title_color_night") val titleColorNight: Int = 0,
        @SerialName("subtitle_color") val subtitleColor: Int = 0,
        @SerialName("subtitle_color_night") val subtitleColorNight: Int = 0,
        @SerialName("desc_color") val descColor: Int = 0,
        @SerialName("desc_color_night") val descColorNight: Int = 0,
        @SerialName("background_color") val backgroundColor: Int = 0,
        @SerialName("background_color_night") val backgroundColorNight: Int = 0,
        @SerialName("background2_color") val background2Color: Int = 0,
        @SerialName("background2_color_night") val background2ColorNight: Int = 0
    )
}
