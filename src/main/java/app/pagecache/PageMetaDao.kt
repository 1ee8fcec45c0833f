/*
 * Stores and reads the last read page per book and user: getCount gives 0 when no row exists, and
 * each insert is stamped with the current time in whole seconds.
 */
package app.pagecache

import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.db.AppDatabase2
import app.db.LastPositionEntity

class PageMetaDao(db: AppDatabase2) {
    private val queryExecutor = db.getLastPositions()

    suspend fun getCount(bookId: Long, userId: Long): Int {
        return queryExecutor.getLastPosition(bookId, userId).awaitAsOneOrNull()?.toInt() ?: 0
    }
    suspend fun insertWithTimestamp(bookId: Long, userId: Long, page: Int) {
        queryExecutor.insertLastPosition(LastPositionEntity(bookId, userId, page.toLong(), System.currentTimeMillis() / 1000))
    }
}
