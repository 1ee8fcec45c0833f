/*
 * Declares Room queries on the classroom table: a bulk insert, two deletes and two lookups scoped
 * to userId and lang, each lookup offered as LiveData and as a suspend call.
 */
package app.classroom

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norletor.mahak.model.Classroom

/**
 * The classroom table; ClassroomDaoImpl holds the queries below.
 */
@Dao
interface ClassroomDao {
    /**
     * With REPLACE, a classroom that clashes on a key overwrites the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(classrooms: List<Classroom>)

    @Query("DELETE FROM classroom WHERE userId = :userId")
    suspend fun deleteByUserId(userId: Long)

    /**
     * Only rows in this lang are removed, while deleteByUserId clears the user's rows in every
     * lang.
     */
    @Query("DELETE FROM classroom WHERE userId = :userId AND lang = :lang")
    suspend fun deleteClassrooms(userId: Long, lang: String)

    @Query("SELECT * FROM classroom WHERE userId = :userId AND lang = :lang ORDER BY priority")
    fun observeByUserAndLang(userId: Long, lang: String): LiveData<List<Classroom>>

    @Query("SELECT * FROM classroom WHERE userId = :userId AND lang = :lang ORDER BY priority")
    suspend fun getByUserAndLang(userId: Long, lang: String): List<Classroom>

    /**
     * Emits null while no row matches all three values.
     */
    @Query("SELECT * FROM classroom WHERE userId = :userId AND lang = :lang AND classId = :classId")
    fun observeByUserLangClass(userId: Long, lang: String, classId: Long): LiveData<Classroom?>

    @Query("SELECT * FROM classroom WHERE userId = :userId AND lang = :lang AND classId = :classId")
    suspend fun getByUserLangClass(userId: Long, lang: String, classId: Long): Classroom?
}
