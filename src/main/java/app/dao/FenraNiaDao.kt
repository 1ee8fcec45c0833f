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
}
