/*
 * Declares Room queries on UserActivity. There is an insert that replaces on conflict and returns
 * the row id, and two reads of pending (state 0) rows split by whether actionId is set. There is
 * also a delete by id and a read of one user's distinct entity ids.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norletor.mahak.model.UserActivity

/**
 * The UserActivity table; UserActivityDaoImpl holds the queries below (the names are the impl's).
 */
@Dao
interface UserActivityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(activities: UserActivity): Long

    /**
     * The id argument is the row limit: 5 returns the five oldest matching rows.
     */
    @Query("SELECT * FROM UserActivity WHERE state = 0 AND actionId IS NULL ORDER BY createdAt LIMIT :id")
    suspend fun deleteById(id: Int): List<UserActivity>

    @Query("SELECT * FROM UserActivity WHERE state = 0 AND actionId IS NOT NULL ORDER BY createdAt LIMIT :id")
    suspend fun getById(id: Int): List<UserActivity>

    @Query("DELETE FROM UserActivity WHERE id = :olderThan")
    suspend fun deleteOlderThan(olderThan: Long)

    @Query("SELECT DISTINCT entityId FROM UserActivity WHERE userId = :userId AND entityId IS NOT NULL")
    suspend fun getEntityIds(userId: Long): List<Long>
}
