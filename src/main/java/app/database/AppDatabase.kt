/*
 * Implements the generated database interface on one SqlDriver. It hands out highlight and
 * last-position query objects that share that driver and the suspending transactions inherited
 * from SuspendingTransacterImpl. Schema builds the two tables at version 1 as asynchronous work,
 * and migrate leaves an existing database untouched.
 */
package app.database

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.db.AppDatabase2
import app.db.HighlightQueries
import app.db.LastPositionQueries

internal class AppDatabase(
    driver: SqlDriver,
) : SuspendingTransacterImpl(driver), AppDatabase2 {

    /**
     * Both query objects are created once, together with this object, so the getters below return
     * the same instances on every call.
     */
    private val highlights: HighlightQueries = HighlightQueries(driver)
    private val lastPositions: LastPositionQueries = LastPositionQueries(driver)
    override fun getHighlights() = highlights
    override fun getLastPositions() = lastPositions

    object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
        override val version: Long
            get() = 1

        /**
         * The two statements are awaited one after the other. IF NOT EXISTS means running create
         * on a database that already has these tables leaves them and their rows as they are.
         */
        override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {

            driver.execute(
                identifier = null,
                sql = """
                  CREATE TABLE IF NOT EXISTS HighlightEntity (
                  `clientId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                  `serverId` INTEGER NOT NULL,
                  `userId` INTEGER NOT NULL,
                  `bookId` INTEGER NOT NULL,
                  `page` INTEGER NOT NULL,
                  `pageLink` TEXT NOT NULL,
                  `startPosition` INTEGER NOT NULL,
                  `endPosition` INTEGER NOT NULL,
                  `text` TEXT NOT NULL,
                  `isUploaded` INTEGER NOT NULL,
                  `isDeleted` INTEGER NOT NULL,
                  `createdAt` INTEGER NOT NULL
                  )""".trimIndent(),
                parameters = 0
            ).await()
            // Only bookId is the key, so this table keeps at most one row per book whatever the
            // userId; createdAt is its only nullable column.
            driver.execute(
                identifier = null,
                sql = """
                  CREATE TABLE IF NOT EXISTS LastPositionEntity (
                  `bookId` INTEGER NOT NULL,
                  `userId` INTEGER NOT NULL,
                  `page` INTEGER NOT NULL,
                  `createdAt` INTEGER,
                  PRIMARY KEY(`bookId`)
                  )""".trimIndent(),
                parameters = 0
            ).await()
        }

        // Only version 1 exists, so there is nothing to migrate.
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {}
    }
}
