package app.database.migrations

import R4.b_2
import U4.d_2
import app.dao.WeblogRepository
import app.data2.NetworkMonitor
import com.norletor.mahak.core.data.model.Weblog
import androidx.sqlite.db.SupportSQLiteDatabase

object WeblogDatabase {

    /**
     * Built once, when the object is first touched; every caller shares this one connection to
     * "weblog.db".
     */
    private val database: ReaderDatabase = run {

        val driverFactory = b_2.a(
            ReaderDatabase.createFactory()
        )
        val networkMonitor = NetworkMonitor.getApplication()
        val callbackFactory = b_2.a(ReaderDatabase.createFactory())
        val callback = object : d_2.a_2(
            callbackFactory,
        ) {
            override fun b(db: SupportSQLiteDatabase) {
                super.b(db)

                // Switch the opened database to write-ahead logging.
                val cursor = db.query("PRAGMA JOURNAL_MODE = WAL")
                cursor.moveToFirst()
                cursor.close()
            }
        }
        ReaderDatabase.createDatabase(
            d_2(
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

    suspend fun trimTo(maxItems: Long): Unit = appDatabase.getPage(maxItems)

    suspend fun clearAll() {
        appDatabase.clearAll()
    }

    fun observeAll() = appDatabase.createPager()


    /**
     * Saves a weblog row in a transaction, first deleting 500 rows when more than 1000 exist.
     */
    suspend fun insertWeblog(weblog: Weblog) = database.b {
        val count = appDatabase.countAll()
        // The check is strictly greater, so at exactly 1000 rows nothing is deleted and the table
        // can reach 1001 before trimming starts.
        if (count > 1000L) {
            appDatabase.deleteById(500)
        }
        appDatabase.saveWeblog(weblog)
    }
}
