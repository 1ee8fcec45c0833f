package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The header of a page (Page.header): the toolbars show its title, desc and logo, colour
 * themselves with bgColor and show the jump field when showJump is set.
 */
@Serializable
data class PageHeader(
    val title: String? = null,
    val desc: String? = null,
    val logo: String? = null,
    @SerialName("bg_color") val bgColor: String? = null,
    @SerialName("show_jump") var showJump: Boolean = false,
)
