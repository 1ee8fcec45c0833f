/*
 * Wraps a SqlDriver as a ReaderDatabase with suspending transactions and one WeblogQueries
 * instance. WeblogSchema builds and upgrades WeblogTable at schema version 2. A fresh database
 * goes through create, which makes the table with its nullable error column in one step. An
 * existing one goes through migrate, which interleaves migrateBetween schema steps with caller
 * AfterVersion callbacks. Each statement is awaited inside QueryResult.AsyncValue, so the steps
 * run strictly in order.
 */
package app.database

import app.database.migrations.ReaderDatabase
import app.database.migrations.WeblogQueries
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

internal class WeblogDatabaseImpl(driver: SqlDriver) : SuspendingTransacterImpl(driver), ReaderDatabase {
    /**
     * Built once per database, so every getDao call returns the same query object.
     */
    private val dao = WeblogQueries(driver)
    override fun getDao() = dao

    internal object WeblogSchema : SqlSchema<QueryResult.AsyncValue<Unit>> {
        override val version: Long
            get() = 2L

        override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            driver.execute(
                identifier = null,
                sql = """
          |CREATE TABLE IF NOT EXISTS WeblogTable (
          |`id` INTEGER PRIMARY KEY AUTOINCREMENT,
          |`request` TEXT NOT NULL,
          |`response` TEXT NOT NULL,
          |`error` TEXT
          |)
        """.trimMargin(),
                parameters = 0
            ).await()
        }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            // Records how far the schema has been applied, so each callback runs only once the
            // schema reaches afterVersion + 1. Example: old 1, new 2, one callback after 1.
            // migrateBetween(1, 2) runs, then the callback, and lastVersion becomes 2.
            var lastVersion = oldVersion

            // Run the schema steps up to each callback's version in ascending order
            callbacks
                .filter { it.afterVersion in oldVersion until newVersion }
                .sortedBy { it.afterVersion }
                .forEach { callback ->
                    migrateBetween(driver, oldVersion = lastVersion, newVersion = callback.afterVersion + 1).await()
                    callback.block(driver)
                    lastVersion = callback.afterVersion + 1
                }
            // Applies any steps left after the last callback, or the whole range when no callback
            // falls inside it.
            if (lastVersion < newVersion) {
                migrateBetween(driver, lastVersion, newVersion).await()
            }
        }

        private fun migrateBetween(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            // The 1 to 2 step is the only one. It runs for any range that starts at or below 1 and
            // ends above 1, and a start of 2 does nothing.
            if (oldVersion <= 1L && newVersion > 1L) {
                // IF NOT EXISTS lets this step run whether or not a version 1 table is already
                // there.
                driver.execute(
                    identifier = null,
                    sql = """
          |CREATE TABLE IF NOT EXISTS WeblogTable (
          |`id` INTEGER PRIMARY KEY AUTOINCREMENT,
          |`request` TEXT NOT NULL,
          |`response` TEXT NOT NULL
          |)
        """.trimMargin(),
                    parameters = 0
                ).await()
                driver.execute(
                    identifier = null,
                    sql = """
          |ALTER TABLE WeblogTable ADD COLUMN `error` TEXT
        """.trimMargin(),
                    parameters = 0
                ).await()
            }
        }
    }
}
