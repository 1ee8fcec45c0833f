package app.payment.store

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneOrNull
import app.course.CourseDatabase
import app.course.MasterCourseQueries
import app.course.MasterCourseRelationQueries
import app.lms.model.Chapter
import app.lms.model.Course
import app.lms.model.MasterCourse
import app.network.ApiSession
import com.norletor.mahak.module.payment.model.Price
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlin.coroutines.EmptyCoroutineContext
import app.course.MasterCourse as MasterCourseRow

class MasterCourseRepository constructor(
    private val db: CourseDatabase
) {
    private val productDao: MasterCourseQueries = db.masterCourseQueries

    private val queryDao: MasterCourseRelationQueries = db.masterCourseRelationQueries

    fun observeProduct(productId: Long) = queryDao
        .selectCourses(masterCourseId = productId, mapper = CourseRowMapper.INSTANCE::createCourse)
        .asFlow()
        .mapToList(EmptyCoroutineContext)

    // Emits the product with its courses and their summed counts, or null when the product is missing.
    fun observeProductsOf(productId: Long) = productDao
        .selectMasterCourse(id = productId, mapper = factory)
        .asFlow()
        .mapToOneOrNull(EmptyCoroutineContext)
        .let { products ->
            // the latest product row wins: a row saved again (bought) is emitted with its courses
            channelFlow<MasterCourse?> {
                products.collectLatest { product ->
                    if (product != null) {
                        // The row mapper leaves the counts at zero and courses empty, so they are
                        // filled here from the related courses. For example, courses with 3 and 5
                        // lectures give lecturesCount 8. A new value is emitted each time the
                        // course list changes.
                        queryDao.selectCourses(
                            masterCourseId = productId,
                            mapper = CourseRowMapper.INSTANCE::createCourse
                        ).asFlow().mapToList(EmptyCoroutineContext).collect { courses ->
                            send(
                                product.copy(
                                    lecturesCount = courses.sumOf { it.lecturesCount },
                                    lessonsCount = courses.sumOf { it.lessonsCount },
                                    studiedLecturesCount = courses.sumOf { it.studiedLecturesCount },
                                    courses = courses
                                )
                            )
                        }
                    } else {
                        // A missing product emits null without querying its courses.
                        send(null)
                    }
                }
            }
        }

    /**
     * Nested fields are stored as JSON text, and null stays null. isPurchased becomes 1 or 0.
     * Counts and courses are not stored, since they are derived on read.
     */
    suspend fun saveProduct(product: MasterCourse) {
        productDao.insertMasterCourse(
            MasterCourseRow(
                product.id,
                product.title,
                product.description,
                product.picture,
                product.attributes?.let { ApiSession.json.encodeToString(it) },
                product.intro?.let { ApiSession.json.encodeToString(it) },
                if (product.purchased) 1 else 0,
                product.price?.let { ApiSession.json.encodeToString(it) },
                product.productCode,
                product.exam?.let { ApiSession.json.encodeToString(it) },
                product.certificate?.let { ApiSession.json.encodeToString(it) }
            )
        )
    }

    /**
     * Links the course to the product, so both course-list flows re-emit with it.
     */
    suspend fun updateProductState(productId: Long, courseId: Long) {
        queryDao.insertMasterCourseRelation(
            masterCourseId = productId,
            courseId = courseId
        )
    }

    companion object {
        /**
         * Parameter order must match the columns that selectMasterCourse selects. Counts and
         * courses start empty and are filled by observeProductsOf. Only a stored 1 reads as
         * purchased.
         */
        private val factory = { id: Long, title: String?, description: String?, picture: String?,
                                attributes: String?, intro: String?, isPurchased: Long,
                                price: String?, productCode: String?, exam: String?, certificate: String? ->
            MasterCourse(
                id = id,
                title = title,
                description = description,
                picture = picture,
                attributes = attributes?.let {
                    // Decodes with the same json instance and types that saveProduct encodes with.
                    // Malformed JSON throws during mapping.
                    ApiSession.json.decodeFromString<List<Course.Attribute>>(it)
                },
                intro = intro?.let {
                    ApiSession.json.decodeFromString<Course.Intro>(it)
                },
                purchased = isPurchased == 1L,
                price = price?.let { ApiSession.json.decodeFromString<Price>(it) },
                productCode = productCode,
                exam = exam?.let {
                    ApiSession.json.decodeFromString<Chapter.Exam>(it)
                },
                certificate = certificate?.let {
                    ApiSession.json.decodeFromString<Course.Certificate>(it)
                },
                lecturesCount = 0,
                lessonsCount = 0,
                studiedLecturesCount = 0,
                courses = emptyList()
            )
        }
    }
}
