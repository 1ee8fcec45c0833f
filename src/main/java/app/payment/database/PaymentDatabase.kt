package app.payment.database

import app.cache.createPaymentDatabase
import app.cache.paymentSchema
import app.cash.sqldelight.SuspendingTransacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.store.CommentDao
import app.store.CommentQueries
import app.store.DonateQueries
import app.store.MarketPurchasePendingQueries
import app.store.ShoppingCartDao
import app.store.ShoppingCartQueries

/**
 * The payment cache (payment.db): the query groups the payment repositories use, under one
 * suspending transacter (written from its callers; app.cache.CacheDatabaseImpl implements it and
 * holds its schema).
 */
interface PaymentDatabase : SuspendingTransacter {
    val commentQueries: CommentQueries
    val donateQueries: DonateQueries
    val shoppingCartQueries: ShoppingCartQueries
    val marketPurchasePendingQueries: MarketPurchasePendingQueries
    val commentDao: CommentDao
    val shoppingCartDao: ShoppingCartDao

    companion object {
        fun driverFactory(): SqlSchema<QueryResult.AsyncValue<Unit>> = paymentSchema()

        operator fun invoke(driver: SqlDriver): PaymentDatabase = createPaymentDatabase(driver)
    }
}
