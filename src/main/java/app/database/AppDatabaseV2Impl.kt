/*
 * Version 2 schema of the account store, with a UserData table and an account table, each carrying
 * a unique index. create builds these for a fresh install. migrate moves an older database up to
 * newVersion in steps split at each callback's version and runs each callback between steps.
 * buildMigration holds the one step that changes anything, 1 to 2. Both query objects are built on
 * the driver the transacter is given.
 */
package app.database

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.account.AccountQueries
import app.account.UserDao
import app.database.migrations.AppDatabase

internal class AppDatabaseV2Impl(
    driver: SqlDriver
) : SuspendingTransacterImpl(driver), AppDatabase {

    override fun getAccountQueries() = accountQueries
    override fun getUserDao() = userDataQueries

    private val userDataQueries: UserDao = UserDao(driver)
    private val accountQueries: AccountQueries = AccountQueries(driver)

    object SchemaV2 : SqlSchema<QueryResult.AsyncValue<Unit>> {
        override val version: Long
            get() = 2L

        // A fresh install builds the version 2 tables and their unique indexes directly. Upgrades
        // go through buildMigration, whose 1-to-2 step ends by running these same statements.
        override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            driver.execute(
                null,
                """
CREATE TABLE IF NOT EXISTS `UserData` (
`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
`userId` INTEGER NOT NULL,
`parentId` INTEGER,
`firstName` TEXT,
`lastName` TEXT,
`username` TEXT,
`userLevel` INTEGER NOT NULL,
`gender` INTEGER NOT NULL,
`ageGroup` TEXT NOT NULL,
`email` TEXT,
`mobile` TEXT,
`avatar` TEXT,
`country` TEXT,
`state` TEXT,
`county` TEXT,
`city` TEXT,
`birthDate` INTEGER,
`commentCount` INTEGER NOT NULL,
`readCount` INTEGER NOT NULL,
`paintingCount` INTEGER NOT NULL,
`quoteCount` INTEGER NOT NULL,
`bookmarkCount` INTEGER NOT NULL,
`appUsageTime` INTEGER NOT NULL,
`walletAmount` INTEGER NOT NULL,
`currencyUnit` TEXT,
`changeToman` INTEGER NOT NULL,
`starCount` INTEGER NOT NULL,
`subscribeStartTime` INTEGER NOT NULL,
`subscribeExpiryTime` INTEGER NOT NULL,
`supportStartTime` INTEGER NOT NULL,
`supportExpirationTime` INTEGER NOT NULL,
`rank` INTEGER NOT NULL,
`score` INTEGER NOT NULL,
`narrationCount` INTEGER NOT NULL,
`scoreToOtherCount` INTEGER NOT NULL,
`campaignCount` INTEGER NOT NULL,
`purchasesCount` INTEGER NOT NULL,
`mahakStarCount` TEXT,
`setPCode` INTEGER NOT NULL,
`setOCode` INTEGER NOT NULL,
`fields` TEXT,
`elements` TEXT)
    """.trimIndent(),
                0,
            ).await()
            driver.execute(
                null,
                """
CREATE TABLE IF NOT EXISTS `account` (
`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
`userId` INTEGER NOT NULL,
`parentId` INTEGER,
`username` TEXT,
`token` TEXT NOT NULL,
`refreshToken` TEXT NOT NULL,
`level` INTEGER NOT NULL,
`expire` INTEGER NOT NULL,
`isSelected` INTEGER NOT NULL,
`debug` INTEGER
)
    """.trimIndent(),
                0,
            ).await()

            // Each userId may appear in at most one UserData row; inserting a second fails with a
            // constraint error.
            driver.execute(
                null,
                """CREATE UNIQUE INDEX IF NOT EXISTS `index_UserData_userId` ON `UserData` (`userId`)""",
                0,
            ).await()
            // Uniqueness in account is on the pair, so one userId may hold several usernames;
            // under SQLite's rules, rows whose username is NULL never count as equal to each
            // other.
            driver.execute(
                null,
                """CREATE UNIQUE INDEX IF NOT EXISTS `index_account_userId_username` ON `account` (`userId`, `username`)""",
                0,
            ).await()
        }

        @Suppress("NAME_SHADOWING")
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            // A local copy that moves forward past each applied callback, so the next step starts
            // where the last one ended.
            var oldVersion = oldVersion
            // Only callbacks whose afterVersion lies from oldVersion up to but not including
            // newVersion run, lowest first. Example: old 1, new 2, one callback after 1: the
            // database is migrated 1 to 2, the callback runs, oldVersion becomes 2 and the final
            // step is skipped.
            callbacks
                .filter { it.afterVersion.toLong() in oldVersion..<newVersion }
                .sortedBy { it.afterVersion }
                .forEach { callback ->
                    buildMigration(
                        driver = driver,
                        from = oldVersion,
                        to = callback.afterVersion.toLong() + 1L
                    ).await()

                    // The callback sees the database already at afterVersion + 1.
                    callback.block(driver)
                    oldVersion = callback.afterVersion.toLong() + 1L
                }
            // Covers the span after the last callback, or the whole range when no callback
            // applied.
            if (oldVersion < newVersion) {
                buildMigration(driver, oldVersion, newVersion).await()
            }
        }

        private fun buildMigration(driver: SqlDriver, from: Long, to: Long): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            // Only a range that crosses from version 1 to above 1 does anything; a call with from
            // at 2 or higher runs no statements.
            if (from <= 1L && to > 1L) {
                // The table is created without debug and the column is added afterwards, which
                // leaves it with the same columns that create gives a fresh install.
                driver.execute(
                    null,
                    """
CREATE TABLE IF NOT EXISTS `account` (
`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
`userId` INTEGER NOT NULL,
`parentId` INTEGER,
`username` TEXT,
`token` TEXT NOT NULL,
`refreshToken` TEXT NOT NULL,
`level` INTEGER NOT NULL,
`expire` INTEGER NOT NULL,
`isSelected` INTEGER NOT NULL
)
    """.trimIndent(),
                    0,
                ).await()

                driver.execute(
                    null,
                    """CREATE UNIQUE INDEX IF NOT EXISTS `index_account_userId_username` ON `account` (`userId`, `username`)""",
                    0,
                ).await()
                driver.execute(
                    null,
                    """ALTER TABLE `account` ADD COLUMN `debug` INTEGER""",
                    0,
                ).await()
                // The UserData table and its index come from create's statements, each IF NOT
                // EXISTS, so the tables already there are kept as they are.
                create(driver).await()
            }
        }
    }
}
