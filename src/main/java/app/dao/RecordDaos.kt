/*
 * Deletes, updates and small look-ups on several app tables, each exposed as a Room DAO interface
 * whose @Query text spells out the statement. RecordSql implements all nine interfaces with
 * hand-written SQL that repeats those texts. Writes go through one exec helper and reads through
 * cursor queries, each on the IO dispatcher against Room's open helper. Statements run one by one
 * with no shared transaction, so a caller chaining several can be left with some applied if a
 * later one fails.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The small tables ContentRepository's record deletes and look-ups use (news, support questions,
// holidays, monthly summaries, manzers and the question children that mark them, group topics,
// provinces), with only the columns its calls name. Each DAO runs its SQL through RecordSql.

@Dao
interface NewsDao {
    @Query("DELETE FROM news WHERE id = :id")
    suspend fun deleteNews(id: Long)
}

@Dao
interface NewsUserStatusDao {
    @Query("DELETE FROM news_user_status WHERE newsId = :newsId AND userId = :userId")
    suspend fun deleteByNewsAndUser(newsId: Long, userId: Long)
}

@Dao
interface SupportQuestionDao {
    @Query("DELETE FROM support_question WHERE id = :id")
    suspend fun deleteSupportQuestionById(id: Long)
}

@Dao
interface HolidayDao {
    @Query("DELETE FROM holiday WHERE id = :id")
    suspend fun deleteHoliday(id: Long)
}

@Dao
interface MonthlySummaryDao {
    @Query("DELETE FROM monthly_summary WHERE id = :id")
    suspend fun deleteMonthlySummaryById(id: Long)
}

@Dao
interface ManzerDao {
    @Query("DELETE FROM manzer WHERE id = :id")
    suspend fun deleteManzerById(id: Long)
}

/** A question's children (support question 0, manzer 2, monthly summary 3, holiday 4); a deleted child is unmarked. */
@Dao
interface QuestionChildDao {
    /**
     * Clears the mark of one child row; all four keys must match, and a set matching no row
     * changes nothing.
     */
    @Query("UPDATE question_child SET marked = 0 WHERE parentId = :parentId AND dest = :dest AND childType = :childType AND childId = :childId")
    suspend fun updateMarked(parentId: Long, dest: Long, childType: Int, childId: Long)
}

@Dao
interface GroupTopicDao {
    /**
     * Only the status changes; id, type and categoryId must all match.
     */
    @Query("UPDATE group_topic SET status = :status WHERE id = :id AND type = :type AND categoryId = :categoryId")
    suspend fun updateGroupTopic(id: Long, type: String, status: Int, categoryId: Long)

    @Query("DELETE FROM group_topic WHERE status = :status AND categoryId = :categoryId AND type = :type")
    suspend fun deleteGroupTopics(status: Int, categoryId: Long, type: String)

    /**
     * Returns the ids in no stated order, and an empty list when nothing matches.
     */
    @Query("SELECT id FROM group_topic WHERE status = :status AND categoryId = :categoryId AND type = :type")
    suspend fun getGroupTopic(status: Int, categoryId: Long, type: String): List<Long>
}

@Dao
interface ProvinceDao {
    /** The province's name, empty when no province has this code. */
    @Query("SELECT name FROM province WHERE code = :code")
    suspend fun getProvinceName(code: String): String
}

/** Runs the record DAOs' SQL (the statements of their @Query texts) on the app database. */
class RecordSql(private val database: RoomDatabase) : NewsDao, NewsUserStatusDao, SupportQuestionDao, HolidayDao,
    MonthlySummaryDao, ManzerDao, QuestionChildDao, GroupTopicDao, ProvinceDao {

    /**
     * execSQL reports no row count, so a delete or update that matches nothing passes silently;
     * the args bind in the order the placeholders appear.
     */
    private suspend fun exec(sql: String, vararg args: Any?) = withContext(Dispatchers.IO) {
        database.openHelper.writableDatabase.execSQL(sql, args)
    }

    override suspend fun deleteNews(id: Long) = exec("DELETE FROM news WHERE id = ?", id)

    /**
     * Arguments follow the placeholders: newsId, then userId.
     */
    override suspend fun deleteByNewsAndUser(newsId: Long, userId: Long) =
        exec("DELETE FROM news_user_status WHERE newsId = ? AND userId = ?", newsId, userId)

    override suspend fun deleteSupportQuestionById(id: Long) = exec("DELETE FROM support_question WHERE id = ?", id)

    override suspend fun deleteHoliday(id: Long) = exec("DELETE FROM holiday WHERE id = ?", id)

    override suspend fun deleteMonthlySummaryById(id: Long) = exec("DELETE FROM monthly_summary WHERE id = ?", id)

    override suspend fun deleteManzerById(id: Long) = exec("DELETE FROM manzer WHERE id = ?", id)

    override suspend fun updateMarked(parentId: Long, dest: Long, childType: Int, childId: Long) =
        exec("UPDATE question_child SET marked = 0 WHERE parentId = ? AND dest = ? AND childType = ? AND childId = ?", parentId, dest, childType, childId)

    /**
     * The arguments are reordered against the parameters: status binds first because SET comes
     * before WHERE.
     */
    override suspend fun updateGroupTopic(id: Long, type: String, status: Int, categoryId: Long) =
        exec("UPDATE group_topic SET status = ? WHERE id = ? AND type = ? AND categoryId = ?", status, id, type, categoryId)

    override suspend fun deleteGroupTopics(status: Int, categoryId: Long, type: String) =
        exec("DELETE FROM group_topic WHERE status = ? AND categoryId = ? AND type = ?", status, categoryId, type)

    override suspend fun getGroupTopic(status: Int, categoryId: Long, type: String): List<Long> = withContext(Dispatchers.IO) {
        database.openHelper.readableDatabase.query(
            "SELECT id FROM group_topic WHERE status = ? AND categoryId = ? AND type = ?", arrayOf<Any?>(status, categoryId, type),
        ).use { c -> buildList { while (c.moveToNext()) add(c.getLong(0)) } }
    }

    /**
     * Only the first matching row is read; a NULL name, like a missing code, gives an empty
     * string.
     */
    override suspend fun getProvinceName(code: String): String = withContext(Dispatchers.IO) {
        database.openHelper.readableDatabase.query("SELECT name FROM province WHERE code = ?", arrayOf<Any?>(code))
            .use { c -> if (c.moveToFirst()) c.getString(0).orEmpty() else "" }
    }
}
