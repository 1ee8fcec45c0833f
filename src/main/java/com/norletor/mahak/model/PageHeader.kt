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
>>>>>>>>> Temporary merge branch 2
||||||||| 2e7b7d9
=========
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
=======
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
    @SerialName("show_jump") val showJump: Boolean = false,
)
