/*
 * Manages the ShoppingCartEntity table through a suspending SQLDelight transacter. clearCart and
 * insertCart each await their statement and then notify listeners on "ShoppingCartEntity". Queries
 * from selectAll watch that table, so they re-run after either write.
 */
package app.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.SqlDriver

class ShoppingCartQueries(driver: SqlDriver) : SuspendingTransacterImpl(driver) {
    /**
     * Removes every cart row; the statement has no placeholders, so no binder lambda is passed.
     */
    public suspend fun clearCart() {
        driver.execute(
            identifier = -1577637111,
            sql = "DELETE FROM ShoppingCartEntity",
            parameters = 0
        ).await()

        // Observers of selectAll are told to reload once the delete has completed.
        this.notifyQueries(-1577637111) { emit ->
            emit("ShoppingCartEntity")
        }
    }

    /**
     * Upserts one cart row, with status and createdAt stored as integers and price and items
     * stored as text.
     */
    public suspend fun insertCart(entity: ShoppingCartEntity) {
        driver.execute(
            identifier = -2018000762,
            sql = "INSERT OR REPLACE INTO ShoppingCartEntity (id, status, address, discountCode, price, createdAt, items) VALUES (?, ?, ?, ?, ?, ?, ?)",
            parameters = 7
        ) {
            // Indexes 0 to 6 match the column order in the INSERT.
            bindLong(0, entity.id)
            bindLong(1, entity.status)
            bindString(2, entity.address)
            bindString(3, entity.discountCode)
            bindString(4, entity.price)
            bindLong(5, entity.createdAt)
            bindString(6, entity.items)
        }.await()

        // Notification comes after await(), so re-running queries see the new row.
        this.notifyQueries(-2018000762) { emit ->
            emit("ShoppingCartEntity")
        }
    }

    /**
     * Builds the query with SQLDelight's Query factory, passing the table array so it listens on
     * ShoppingCartEntity. The mapper reads columns by position, and id, status, price and
     * createdAt throw if NULL.
     */
    public fun <T : Any> selectAll(
        mapper: (
            id: Long,
            status: Long,
            address: String?,
            discountCode: String?,
            price: String,
            createdAt: Long,
            items: String?,
        ) -> T,
    ): Query<T> = Query(1360064024, arrayOf("ShoppingCartEntity"), driver, "ShoppingCart.sq",
            "selectAll",
  "SELECT `ShoppingCartEntity`.`id`, `ShoppingCartEntity`.`status`, `ShoppingCartEntity`.`address`, `ShoppingCartEntity`.`discountCode`, `ShoppingCartEntity`.`price`, `ShoppingCartEntity`.`createdAt`, `ShoppingCartEntity`.`items` FROM ShoppingCartEntity",
  { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  })
}
