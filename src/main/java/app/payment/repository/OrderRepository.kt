/*
 * Keeps orders in the shopping cart table of the payment database. Address, price and item list
 * are stored as JSON text through the shared Json instance, and orderMapper decodes them back into
 * an Order. submitOrder clears the table and inserts one order inside a single transaction.
 * observeOrders watches the table as a flow of a single optional order.
 */
package app.payment.repository

import kotlinx.coroutines.Dispatchers
import app.cash.sqldelight.coroutines.mapToOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.network.ApiSession
import app.payment.database.PaymentDatabase
import app.store.ShoppingCartEntity
import com.norletor.mahak.module.payment.model.Order
import kotlinx.serialization.builtins.ListSerializer

class OrderRepository(db: PaymentDatabase) {

    val orderDao = db.shoppingCartQueries

    companion object {

        /**
         * price is the only required JSON column, so its decode always runs. A null address or
         * item list stays null.
         */
        private val orderMapper = { id: Long,
                                    status: Long,
                                    address: String?,
                                    discountCode: String?,
                                    price: String,
                                    createdAt: Long,
                                    items: String? ->
            Order(
                id = id,
                status = status.toInt(),
                address = address?.let { ApiSession.json.decodeFromString(Order.Address.serializer(), it) },
                discountCode = discountCode,
                price = ApiSession.json.decodeFromString(Order.Price.serializer(), price),
                createdAt = createdAt,
                items = items?.let { ApiSession.json.decodeFromString((ListSerializer(Order.Item.serializer())), it) }
            )
        }
    }

    suspend fun saveOrder(order: Order) {
        // The status int is widened to Long for storage and narrowed back with toInt in
        // orderMapper.
        orderDao.insertCart(
            ShoppingCartEntity(
                order.id,
                order.status.toLong(),
                order.address?.let { ApiSession.json.encodeToString(Order.Address.serializer(), it) },
                order.discountCode,
                ApiSession.json.encodeToString(Order.Price.serializer(), order.price),
                order.createdAt,
                order.items?.let { ApiSession.json.encodeToString(ListSerializer(Order.Item.serializer()), it) }
            )
        )
    }

    // Replaces the stored cart with the given order in one transaction
    suspend fun submitOrder(order: Order) = orderDao.transaction {
        // Clearing first leaves only this order in the table, which matches observeOrders reading
        // a single row.
        orderDao.clearCart()
        saveOrder(order)
    }

    /**
     * Emits null when the cart is empty. The query runs on the IO dispatcher and re-runs whenever
     * the table changes.
     */
    fun observeOrders() =
        orderDao
            .selectAll(orderMapper)
            .asFlow()
            .mapToOneOrNull(Dispatchers.IO)

}
