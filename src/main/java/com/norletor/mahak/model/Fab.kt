/*
 * Holds a deserialized floating action button configuration, turning its optional color strings
 * into color ints and its DP sizes into pixels, with defaults for unset sizes.
 */
package com.norletor.mahak.model

import android.content.Context
import extensions.dpToPx
import extensions.parseColorOrNull
import utils.DimensionUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only icon lacks a default, so decoding requires it, while snake_case keys map to camelCase
 * properties.
 */
@Serializable
data class Fab(
    @SerialName("bg_pic") val bgPic: String? = null,
    val icon: String,

    /**
     * Icon size in DP
     */
    @SerialName("icon_size") val iconSize: Int = 0,

    /**
     * Floating action button size in DP
     */
    val size: Int = 0,

    @SerialName("fg_color") val fgColor: String? = null,
    @SerialName("bg_color") val bgColor: String? = null,

    @SerialName("bg_alpha") val bgAlpha: Float = 1f,

    val offset: Offset? = null,

    val position: Int = 8,

    val count: Int = 0,

    val action: String? = null
) {
    /**
     * Parsed again on every read and null whenever fgColor is null.
     */
    val foregroudColor: Int? get() = fgColor?.parseColorOrNull()
    val backgroundColor: Int? get() = bgColor?.parseColorOrNull()

    // Non-positive sizes fall back to the default size
    fun getIconSize(context: Context) = iconSize.takeIf { it > 0 }?.dpToPx() ?: DimensionUtils.dpToPx(context, 24)

    /**
     * For example, size 0 yields DimensionUtils.dpToPx(context, 56), while size 40 is converted by
     * Int.dpToPx without using context.
     */
    fun getFabSize(context: Context) = size.takeIf { it > 0 }?.dpToPx() ?: DimensionUtils.dpToPx(context, 56)

    /**
     * When an offset is present, both x and y are required.
     */
    @Serializable
    data class Offset(
        val x: Float,
        val y: Float
    )
}
