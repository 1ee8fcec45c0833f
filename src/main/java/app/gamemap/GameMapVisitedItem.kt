package app.gamemap

import androidx.room.Entity

/**
 * One visited item of a game map: a row of the GameMapVisitedItem table, keyed by both ids.
 */
@Entity(primaryKeys = ["gameMapId", "itemId"])
data class GameMapVisitedItem(
    val gameMapId: Long,
    val itemId: Long,
)
