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

class CertificateCourseRepository(private val database: CourseDatabase) {

    private val orderDao = database.getCertificateCourseQueries()

    /**
     * The argument is a course id, so every certificate row of that course goes in one
     * transaction.
     */
    suspend fun deleteById(id: Long) {
        database.transaction {
            orderDao.deleteCertificateCourseByCourseId(id)
        }
    }

    /**
     * Each change to the queried table re-runs the query and emits the whole list again.
     * EmptyCoroutineContext runs the mapping in the collector's context.
     */
    fun observePhysicalOrders(courseId: Long): Flow<List<Certificate>> {
        return orderDao.selectByCourseAndType(
            courseId = courseId,
            type = "physical",
            mapper = ORDER_FACTORY
        ).asFlow().mapToList(
            EmptyCoroutineContext
        )
    }

    fun observeVirtualOrders(courseId: Long): Flow<List<Certificate>> {
        return orderDao.selectByCourseAndType(
            courseId = courseId,
            type = "virtual",
            mapper = ORDER_FACTORY
        ).asFlow().mapToList(
            EmptyCoroutineContext
        )
    }

    /**
     * The courseId column is filled from orderId. Descriptions are joined with "," and split on
     * "," when read, so ["a","b,c"] comes back as ["a","b","c"], and an empty list comes back as
     * [""].
     */
    suspend fun saveOrder(orderId: Long, order: Certificate) {
        database.transaction {
            orderDao.insertCertificateCourse(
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
         * The parameter order must match the columns of selectByCourseAndType. courseId is read
         * but not kept in Certificate.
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
