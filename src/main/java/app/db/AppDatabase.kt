/*
 * Opens one SQLDelight database over the Android SQLite file epub.db when this object is first
 * used, and forwards each of its methods to one of two DAO wrappers built on that database.
 * Reading-position and page calls go through PageDao, while the stats calls go through
 * PageMetaDao. Every connection is switched to write-ahead logging when it opens. Only
 * insertAllInTransaction groups several calls into one database transaction.
 */
package app.db

import app.db.query.VersionedSchema
import app.pagecache.PageDao
import app.pagecache.PageMetaDao
import app.data.NetworkMonitor
import app.reader.BookHighlight
import androidx.sqlite.db.SupportSQLiteDatabase
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

internal object AppDatabase {

  /**
   * The same version-wrapped schema is handed to both the driver and its callback, so both work
   * with one schema version.
   */
  private val database: AppDatabase2 =
    run {
      AppDatabase2.Companion.INSTANCE.create(
            AndroidSqliteDriver(
              schema = VersionedSchema.wrapWithVersion(AppDatabase2.Companion.INSTANCE.schema),
              context = NetworkMonitor.getApplication(),
              name = "epub.db",
              callback =
                object :
                  AndroidSqliteDriver.Callback(VersionedSchema.wrapWithVersion(AppDatabase2.Companion.INSTANCE.schema)) {
                  override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    val cursor = db.query("PRAGMA JOURNAL_MODE = WAL")
                    cursor.moveToFirst()
                    cursor.close()
                  }
                },
            ),
        )
    }

  private val positionDao = PageDao(database)
  private val statsDao = PageMetaDao(database)

  suspend fun clearStats(bookId: Long, userId: Long) =
    statsDao.getCount(bookId, userId)

  suspend fun updateStats(bookId: Long, userId: Long, page: Int): Unit =
    statsDao.insertWithTimestamp(bookId, userId, page)

  fun observeLastPosition(bookId: Long, userId: Long) =
    positionDao.pagingFlow(bookId, userId)

  suspend fun updatePosition(highlight: BookHighlight) =
    positionDao.insertPage(highlight)

  suspend fun removeLastPosition(bookId: Long, userId: Long) {
    positionDao.deletePages(bookId, userId)
  }

  suspend fun queryPages(
    bookId: Long,
    userId: Long,
    page: String,
    limit: Int,
    offset: Int,
  ) = positionDao.loadPages(bookId, userId, page, limit, offset)

  suspend fun queryBookmarks(
    bookId: Long,
    userId: Long,
    sortBy: String,
    limit: Int,
    offset: Int,
  ) = positionDao.fetchPages(bookId, userId, sortBy, limit, offset)

  suspend fun insertPosition(highlight: BookHighlight) =
    positionDao.addPage(highlight)

  suspend fun deleteByBookId(bookId: Long, page: Int) {
    positionDao.removePagesFrom(bookId, page)
  }

  suspend fun updateProgress(bookId: Long, userId: Long, limit: Long): BookHighlight? {
    return positionDao.countPages(bookId, userId, limit)
  }

  suspend fun deleteByBook(bookId: Long, page: Int) =
    positionDao.findPage(bookId, page)

  suspend fun insertAll(bookIds: List<BookHighlight>) {
    positionDao.insertPages(bookIds)
  }

  suspend fun insertAllInTransaction(bookIds: List<Long>, page: Int) {
    // All deletions commit together or not at all; an empty list runs an empty transaction.
    database.transaction {
      for (bookId in bookIds) {
        deleteByBookId(bookId, page)
      }
    }
  }

}
