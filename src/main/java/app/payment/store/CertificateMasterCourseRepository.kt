/*
 * Keeps master-course certificates in their own SQLDelight table through the
 * certificate-master-course queries, with the same type filters and the same row mapping as the
 * plain course repository. Writes and deletes run in transactions. Each observe call returns a
 * Flow that runs the query again whenever the table is notified of a change. Price and address are
 * held as ApiSession.json text, and descriptions as one comma-joined column.
 */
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

    private val certificateDao = database.getCertificateMasterCourseQueries()

    suspend fun deleteByCourseId(courseId: Long) {
        // The transaction applies the delete as one unit, so observers get a single notification
        // after it.
        database.transaction {
            certificateDao.deleteByCourseId(courseId)
        }
    }

    /**
     * Matches rows typed exactly "physical"; mapToList with EmptyCoroutineContext maps in the
     * collector's context and gives an empty list when no row matches.
     */
    fun observePhysicalCertificates(courseId: Long): Flow<List<Certificate>> {
        return certificateDao.selectSortedWithType(
            courseId = courseId,
            type = "physical",
            mapper = CERTIFICATE_FACTORY
        ).asFlow().mapToList(
            EmptyCoroutineContext
        )
    }

    /**
     * Same query typed "virtual"; a row of any other type appears in neither Flow.
     */
    fun observeVirtualCertificates(courseId: Long): Flow<List<Certificate>> {
        return certificateDao.selectSortedWithType(
            courseId = courseId,
            type = "virtual",
            mapper = CERTIFICATE_FACTORY
        ).asFlow().mapToList(
            EmptyCoroutineContext
        )
    }

    /**
     * The courseId argument fills the courseId column. Descriptions round-trip through one comma-joined string, so
     * an entry holding a comma splits into several, and an empty list reads back as [""].
     */
    suspend fun saveCertificate(courseId: Long, certificate: Certificate) {
        database.transaction {
            // Only price is always JSON-encoded; a null discount code, address or descriptions
            // goes into its column as null and comes back as null.
            certificateDao.insert(
                id = certificate.id,
                courseId = courseId,
                type = certificate.type,
                status = certificate.status.toLong(),
                disscountCode = certificate.discountCode,
                price = ApiSession.json.encodeToString(Price.serializer(), certificate.price),
                fileName = certificate.fileName,
                purchasedAt = certificate.purchasedAt,
                descriptions = certificate.descriptions?.joinToString(","),
                address = certificate.address?.let { ApiSession.json.encodeToString(Order.Address.serializer(), it) }
            )
        }
    }

    companion object {
        /**
         * Lambda parameters follow the query's column order. The courseId column is dropped,
         * status is narrowed back to Int, and a stored price or address that is not valid JSON for
         * its serializer makes decodeFromString throw while the Flow is being collected.
         */
        private val CERTIFICATE_FACTORY = {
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
