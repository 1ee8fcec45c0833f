package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norletor.mahak.model.Work
import com.norletor.mahak.model.WorkMy
import com.norletor.mahak.model.WorkReview
import com.norletor.mahak.model.WorkTop
import com.norletor.mahak.model.WorkWinner

/**
 * The work tables (work, WorkMy, WorkTop, WorkWinner, WorkReview), each keyed by a scope
 * (parentId) and sub scope (pageId). ContentRepository.replaceScheduled clears one table's rows for a
 * scope and then inserts the new list into that same table; the method names are the callers'.
 */
@Dao
interface WorkDao {
    @Query("DELETE FROM work WHERE parentId = :scopeId AND pageId = :subScopeId")
    suspend fun deleteWorkOwner(scopeId: Long, subScopeId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertWorks(works: List<Work>)

    @Query("DELETE FROM WorkMy WHERE userId = :userId AND parentId = :scopeId AND pageId = :subScopeId")
    suspend fun countWorksByUser(userId: Long, scopeId: Long, subScopeId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWorkWinners(works: List<WorkMy>)

    @Query("DELETE FROM WorkTop WHERE parentId = :scopeId AND pageId = :subScopeId")
    suspend fun clearWorkReviews(scopeId: Long, subScopeId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWorkMyList(works: List<WorkTop>)

    @Query("DELETE FROM WorkWinner WHERE parentId = :scopeId AND pageId = :subScopeId")
    suspend fun deleteWorkOwnedBy(scopeId: Long, subScopeId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWorks(works: List<WorkWinner>)

    @Query("DELETE FROM WorkReview WHERE parentId = :scopeId AND pageId = :subScopeId")
    suspend fun clearWorkTops(scopeId: Long, subScopeId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWorkTops(works: List<WorkReview>)
}
