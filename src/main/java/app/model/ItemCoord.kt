package app.model

import kotlinx.serialization.Serializable

/**
 * Where one item of a game map element sits, in map content pixels (written from its callers). A
 * missing size means the element's item media size.
 */
@Serializable
data class ItemCoord(
    val x: Int = 0,
    val y: Int = 0,
    val width: Int? = null,
    val height: Int? = null,
)
