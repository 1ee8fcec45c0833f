package app.model

import kotlinx.serialization.Serializable

/**
 * Where one item of a game map sits (PageConfig.itemsCoord, matched to the items by position):
 * its x and y in map content pixels, and its own size when it has one (else the element's media
 * size is used).
 */
@Serializable
data class ItemCoord(
    val x: Int = 0,
    val y: Int = 0,
    val width: Int? = null,
    val height: Int? = null,
)
