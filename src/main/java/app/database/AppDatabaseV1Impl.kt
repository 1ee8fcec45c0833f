/*
 * Version 1 schema of the crash-report store: a fresh database gets a single crash table, and
 * migrate runs no statements for any pair of versions. The query object is built once, on the same
 * driver the transacter is given, and each getDao call returns it.
 */
package app.database

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.database.migrations.CrashQueries
import app.database.migrations.StudyDatabase

internal class AppDatabaseV1Impl(
    driver: SqlDriver
) : SuspendingTransacterImpl(driver), StudyDatabase {

    private val dao: CrashQueries = CrashQueries(driver)
    override fun getDao(): CrashQueries = dao

    object SchemaV1 : SqlSchema<QueryResult.AsyncValue<Unit>> {
        override val version: Long
            get() = 1L

        /**
         * Runs one statement with no bound parameters and completes only after the driver's result
         * is awaited.
         */
        override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            driver.execute(
                null,
                """CREATE TABLE IF NOT EXISTS crash (
`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
`userId` INTEGER,
`deviceId` TEXT NOT NULL ,
`deviceManufacturer` TEXT NOT NULL,
`deviceModel` TEXT NOT NULL,
`appVersionCode` INTEGER NOT NULL,
`appVersionName` TEXT NOT NULL,
`osVersion` TEXT NOT NULL,
`type` INTEGER NOT NULL,
`message` TEXT,
`stackTrace` TEXT,
`state` INTEGER NOT NULL,
`createdAt` INTEGER NOT NULL
)""".trimIndent(),
                0,
            ).await()
        }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
        }
    }
}
