/*
 * Reads and writes pending market purchases in the MarketPurchasePendingEntity table through a
 * SQLDelight driver. The two write methods run their statement, wait for it to finish, and then
 * notify listeners registered on that table name. Any SearchQuery or SelectQuery being observed is
 * registered under the same name, so it is told to re-run after every insert or delete. The search
 * and select methods only build Query objects. Their SQL runs, with userId and productCode bound,
 * each time the query is executed. The 11 columns are passed to the caller's mapper by position.
 */
package app.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class MarketPurchasePendingQueries(driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Binding a null productCode puts NULL into "productCode = ?", which is never true in SQL, so
     * the call then deletes nothing.
     */
    public suspend fun deletePending(userId: Long, productCode: String?) {
        driver.execute(
            identifier = 1403436476,
            sql = "DELETE FROM MarketPurchasePendingEntity WHERE userId = ? AND productCode = ?",
            parameters = 2
        ) {
            // Bind indexes are zero-based and follow the order of the "?" placeholders in the SQL.
            bindLong(0, userId)
            bindString(1, productCode)
        }.await()

        // Notifying only after await() means listeners re-query after the delete has been applied.
        this.notifyQueries(1403436476) { emit ->
            emit("MarketPurchasePendingEntity")
        }
    }

    /**
     * INSERT OR REPLACE overwrites any existing row that conflicts on a unique or primary key, so
     * inserting the same purchase again updates it rather than failing.
     */
    public suspend fun insertPending(entity: MarketPurchasePendingEntity) {
        driver.execute(
            identifier = 1555102410,
            sql = "INSERT OR REPLACE INTO MarketPurchasePendingEntity (productCode, orderId, userId, purchaseToken, packageName, purchaseTime, originalJson, signature, itemType, discountCode, market) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            parameters = 11
        ) {
            // Indexes 0 to 10 follow the column list in the SQL text; nullable fields such as
            // signature or discountCode are bound as NULL.
            bindString(0, entity.productCode)
            bindLong(1, entity.orderId)
            bindLong(2, entity.userId)
            bindString(3, entity.purchaseToken)
            bindString(4, entity.packageName)
            bindLong(5, entity.purchaseTime)
            bindString(6, entity.originalJson)
            bindString(7, entity.signature)
            bindString(8, entity.itemType)
            bindString(9, entity.discountCode)
            bindString(10, entity.market)
        }.await()

        // Emits the table name so that observers of search and select re-run after the upsert.
        this.notifyQueries(1555102410) { emit ->
            emit("MarketPurchasePendingEntity")
        }
    }

    /**
     * productCode is a LIKE pattern, so "%" and "_" act as wildcards; for example, "gold%" matches
     * both "gold" and "gold_100". Columns are read by position, and the "!!" columns throw
     * NullPointerException if the row holds NULL there.
     */
    public fun <T : Any> search(
        userId: Long,
        productCode: String,
        mapper: (
            productCode: String,
            orderId: Long,
            userId: Long,
            purchaseToken: String,
            packageName: String,
            purchaseTime: Long,
            originalJson: String?,
            signature: String?,
            itemType: String?,
            discountCode: String?,
            market: String,
        ) -> T,
    ): Query<T> = SearchQuery(userId, productCode) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getLong(1)!!,
            cursor.getLong(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getLong(5)!!,
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10)!!,
        )
    }

    /**
     * Unlike search, this compares productCode for exact equality, so wildcard characters match
     * only themselves.
     */
    public fun <T : Any> select(
        userId: Long,
        productCode: String,
        mapper: (
            productCode: String,
            orderId: Long,
            userId: Long,
            purchaseToken: String,
            packageName: String,
            purchaseTime: Long,
            originalJson: String?,
            signature: String?,
            itemType: String?,
            discountCode: String?,
            market: String,
        ) -> T,
    ): Query<T> = SelectQuery(userId, productCode) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getLong(1)!!,
            cursor.getLong(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getLong(5)!!,
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10)!!,
        )
    }

    /** Pending purchases of a user whose product code matches a LIKE pattern. */
    private inner class SearchQuery<out T : Any>(
        public val userId: Long,
        public val productCode: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Registers the listener under the table name, so any write that emits
         * "MarketPurchasePendingEntity" re-notifies this query.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("MarketPurchasePendingEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("MarketPurchasePendingEntity", listener = listener)
        }

        /**
         * The userId and productCode captured at construction are bound again on every execution,
         * and the cursor is handed to the mapper supplied by the Query machinery.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                identifier = 1832558009,
                sql = "SELECT MarketPurchasePendingEntity.`productCode`, MarketPurchasePendingEntity.`orderId`, MarketPurchasePendingEntity.`userId`, MarketPurchasePendingEntity.`purchaseToken`, MarketPurchasePendingEntity.`packageName`, MarketPurchasePendingEntity.`purchaseTime`, MarketPurchasePendingEntity.`originalJson`, MarketPurchasePendingEntity.`signature`, MarketPurchasePendingEntity.`itemType`, MarketPurchasePendingEntity.`discountCode`, MarketPurchasePendingEntity.`market` FROM MarketPurchasePendingEntity WHERE userId = ? AND productCode LIKE ?",
                mapper = mapper,
                parameters = 2
            ) {
                bindLong(0, userId)
                bindString(1, productCode)
            }

        /**
         * Gives a readable label that names the source file and the query.
         */
        override fun toString(): String = "MarketPurchasePending.sq:search"
    }

    /** Pending purchase of a user for exactly one product code. */
    private inner class SelectQuery<out T : Any>(
        public val userId: Long,
        public val productCode: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Uses the same table key as SearchQuery, so one write notifies both kinds of query.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("MarketPurchasePendingEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("MarketPurchasePendingEntity", listener = listener)
        }

        /**
         * Runs the equality form of the SELECT, with the same column order as search.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                identifier = 1832873229,
                sql = "SELECT MarketPurchasePendingEntity.`productCode`, MarketPurchasePendingEntity.`orderId`, MarketPurchasePendingEntity.`userId`, MarketPurchasePendingEntity.`purchaseToken`, MarketPurchasePendingEntity.`packageName`, MarketPurchasePendingEntity.`purchaseTime`, MarketPurchasePendingEntity.`originalJson`, MarketPurchasePendingEntity.`signature`, MarketPurchasePendingEntity.`itemType`, MarketPurchasePendingEntity.`discountCode`, MarketPurchasePendingEntity.`market` FROM MarketPurchasePendingEntity WHERE userId = ? AND productCode = ?",
                mapper = mapper,
                parameters = 2
            ) {
                bindLong(0, userId)
                bindString(1, productCode)
            }

        /**
         * Gives a readable label that names the source file and the query.
         */
        override fun toString(): String = "MarketPurchasePending.sq:select"
    }
}
