package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The header of a page as the page toolbars draw it: title, description, logo, background colour
 * (a colour string) and whether the jump button shows.
 */
@Serializable
data class PageHeader(
    var title: String? = null,
    var desc: String? = null,
    var logo: String? = null,
    @SerialName("bg_color") var bgColor: String? = null,
    @SerialName("show_jump") var showJump: Boolean = false,
)
