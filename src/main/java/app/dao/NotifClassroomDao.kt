package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norletor.mahak.model.NotifClassroom

/**
 * The user's classroom notices (lessons starting, waiting, expired), per language;
 * NotifClassroomDaoImpl holds the queries below.
 */
@Dao
interface NotifClassroomDao {
    @Query("SELECT * FROM NotifClassroom WHERE userId = :userId AND lang = :lang")
    fun observeNotifs(userId: Long, lang: String): LiveData<List<NotifClassroom>>

    @Query("DELETE FROM NotifClassroom WHERE userId = :userId AND lang = :lang")
    suspend fun deleteNotifs(userId: Long, lang: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(notifs: List<NotifClassroom>)
}
