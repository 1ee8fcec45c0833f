/*
 * Room queries over the metadata table, keyed by serverId, userId, contentId and a numeric type.
 * They cover replacing inserts, single-row look-ups, paged reads, deletes and two LiveData reads
 * that re-emit as the table changes. Paging uses LIMIT and OFFSET with no ORDER BY, so consecutive
 * pages rely on the row order SQLite returns.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norletor.mahak.model.Metadata

/**
 * The metadata table; MetadataDaoImpl holds the queries below.
 */
@Dao
interface MetadataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMetadataList(metadataList: List<Metadata>)

    @Query("SELECT * FROM metadata WHERE serverId = :serverId")
    suspend fun getMetadata(serverId: Long): Metadata?

    @Query("SELECT * FROM metadata WHERE userId = :userId AND type = :type LIMIT :limit OFFSET :offset")
    suspend fun getMetadataPage(userId: Long, type: Int, limit: Int, offset: Int): List<Metadata>

    /**
     * Removes only the user's type 2 rows whose serverId is non-zero; a row with serverId 0
     * survives.
     */
    @Query("DELETE FROM metadata WHERE userId = :userId AND type = 2 AND serverId != 0")
    suspend fun deleteMetadata(userId: Long)

    @Query("SELECT * FROM metadata WHERE type = :type LIMIT :limit OFFSET :offset")
    suspend fun getMetadataPage(type: Int, limit: Int, offset: Int): List<Metadata>

    /**
     * Runs a DELETE: the rows matching user, type and serverId are removed.
     */
    @Query("DELETE FROM metadata WHERE userId = :userId AND type = :type AND serverId = :serverId")
    suspend fun updateMetadataLevel(userId: Long, type: Int, serverId: Long)

    @Query("DELETE FROM metadata WHERE userId = :userId")
    suspend fun deleteMetadataForUser(userId: Long)

    @Query("SELECT * FROM metadata WHERE  type = :type AND contentId = :contentId LIMIT :limit OFFSET :offset")
    fun observeMetadata(contentId: Long, type: Int, limit: Int, offset: Int): LiveData<List<Metadata>>

    @Query("SELECT * FROM metadata WHERE serverId = :serverId AND contentId = :contentId")
    suspend fun getMetadata(serverId: Long, contentId: Long): Metadata?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMetadata(metadata: Metadata)

    /**
     * Emits the first row matching user, type and contentId, or null when none matches.
     */
    @Query("SELECT * FROM metadata WHERE userId = :userId AND type = :type AND contentId = :contentId")
    fun observeMetadataCount(userId: Long, type: Int, contentId: Long): LiveData<Metadata?>

    /**
     * The inner UNION ALL lists the user's own rows before other users' rows for the same type and
     * content, then the outer LIMIT and OFFSET cut one page from that list; with three own rows,
     * limit 10 and offset 0, those three lead the page.
     */
    @Query("SELECT * FROM (SELECT * FROM metadata WHERE type = :type AND contentId = :contentId AND userId = :userId UNION ALL SELECT * FROM metadata WHERE type = :type AND contentId = :contentId AND userId != :userId) LIMIT :limit OFFSET :offset")
    suspend fun updateMetadataScore(contentId: Long, userId: Long, type: Int, limit: Int, offset: Int): List<Metadata>
}
