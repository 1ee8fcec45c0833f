package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norletor.mahak.model.PageConfig

/**
 * The view styles (PageConfig) the pages are drawn with, kept in step with the server through
 * their lastChange; PageConfigDaoImpl holds the queries below.
 */
@Dao
interface PageConfigDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(configs: List<PageConfig>)

    /** The newest lastChange stored; 0 when there is none. */
    @Query("SELECT MAX(lastChange) FROM PageConfig")
    suspend fun getLastChange(): Long
}
