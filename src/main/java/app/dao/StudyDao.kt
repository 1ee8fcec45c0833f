package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norletor.mahak.model.ContentStudy

/**
 * The study table: the user's reading/listening/watching time per content, kept until posted;
 * StudyDaoImpl holds the queries below.
 */
@Dao
interface StudyDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(study: ContentStudy): Long

    @Query("SELECT * FROM study WHERE state = 0 ORDER BY createdAt LIMIT :limit")
    suspend fun getPending(limit: Int): List<ContentStudy>

    @Query("DELETE FROM study WHERE id = :id")
    suspend fun deleteById(id: Long)
}
