/*
 * Defines the tables of a local database and a PaymentDatabase implementation that works over one
 * SqlDriver. The private class passes that driver to its transacter base and to each query and DAO
 * object, so they all act on the same database. Its nested schema object has two paths. One builds
 * every table in its version-4 layout in a single pass. The other upgrades an older database by
 * dropping and recreating the tables that each version step changed, running any after-version
 * callbacks in between. The two internal functions at the end are how code outside this file
 * reaches the schema or gets an instance.
 */
package app.cache

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.payment.database.PaymentDatabase
import app.store.CommentDao
import app.store.CommentQueries
import app.store.DonateQueries
import app.store.MarketPurchasePendingQueries
import app.store.ShoppingCartDao
import app.store.ShoppingCartQueries

private class CacheDatabaseImpl(
    driver: SqlDriver,
) : SuspendingTransacterImpl(driver), PaymentDatabase {
    /**
     * All six query and DAO objects are built eagerly at construction, each from the same driver
     * that is given to the transacter base.
     */
    override val commentQueries: CommentQueries = CommentQueries(driver)
    override val commentDao: CommentDao = CommentDao(driver)
    override val donateQueries: DonateQueries = DonateQueries(driver)
    override val marketPurchasePendingQueries: MarketPurchasePendingQueries = MarketPurchasePendingQueries(driver)
    override val shoppingCartQueries: ShoppingCartQueries = ShoppingCartQueries(driver)
    override val shoppingCartDao: ShoppingCartDao = ShoppingCartDao(driver)

    object SchemaCallback : SqlSchema<QueryResult.AsyncValue<Unit>> {
        // Version 4 matches the last step in migrateInternal, which moves a database from 3 to
        // above 3. A fresh database from create and an upgraded one share a layout only while
        // create and those steps are kept in step.
        override val version: Long
            get() = 4L

        // Statements run strictly in order, and each one is awaited before the next starts. Each
        // passes a null identifier and zero bound parameters because none of them take arguments.
        override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            driver.execute(null, """
        |CREATE TABLE IF NOT EXISTS `CategoryEntity` (
        |  `id` INTEGER NOT NULL,
        |  `name` TEXT NOT NULL ,
        |  `parentId` INTEGER,
        |  `parentName` TEXT ,
        |   PRIMARY KEY(`id`)
        |)
        """.trimMargin(), 0).await()
            // The composite key allows the same id to appear once under each productId.
            driver.execute(null, """
        |CREATE TABLE CommentEntity (
        |   `id` INTEGER NOT NULL,
        |   `productId` INTEGER NOT NULL ,
        |   `title` TEXT ,
        |   `comment` TEXT NOT NULL ,
        |   `commentedAt` INTEGER NOT NULL ,
        |   `recommended` INTEGER ,
        |   `purchased` INTEGER NOT NULL ,
        |   `status` INTEGER NOT NULL ,
        |   `user` TEXT NOT NULL ,
        |   PRIMARY KEY(`id`, `productId`)
        |)
        """.trimMargin(), 0).await()
            driver.execute(null, """
        |CREATE TABLE IF NOT EXISTS `DonateEntity` (
        |`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `pic` TEXT, `video` TEXT, `extraPic` TEXT, `amounts` TEXT, PRIMARY KEY(`id`)
        |)
        """.trimMargin(), 0).await()
            // Keyed by productCode and userId, so a user can have at most one pending row per
            // product code. No migration step touches this table, so its rows are kept through
            // every upgrade.
            driver.execute(null,
                "CREATE TABLE MarketPurchasePendingEntity (\n" +
                    "    `productCode` TEXT NOT NULL,\n" +
                    "    `orderId` INTEGER NOT NULL ,\n" +
                    "    `userId` INTEGER NOT NULL ,\n" +
                    "    `purchaseToken` TEXT NOT NULL ,\n" +
                    "    `packageName` TEXT NOT NULL ,\n" +
                    "\t`purchaseTime` INTEGER NOT NULL,\n" +
                    "\t`originalJson` TEXT ,\n" +
                    "\t`signature` TEXT ,\n" +
                    "\t`itemType` TEXT ,\n" +
                    "\t`discountCode` TEXT ,\n" +
                    "\t`market` TEXT NOT NULL ,\n" +
                    "\tPRIMARY KEY(`productCode`, `userId`)\n" +
                    ")", 0).await()
            driver.execute(null,"""
            |CREATE TABLE IF NOT EXISTS `SearchHistoryEntity` (
            |  `id` INTEGER NOT NULL PRIMARY KEY ,
            |  `keyword` TEXT NOT NULL,
            |  `keywordId` INTEGER NOT NULL,
            |  `type` TEXT NOT NULL,
            |  `createdAt` INTEGER NOT NULL
            |)
            """.trimMargin(),0).await()
            driver.execute(null,
                """
                |CREATE TABLE IF NOT EXISTS `ShoppingCartEntity` (
                |  `id` INTEGER NOT NULL,
                |  `status` INTEGER NOT NULL ,
                |  `address` TEXT ,
                |  `discountCode` TEXT ,
                |  `price` TEXT NOT NULL ,
                |  `createdAt` INTEGER NOT NULL ,
                |  `items` TEXT ,
                |   PRIMARY KEY(`id`)
                |)
                """.trimMargin(),0).await()
            // Runs last because it needs SearchHistoryEntity to exist. The unique index rejects a
            // second row with the same keyword, keywordId and type.
            driver.execute(null,
                """
                |CREATE UNIQUE INDEX IF NOT EXISTS `index_SearchHistoryEntity_keyword_keywordId_type` ON `SearchHistoryEntity` (`keyword`, `keywordId`, `type`)
                """.trimMargin(),0).await()
        }

        // Recreates the tables whose layout changed in each version between oldVersion and newVersion
        private fun migrateInternal(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            // A block runs only when the range crosses its step, meaning oldVersion is at most k
            // and newVersion is above k. For example, with oldVersion 2 and newVersion 4, this
            // block is skipped and the next two run in order. Each drop discards every row the
            // table held.
            if(oldVersion<=1&&newVersion>1){
                driver.execute(null, "DROP TABLE IF EXISTS CommentEntity", 0).await()
                driver.execute(null, """
        |CREATE TABLE CommentEntity (
        |   `id` INTEGER NOT NULL,
        |   `productId` INTEGER NOT NULL ,
        |   `title` TEXT ,
        |   `comment` TEXT NOT NULL ,
        |   `commentedAt` INTEGER NOT NULL ,
        |   `recommended` INTEGER ,
        |   `purchased` INTEGER NOT NULL ,
        |   `status` INTEGER NOT NULL ,
        |   `user` TEXT NOT NULL ,
        |   PRIMARY KEY(`id`, `productId`)
        |)
        """.trimMargin(), 0).await()
            }
            if(oldVersion<=2&&newVersion>2) {
                driver.execute(null, "DROP TABLE IF EXISTS DonateEntity", 0).await()
                driver.execute(null,"""
           |CREATE TABLE IF NOT EXISTS `DonateEntity` (
           |`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `pic` TEXT, `video` TEXT, `extraPic` TEXT, `amounts` TEXT, PRIMARY KEY(`id`)
           |)
           """.trimMargin(),0).await()
            }
            // The step from 3 rebuilds three tables at once. Category and shopping cart data are
            // lost along with search history.
            if(oldVersion<=3&&newVersion>3){
                driver.execute(null, "DROP TABLE IF EXISTS CategoryEntity", 0).await()
                driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS `CategoryEntity` (
                |  `id` INTEGER NOT NULL,
                |  `name` TEXT NOT NULL ,
                |  `parentId` INTEGER,
                |  `parentName` TEXT ,
                |   PRIMARY KEY(`id`)
                |)
                """.trimMargin(), 0).await()
                driver.execute(null, "DROP TABLE IF EXISTS ShoppingCartEntity", 0).await()
                driver.execute(null,
                    """
                |CREATE TABLE IF NOT EXISTS `ShoppingCartEntity` (
                |  `id` INTEGER NOT NULL,
                |  `status` INTEGER NOT NULL ,
                |  `address` TEXT ,
                |  `discountCode` TEXT ,
                |  `price` TEXT NOT NULL ,
                |  `createdAt` INTEGER NOT NULL ,
                |  `items` TEXT ,
                |   PRIMARY KEY(`id`)
                |)
                """.trimMargin(),0).await()

                driver.execute(null, "DROP TABLE IF EXISTS SearchHistoryEntity", 0).await()
                driver.execute(null,"""
                |CREATE TABLE IF NOT EXISTS `SearchHistoryEntity` (
                |  `id` INTEGER NOT NULL PRIMARY KEY ,
                |  `keyword` TEXT NOT NULL,
                |  `keywordId` INTEGER NOT NULL,
                |  `type` TEXT NOT NULL,
                |  `createdAt` INTEGER NOT NULL
                |)
                """.trimMargin(),0).await()
                // Dropping SearchHistoryEntity also removed its unique index, so the index has to
                // be created again here.
                driver.execute(null,
                    """
                |CREATE UNIQUE INDEX IF NOT EXISTS `index_SearchHistoryEntity_keyword_keywordId_type` ON `SearchHistoryEntity` (`keyword`, `keywordId`, `type`)
                """.trimMargin(),0).await()
            }
        }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            // lastVersion tracks how far the database has been moved. Only callbacks with
            // afterVersion from oldVersion to newVersion minus one are used, and if oldVersion is
            // at least newVersion nothing runs. Example: oldVersion 1, newVersion 4, one callback
            // after 2. First migrateInternal(1, 3) runs the steps from 1 and 2. Then the callback
            // runs and lastVersion becomes 3. Finally migrateInternal(3, 4) runs the step from 3.
            var lastVersion = oldVersion
            // Migrate up to each callback's version in order, run the callback, then continue from there
            callbacks.filter { it.afterVersion in oldVersion until newVersion }
                .sortedBy { it.afterVersion }
                .forEach { callback ->
                    migrateInternal(driver, lastVersion, callback.afterVersion + 1).await()
                    // The callback sees the database migrated exactly through its afterVersion
                    // step and no further.
                    callback.block(driver)
                    // If two callbacks share an afterVersion, the second one's migrateInternal
                    // call gets equal bounds, so no step runs twice and both blocks still run.
                    lastVersion = callback.afterVersion + 1
                }
            // This covers the steps above the last callback, or every step when no callback falls
            // in range.
            if (lastVersion < newVersion) {
                migrateInternal(driver, lastVersion, newVersion).await()
            }
        }
    }
}

/**
 * Returns the single shared schema object, whose create and migrate act on whatever driver they
 * are passed.
 */
internal fun paymentSchema(): SqlSchema<QueryResult.AsyncValue<Unit>> = CacheDatabaseImpl.SchemaCallback

/**
 * Each call builds a new instance with fresh query objects over the given driver.
 */
internal fun createPaymentDatabase(driver: SqlDriver): PaymentDatabase = CacheDatabaseImpl(driver)
