/*
 * Stores and reads course certificates through the certificate-course SQLDelight queries and
 * builds Certificate objects with one shared row factory. Deletes and inserts run inside database
 * transactions. The observe methods filter on the literal type "physical" or "virtual" and return
 * Flows that emit again whenever SQLDelight notifies the query. Price and address are stored as
 * JSON text encoded with ApiSession.json, and descriptions as one comma-joined string.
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

class CertificateCourseRepository(private val database: CourseDatabase) {

    private val certificateDao = database.getCertificateCourseQueries()

    suspend fun deleteByCourseId(courseId: Long) {
        // Inside a transaction the delete is applied as one unit before query listeners are
        // notified.
        database.transaction {
            certificateDao.deleteCertificateCourseByCourseId(courseId)
        }
    }

    /**
     * Only rows whose type is exactly "physical" match; mapToList with EmptyCoroutineContext maps
     * in the collector's context and emits an empty list when nothing matches.
     */
    fun observePhysicalCertificates(courseId: Long): Flow<List<Certificate>> {
        return certificateDao.selectByCourseAndType(
            courseId = courseId,
            type = "physical",
            mapper = CERTIFICATE_FACTORY
        ).asFlow().mapToList(
            EmptyCoroutineContext
        )
    }

    /**
     * Same query with "virtual" as the type, so rows of any other type appear in neither stream.
     */
    fun observeVirtualCertificates(courseId: Long): Flow<List<Certificate>> {
        return certificateDao.selectByCourseAndType(
            courseId = courseId,
            type = "virtual",
            mapper = CERTIFICATE_FACTORY
        ).asFlow().mapToList(
            EmptyCoroutineContext
        )
    }

    /**
     * The courseId column is filled from the courseId argument. Descriptions are joined with "," and split on
     * "," when read, so ["a","b,c"] comes back as ["a","b","c"], and an empty list comes back as
     * [""].
     */
    suspend fun saveCertificate(courseId: Long, certificate: Certificate) {
        database.transaction {
            // Price is always encoded, but a null discount code, address or descriptions is stored
            // as null and read back as null, never as a JSON null or an empty string.
            certificateDao.insertCertificateCourse(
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
         * Parameter order must match the columns of the generated query. The stored courseId is
         * read but not put into Certificate, status is narrowed back with toInt, and
         * decodeFromString throws if the stored price or address text is not valid JSON for its
         * serializer.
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
