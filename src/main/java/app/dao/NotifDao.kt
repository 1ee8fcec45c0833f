/*
 * Room queries for the notifs table: insert one notification, replacing a clashing row, and watch
 * one user's notification for an action.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norletor.mahak.model.Notif

/**
 * The notifs table; NotifDaoImpl holds the queries below.
 */
@Dao
interface NotifDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotif(notif: Notif): Long

    /**
     * LIKE treats % and _ in action as wildcards.
     */
    @Query("SELECT * FROM notifs WHERE userId = :id AND `action` LIKE :action LIMIT 1")
    fun getNotif(id: Long, action: String): LiveData<Notif?>
}
