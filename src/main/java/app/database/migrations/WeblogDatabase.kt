/*
 * Opens the SQLite file "weblog.db" through an Android SQLDelight driver, switches it to
 * write-ahead logging each time it is opened, and wraps the resulting database in a
 * WeblogRepository. Kotlin builds the object, and so opens the database, the first time any member
 * is used. Callers either take the repository from getAppDatabase or use the suspend helpers,
 * which forward to it. Inserts run inside a database transaction, so the count check, the pruning
 * and the save happen as one unit.
 */
package app.database.migrations

import app.cash.sqldelight.async.coroutines.synchronous
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.dao.WeblogRepository
import app.data.NetworkMonitor
import com.norletor.mahak.core.data.model.Weblog
import androidx.sqlite.db.SupportSQLiteDatabase

object WeblogDatabase {

    private val database: ReaderDatabase = run {

        val driverFactory = ReaderDatabase.companion.createFactory().synchronous()
        val networkMonitor = NetworkMonitor.getApplication()
        val callbackFactory = ReaderDatabase.companion.createFactory().synchronous()
        val callback = object : AndroidSqliteDriver.Callback(
            callbackFactory,
        ) {
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)

                // Switch the opened database to write-ahead logging.
                val cursor = db.query("PRAGMA JOURNAL_MODE = WAL")
                cursor.moveToFirst()
                cursor.close()
            }
        }
        ReaderDatabase.companion.createDatabase(
            AndroidSqliteDriver(
                driverFactory,
                networkMonitor,
                "weblog.db",
                callback = callback
            )
        )
    }
    private val appDatabase: WeblogRepository = WeblogRepository(database)

    @JvmStatic
    fun getAppDatabase(): WeblogRepository {
        return appDatabase
    }

    /**
     * Forwards maxItems straight to getPage and returns whatever that call returns.
     */
    suspend fun trimTo(maxItems: Long) = appDatabase.getPage(maxItems)

    suspend fun clearAll() {
        appDatabase.clearAll()
    }

    fun observeAll() = appDatabase.createPager()


    /**
     * Saves a weblog row in a transaction, first deleting 500 rows when more than 1000 exist.
     */
    suspend fun insertWeblog(weblog: Weblog) = database.transactionWithResult {
        val count = appDatabase.countAll()
        // For example, a count of 1001 calls deleteById(500) before saving, while a count of
        // exactly 1000 goes straight to the save.
        if (count > 1000L) {
            appDatabase.deleteById(500)
        }
        appDatabase.saveWeblog(weblog)
    }
}
