package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.norletor.mahak.model.Slide

/**
 * The Slide table (created by Migration 117 to 118).
 */
@Dao
interface SlideDao {
    // A slide with an id already stored replaces the stored row.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceSlides(slides: List<Slide>)

    @androidx.room.Query("DELETE FROM Slide WHERE userId = :userId")
    suspend fun deleteByUser(userId: Long)
}
