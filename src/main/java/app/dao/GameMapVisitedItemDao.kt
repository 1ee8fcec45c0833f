package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.gamemap.GameMapVisitedItem

/**
 * The GameMapVisitedItem table: the items visited on each game map.
 */
@Dao
interface GameMapVisitedItemDao {
    @Query("DELETE FROM GameMapVisitedItem WHERE gameMapId = :gameMapId")
    suspend fun deleteByGameMapId(gameMapId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVisitedItem(item: GameMapVisitedItem)
}
