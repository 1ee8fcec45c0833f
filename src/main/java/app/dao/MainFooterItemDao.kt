package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norletor.mahak.model.MainFooterItem

/**
 * The main screen's footer (bottom bar) pages, per user and language; MainFooterItemDaoImpl holds
 * the queries below.
 */
@Dao
interface MainFooterItemDao {
    @Query("SELECT * FROM MainFooterItem WHERE userId = :userId AND lang = :lang ORDER BY priority")
    fun observeItems(userId: Long, lang: String): LiveData<List<MainFooterItem>>

    @Query("DELETE FROM MainFooterItem WHERE userId = :userId AND lang = :lang")
    suspend fun deleteItems(userId: Long, lang: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<MainFooterItem>)
}
