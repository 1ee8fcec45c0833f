package app.dao

import androidx.room.Dao
import com.norletor.mahak.model.WinnersData

/**
 * The `winners` table: the winners of one campaign or competition (its parent), kept as the JSON
 * the server sent; WinnersDaoImpl holds the queries.
 */
@Dao
interface WinnersDao {
    suspend fun deleteByParent(parentId: Long, parentType: Int)

    suspend fun insert(data: WinnersData)
}
