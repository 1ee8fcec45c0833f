/*
 * Keeps one payment.db database in a singleton object, along with the query objects built on it,
 * and forwards each public method to one of those objects. The driver is built when the object is
 * first used, with a schema wrapped so that create and migrate run blocking. Two methods put a
 * delete and a save in one transaction.
 */
package app.payment.repository

import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.data.NetworkMonitor
import app.db.query.wrapWithVersion
import app.payment.database.PaymentDatabase
import com.norletor.mahak.module.payment.model.Donate
import com.norletor.mahak.module.payment.model.MarketPurchasePending
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.PhysicalProduct
import androidx.sqlite.db.SupportSQLiteDatabase

object PaymentRepository {
    @JvmField val instance: PaymentRepository = this

    /**
     * The driver and its callback each get their own wrapped schema from separate driverFactory()
     * calls.
     */
    private val database = PaymentDatabase(
        driver = AndroidSqliteDriver(
            schema = PaymentDatabase.driverFactory().wrapWithVersion(),
            context = NetworkMonitor.application(),
            name = "payment.db",
            callback = object : AndroidSqliteDriver.Callback(
                schema = PaymentDatabase.driverFactory().wrapWithVersion()
            ) {
                override fun onOpen(db: SupportSQLiteDatabase) =
                    super.onOpen(db).also {
                        // Perform query to set journal mode to WAL
                        db.query("PRAGMA JOURNAL_MODE = WAL").apply {
                            moveToFirst()
                            close()
                        }
                    }
            },
        )
    )
    private val purchaseDao = PurchasePendingQueries(database)
    private val productDao = CommentRepository(database)
    private val donateDao = DonateRepository(database)
    private val orderDao = SearchHistoryQueries(database)

    private val cartDao = CategoryQueries(database)
    private val pendingPurchaseDao = OrderRepository(database)

    suspend fun replaceProductComments(id: Long, reviews: List<PhysicalProduct.Comment>) {
        // The delete and insert share one transaction, so readers never see the product with old
        // comments gone and new ones not yet saved. addProductComments saves without deleting
        // first.
        database.transaction {
            productDao.deleteComment(id)
            productDao.replaceComments(id, reviews)
        }
    }

    fun getProduct(id: Long) = productDao.getPagedComments(id)

    suspend fun addProductComments(id: Long, reviews: List<PhysicalProduct.Comment>) {
        productDao.replaceComments(id, reviews)
    }

    suspend fun addProductComment(id: Long, review: PhysicalProduct.Comment) {
        productDao.saveComment(id, review)
    }

    suspend fun findPurchase(status: Long, key: String): MarketPurchasePending? {
        return purchaseDao.observePending(status, key)
    }

    suspend fun savePendingPurchase(marketPurchase: MarketPurchasePending) {
        purchaseDao.insertPending(marketPurchase)
    }

    suspend fun saveOrder(order: Order) {
        pendingPurchaseDao.submitOrder(order)
    }

    suspend fun searchPurchases(status: Long, prefix: String): List<MarketPurchasePending> {
        // A trailing % is appended to the prefix; for example, "ord" is passed as "ord%".
        return purchaseDao.fetchPending(status, "$prefix%")
    }

    suspend fun saveDonate(donate: Donate) {
        database.transaction {
            donateDao.deleteDonate(donate.id)
            donateDao.saveDonate(donate)
        }
    }

    suspend fun updatePurchaseStatus(status: Long, id: String) {
        purchaseDao.removePending(status, id)
    }

    /**
     * A null id observes all donates, and any other id observes only that one.
     */
    fun observeDonate(id: Long?) = id?.let { donateDao.observeDonate(it) } ?: donateDao.observeDonates()

    fun observePendingPurchases() = pendingPurchaseDao.observeOrders()
}
