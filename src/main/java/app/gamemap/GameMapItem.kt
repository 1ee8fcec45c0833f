package app.gamemap

import android.view.View

/**
 * One level placed on the game map (built by GameMapLevelViewModel, shown by GameMapView): the page
 * item's id, the factory of its view, its position and size in map content pixels, and whether
 * it is the current level the map settles on.
 */
data class GameMapItem(
    val id: Long,
    val view: () -> View,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val isFocused: Boolean,
)
