package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.norletor.mahak.model.Notation

/**
 * The notation table (quotes and reviews of contents, the latest ones kept on the device);
 * NotationDaoImpl holds the query below.
 */
@Dao
interface NotationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(notations: List<Notation>)
}
