/*
 * Persists master courses and their links to courses in a SQLDelight database and reads them back
 * as flows. saveMasterCourse writes one row, encoding nested objects as JSON text and the purchase
 * flag as 1 or 0, and masterCourseMapper reverses that on read. observeMasterCourse combines the
 * master course query with the relation query, so a change to either one re-emits the combined
 * value. saveCourseRelation adds the links that observeCourses and observeMasterCourse then list
 * through CourseRowMapper.
 */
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
    private val masterCourseDao: MasterCourseQueries = db.masterCourseQueries

    /**
     * Relation queries back both course-list flows, and writes through saveCourseRelation notify
     * them.
     */
    private val relationDao: MasterCourseRelationQueries = db.masterCourseRelationQueries

    /**
     * Emits the linked courses as a plain list, once at first and again on each notification of
     * the relation query, without the master course row or any summed counts.
     */
    fun observeCourses(masterCourseId: Long) = relationDao
        .selectCourses(masterCourseId = masterCourseId, mapper = CourseRowMapper.INSTANCE::createCourse)
        .asFlow()
        .mapToList(EmptyCoroutineContext)

    // Emits the master course with its courses and their summed counts, or null when the master course is missing.
    fun observeMasterCourse(masterCourseId: Long) = masterCourseDao
        .selectMasterCourse(id = masterCourseId, mapper = masterCourseMapper)
        .asFlow()
        .mapToOneOrNull(EmptyCoroutineContext)
        .let { masterCourses ->
            // the latest master course row wins: a row saved again (bought) is emitted with its courses
            channelFlow<MasterCourse?> {
                // collectLatest cancels the inner course collection whenever a new master row
                // arrives, so each emission pairs the newest master row with the current courses.
                masterCourses.collectLatest { masterCourse ->
                    if (masterCourse != null) {
                        // The inner flow keeps running until it is cancelled, so a change in
                        // linked courses alone re-emits the same master row with new sums: for
                        // example, courses with 4 and 6 lectures give lecturesCount 10, and no
                        // courses give 0.
                        relationDao.selectCourses(
                            masterCourseId = masterCourseId,
                            mapper = CourseRowMapper.INSTANCE::createCourse
                        ).asFlow().mapToList(EmptyCoroutineContext).collect { courses ->
                            send(
                                masterCourse.copy(
                                    lecturesCount = courses.sumOf { it.lecturesCount },
                                    lessonsCount = courses.sumOf { it.lessonsCount },
                                    studiedLecturesCount = courses.sumOf { it.studiedLecturesCount },
                                    courses = courses
                                )
                            )
                        }
                    } else {
                        // A missing master course emits null without querying its courses.
                        send(null)
                    }
                }
            }
        }

    /**
     * Writes the row only, so the model's courses and counts are not stored; observeMasterCourse
     * rebuilds them from the relations when it reads.
     */
    suspend fun saveMasterCourse(masterCourse: MasterCourse) {
        // Arguments are positional, so their order must follow the row's columns and the mapper's
        // parameters. Null nested fields stay null instead of being encoded, which the mapper's
        // null checks expect.
        masterCourseDao.insertMasterCourse(
            MasterCourseRow(
                masterCourse.id,
                masterCourse.title,
                masterCourse.description,
                masterCourse.picture,
                masterCourse.attributes?.let { ApiSession.json.encodeToString(it) },
                masterCourse.intro?.let { ApiSession.json.encodeToString(it) },
                if (masterCourse.purchased) 1 else 0,
                masterCourse.price?.let { ApiSession.json.encodeToString(it) },
                masterCourse.productCode,
                masterCourse.exam?.let { ApiSession.json.encodeToString(it) },
                masterCourse.certificate?.let { ApiSession.json.encodeToString(it) }
            )
        )
    }

    /**
     * Links the course to the master course, so both course-list flows re-emit with it.
     */
    suspend fun saveCourseRelation(masterCourseId: Long, courseId: Long) {
        relationDao.insertMasterCourseRelation(
            masterCourseId = masterCourseId,
            courseId = courseId
        )
    }

    /**
     * Holds the row mapper shared by every repository instance, since the mapper captures no
     * state.
     */
    companion object {
        /**
         * Parameter order must match the columns that selectMasterCourse selects. Counts and
         * courses start empty and are filled by observeMasterCourse. Only a stored 1 reads as
         * purchased.
         */
        private val masterCourseMapper = { id: Long, title: String?, description: String?, picture: String?,
                                attributes: String?, intro: String?, isPurchased: Long,
                                price: String?, productCode: String?, exam: String?, certificate: String? ->
            MasterCourse(
                id = id,
                title = title,
                description = description,
                picture = picture,
                attributes = attributes?.let {
                    // Decodes with the same json instance and types that saveMasterCourse encodes with.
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
                    // Exam is decoded as Chapter.Exam while the other nested fields use Course
                    // types, so a stored exam must be JSON of that chapter type.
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
