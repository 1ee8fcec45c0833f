/*
 * Declares the reads and writes for MediaGuideEntity rows, which are looked up by page and by
 * event; MediaGuideDaoImpl carries them out.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norletor.mahak.model.MediaGuideEntity

/**
 * The MediaGuideEntity table.
 */
@Dao
interface MediaGuideDao {
    @Query("DELETE FROM MediaGuideEntity")
    suspend fun deleteAll()

    @Query("DELETE FROM MediaGuideEntity WHERE pageId = :pageId")
    suspend fun deleteByPage(pageId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: MediaGuideEntity)

    @Query("SELECT * FROM MediaGuideEntity WHERE event = :event")
    suspend fun getByEvent(event: String): List<MediaGuideEntity>

    /**
     * Returns a Flow that emits the page's rows again after each change to the table.
     */
    @Query("SELECT * FROM MediaGuideEntity WHERE pageType = :pageType AND pageId = :pageId")
    fun observeByPage(pageType: String, pageId: Long): kotlinx.coroutines.flow.Flow<List<MediaGuideEntity>>
}
