/*
 * Reads and writes a user's FenraNia rows through hand-written SQL on the open helper. Every query
 * names its columns in the order of COLUMNS, so insertAll's arguments and read's fixed indexes
 * line up. Reads either watch the table (a LiveData count, a paging source) or run once. Writes go
 * through runInTransaction, so table observers are told when the write commits.
 */
package app.dao

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.paging.LimitOffsetPagingSource
import com.norletor.mahak.model.FenraNia

/** FenraNiaDao over the `FenraNia` table (id is the key; see Migration76To77). */
class FenraNiaDaoImpl(private val database: RoomDatabase) : FenraNiaDao {

    /**
     * Reruns the count each time the FenraNia table is invalidated; a user with no picked stories
     * yields 0.
     */
    override fun observeSelectedCount(userId: Long): LiveData<Int> =
        database.invalidationTracker.createLiveData(arrayOf("FenraNia"), false) {
            database.openHelper.readableDatabase.query(
                "SELECT COUNT(*) FROM `FenraNia` WHERE `userId` = ? AND `isSelected` = 1", arrayOf<Any?>(userId),
            ).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
        }

    override fun pagingSource(userId: Long, lang: String): PagingSource<Int, FenraNia> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT $COLUMNS FROM `FenraNia` WHERE `userId` = ? AND `lang` = ? ORDER BY `priority`", 2)
        query.bindLong(1, userId)
        query.bindString(2, lang)
        // The paging source adds its own LIMIT and OFFSET to this query and refreshes after
        // changes to FenraNia; convertRows maps each page's rows with read.
        return object : LimitOffsetPagingSource<FenraNia>(query, database, "FenraNia") {
            override fun convertRows(cursor: Cursor): List<FenraNia> =
                buildList { while (cursor.moveToNext()) add(read(cursor)) }
        }
    }

    override suspend fun insertAll(stories: List<FenraNia>) {
        // Inside a Room transaction, so observers of the table hear of the change when it ends; run
        // on the caller's thread, which inside ContentRepository.runInDatabase holds the transaction.
        database.runInTransaction(Runnable {
            stories.forEach {
                // INSERT OR REPLACE means a story whose id already exists overwrites that row;
                // isSelected is stored as 1 or 0.
                database.openHelper.writableDatabase.execSQL(
                    "INSERT OR REPLACE INTO `FenraNia` ($COLUMNS) VALUES (?,?,?,?,?,?,?,?,?,?)",
                    arrayOf<Any?>(it.id, it.userId, it.title, it.desc, it.pic, it.audio, it.priority, it.lang,
                        if (it.isSelected) 1 else 0, it.createdAt),
                )
            }
        })
    }

    /**
     * Runs on the caller's thread with no dispatcher switch. The id finds the row, and userId plus
     * isSelected = 1 filter it, so an unpicked story gives null.
     */
    override suspend fun getSelected(userId: Long, id: Long): FenraNia? =
        database.openHelper.readableDatabase.query(
            "SELECT $COLUMNS FROM `FenraNia` WHERE `userId` = ? AND `id` = ? AND `isSelected` = 1 LIMIT 1", arrayOf<Any?>(userId, id),
        ).use { c -> if (c.moveToFirst()) read(c) else null }

    override suspend fun deleteUnselected(userId: Long) {
        database.runInTransaction(Runnable {
            database.openHelper.writableDatabase.execSQL(
                "DELETE FROM `FenraNia` WHERE `userId` = ? AND `isSelected` = 0", arrayOf<Any?>(userId),
            )
        })
    }

    /**
     * Indexes 0 to 9 follow COLUMNS; reordering that string without these indexes would mix up the
     * fields.
     */
    private fun read(c: Cursor) = FenraNia(
        id = c.getLong(0),
        userId = c.getLong(1),
        title = if (c.isNull(2)) null else c.getString(2),
        desc = if (c.isNull(3)) null else c.getString(3),
        pic = if (c.isNull(4)) null else c.getString(4),
        audio = c.getString(5),
        priority = c.getInt(6),
        lang = if (c.isNull(7)) null else c.getString(7),
        isSelected = c.getInt(8) != 0,
        createdAt = c.getLong(9),
    )

    private companion object {
        const val COLUMNS = "`id`,`userId`,`title`,`desc`,`pic`,`audio`,`priority`,`lang`,`isSelected`,`createdAt`"
    }
}
