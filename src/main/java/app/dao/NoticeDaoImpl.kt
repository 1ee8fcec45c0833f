/*
 * Reads and writes the Notice table with raw SQL through Room's open helper, moving each suspend
 * call to the IO dispatcher. Every read maps rows with read, which takes the nine columns by
 * position, so each SELECT must list them in that order. insertAll and updateAll share one
 * transactional INSERT OR REPLACE loop, and the unread LiveData re-queries whenever Notice
 * changes.
 */
package app.dao

import androidx.room.RoomDatabase
import com.norletor.mahak.model.Notice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * NoticeDao over the Notice table (`id` is the server id; one row per user and notice). New
 * notices are inserted, stored ones have their fields rewritten with the read flag they carry.
 */
class NoticeDaoImpl(private val database: RoomDatabase) : NoticeDao {

    override suspend fun getNotice(userId: Long, serverId: Long): Notice? = withContext(Dispatchers.IO) {
        database.openHelper.readableDatabase.query(
            "SELECT `id`,`title`,`description`,`icon`,`pic`,`createdAt`,`userId`,`lang`,`isRead` FROM `Notice` WHERE `userId` = ? AND `id` = ? LIMIT 1",
            arrayOf<Any?>(userId, serverId),
        ).use { c ->
            if (!c.moveToFirst()) return@use null
            // Reached only when a row exists; LIMIT 1 makes it the only one.
            read(c)
        }
    }

    /**
     * Indexes 0 to 8 follow the SELECT lists; title, description, icon and pic stay null when
     * stored as NULL.
     */
    private fun read(c: android.database.Cursor) = Notice(
                c.getLong(0),
                if (c.isNull(1)) null else c.getString(1),
                if (c.isNull(2)) null else c.getString(2),
                if (c.isNull(3)) null else c.getString(3),
                if (c.isNull(4)) null else c.getString(4),
                c.getLong(5),
            ).apply {
                this.userId = c.getLong(6)
                // A NULL lang falls back to an empty string.
                lang = c.getString(7) ?: ""
                // Any non-zero stored value reads as read, so 1 and 2 both give true.
                isRead = c.getInt(8) != 0
            }

    override suspend fun getLastCreatedAt(userId: Long): Long? = withContext(Dispatchers.IO) {
        // MAX over no rows still yields one row holding NULL, which becomes a null result.
        database.openHelper.readableDatabase.query("SELECT MAX(`createdAt`) FROM `Notice` WHERE `userId` = ?", arrayOf<Any?>(userId))
            .use { c -> if (c.moveToFirst() && !c.isNull(0)) c.getLong(0) else null }
    }

    override fun observeUnread(userId: Long): androidx.lifecycle.LiveData<List<Notice>> =
        database.invalidationTracker.createLiveData(arrayOf("Notice"), false) {
            database.openHelper.readableDatabase.query(
                "SELECT `id`,`title`,`description`,`icon`,`pic`,`createdAt`,`userId`,`lang`,`isRead` FROM `Notice` WHERE `userId` = ? AND `isRead` = 0 ORDER BY `createdAt` DESC",
                arrayOf<Any?>(userId),
            ).use { c -> buildList { while (c.moveToNext()) add(read(c)) } }
        }

    override suspend fun insertAll(notices: List<Notice>) = write(notices)

    override suspend fun updateAll(notices: List<Notice>) = write(notices)

    /**
     * A user and id pair that matches no row changes nothing and raises no error.
     */
    override suspend fun updateStatus(userId: Long, serverId: Long, isRead: Int) = withContext(Dispatchers.IO) {
        database.openHelper.writableDatabase.execSQL(
            "UPDATE `Notice` SET `isRead` = ? WHERE `userId` = ? AND `id` = ?", arrayOf<Any?>(isRead, userId, serverId))
    }

    /**
     * The whole list is written in one transaction; an exception skips setTransactionSuccessful,
     * so endTransaction rolls back every row of the batch. A row clashing on a unique key is
     * replaced whole, taking the read flag the notice carries.
     */
    private suspend fun write(notices: List<Notice>) = withContext(Dispatchers.IO) {
        val db = database.openHelper.writableDatabase
        db.beginTransaction()
        try {
            for (n in notices) {
                db.execSQL(
                    "INSERT OR REPLACE INTO `Notice` (`id`,`title`,`description`,`icon`,`pic`,`createdAt`,`userId`,`lang`,`isRead`) VALUES (?,?,?,?,?,?,?,?,?)",
                    arrayOf<Any?>(n.getServerId(), n.title, n.description, n.icon, n.pic, n.createdAt, n.userId, n.lang, if (n.isRead) 1 else 0),
                )
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
