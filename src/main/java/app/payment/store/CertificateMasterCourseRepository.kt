package app.payment.store

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.course.CourseDatabase
import app.lms.model.Certificate
import app.network.ApiSession
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.Price
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.EmptyCoroutineContext

class CertificateMasterCourseRepository(private val database: CourseDatabase) {

    private val orderDao = database.getCertificateMasterCourseQueries()

    /**
     * The argument is a course id, so every row for that course is removed in one transaction.
     */
    suspend fun deleteById(id: Long) {
        database.transaction {
            orderDao.deleteByCourseId(id)
        }
    }

    /**
     * The query re-runs and emits the full list whenever the table changes. Mapping happens in the
     * collector's context because EmptyCoroutineContext adds no dispatcher.
     */
    fun observePhysicalOrders(courseId: Long): Flow<List<Certificate>> {
        return orderDao.selectSortedWithType(
            courseId = courseId,
            type = "physical",
            mapper = ORDER_FACTORY
        ).asFlow().mapToList(
            EmptyCoroutineContext
        )
    }

    fun observeVirtualOrders(courseId: Long): Flow<List<Certificate>> {
        return orderDao.selectSortedWithType(
            courseId = courseId,
            type = "virtual",
            mapper = ORDER_FACTORY
        ).asFlow().mapToList(
            EmptyCoroutineContext
        )
    }

    /**
     * orderId is stored as courseId. Descriptions round-trip through one comma-joined string, so
     * an entry holding a comma splits into several, and an empty list reads back as [""].
     */
    suspend fun saveOrder(orderId: Long, order: Certificate) {
        database.transaction {
            orderDao.insert(
                id = order.id,
                courseId = orderId,
                type = order.type,
                status = order.status.toLong(),
                disscountCode = order.discountCode,
                price = ApiSession.json.encodeToString(Price.serializer(), order.price),
                fileName = order.fileName,
                purchasedAt = order.purchasedAt,
                descriptions = order.descriptions?.joinToString(","),
                address = order.address?.let { ApiSession.json.encodeToString(Order.Address.serializer(), it) }
            )
        }
    }

    companion object {
        /**
         * The parameter order must follow the columns of selectSortedWithType. courseId is dropped
         * from the built Certificate.
         */
        private val ORDER_FACTORY = {
                uid: Long,
                courseId: Long,
                type: String,
                status: Long,
                discountCode: String?,
                price: String,
                fileName: String?,
                purchasedAt: Long?,
                descriptions: String?,
                address: String? ->
            Certificate(
                id = uid,
                type = type,
                status = status.toInt(),
                discountCode = discountCode,
                price = ApiSession.json.decodeFromString(Price.serializer(), price),
                fileName = fileName,
                purchasedAt = purchasedAt,
                descriptions = descriptions?.split(","),
                address = address?.let { ApiSession.json.decodeFromString(Order.Address.serializer(), it) }
            )
        }
    }
}
