/*
 * Implements the generated vocabulary database over one SqlDriver, sharing it between a single
 * transacter and a single query object that the getters return unchanged. The nested Schema
 * creates the storage asynchronously: a search history table with a unique index on its term, and
 * a separate table of vocabulary and translation pairs.
 */
package app.database

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import vocabulary.db.VocabularyDatabase as Database
import vocabulary.db.VocabularyQueries
import vocabulary.db.VocabularyTransacter

internal class VocabularyDatabase(
    driver: SqlDriver,
) : TransacterImpl(
    driver,
), Database {

    private val transacter: VocabularyTransacter = VocabularyTransacter(driver)

    override fun getTransacter(): VocabularyTransacter = transacter

    private val queries: VocabularyQueries = VocabularyQueries(driver)

    override fun getQueries(): VocabularyQueries = queries

    /**
     * Every statement is awaited before the next starts, so the index is only created once
     * SearchHistoryEntity exists.
     */
    object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
        override val version: Long
            get() = 1

        override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            driver.execute(
                null,
                """
                |CREATE TABLE IF NOT EXISTS SearchHistoryEntity (
                | `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                | `vocabulary` TEXT NOT NULL
                |)
                """.trimMargin(),
                0
            ).await()
            // This table has no key or unique constraint, so the same vocabulary and translation
            // pair can be stored more than once.
            driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS `vocabularies` (
            |  `vocabulary` TEXT NOT NULL,
            |  `translation` TEXT NOT NULL
            |)
            """.trimMargin(), 0).await()
            // Under SQLite's default conflict handling, a second history row with an existing
            // vocabulary value is rejected. IF NOT EXISTS lets create run again without failing.
            driver.execute(
                null,
                """CREATE UNIQUE INDEX IF NOT EXISTS `index_SearchHistoryEntity_vocabulary` ON `SearchHistoryEntity` (`vocabulary`)""".trimIndent(),
                0
            ).await()
        }

        // Only one schema version exists, so there is nothing to migrate
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
        }
    }
}
