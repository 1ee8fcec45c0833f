package app.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import com.norletor.mahak.model.FenraNia

/**
 * The `FenraNia` table of AppDatabase: the night stories kept for a user (written from
 * ContentRepository's calls for FenraNiaViewModel); FenraNiaDaoImpl holds the queries.
 */
@Dao
interface FenraNiaDao {
    /** How many of the user's stories are picked, as it changes. */
    fun observeSelectedCount(userId: Long): LiveData<Int>

    /** The user's stories in [lang], in list order, page by page. */
    fun pagingSource(userId: Long, lang: String): PagingSource<Int, FenraNia>

    suspend fun insertAll(stories: List<FenraNia>)

    /** The user's story [id] if the user picked it, else null. */
    suspend fun getSelected(userId: Long, id: Long): FenraNia?

    /** Drops the user's stories that the user did not pick. */
    suspend fun deleteUnselected(userId: Long)
}
