package app.course

import app.cash.sqldelight.async.coroutines.synchronous
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.cash.sqldelight.SuspendingTransactionWithReturn
import app.data.NetworkMonitor
import app.lms.model.Certificate
import app.lms.model.Chapter
import app.lms.model.CourseComment
import app.lms.model.Course
import app.lms.model.CourseLesson
import app.lms.model.MasterCourse
import app.lms.model.LiteCourse
import app.payment.store.ChapterRepository
import app.payment.store.LessonRepository
import app.payment.store.LectureRepository
import app.payment.store.LectureHlsKeyRepository
import app.payment.store.CertificateMasterCourseRepository
import app.payment.store.CertificateCourseRepository
import app.payment.store.CourseRepository
import app.payment.store.MasterCourseRepository
import app.payment.store.CourseCommentRepository
import app.payment.store.LastCourseLectureRepository
import app.payment.store.MyCourseRepository
import com.norletor.mahak.module.lms.model.Lecture
import extensions.nullIfEmpty
import androidx.sqlite.db.SupportSQLiteDatabase

object LmsDatabase {

    val instance: LmsDatabase get() = this

    private val database = CourseDatabase.Companion.create(
        AndroidSqliteDriver(
            CourseDatabase.Companion.createSchema().synchronous(),
            NetworkMonitor.application,
            "lms.db",
            callback = object : AndroidSqliteDriver.Callback(CourseDatabase.Companion.createSchema().synchronous()) {
                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    db.query("PRAGMA JOURNAL_MODE = WAL").apply {
                        moveToFirst()
                        close()
                    }
                }
            }
        )
    )

    /* ---------------- Repositories ---------------- */

    private val hlsKeyDao = LectureHlsKeyRepository(database)

    private val courseDao = CourseRepository(database)
    private val masterCourseDao = MasterCourseRepository(database)
    private val myCourseDao = MyCourseRepository(database)
    private val chapterDao = ChapterRepository(database)
    private val lessonDao = LessonRepository(database)
    private val lectureDao = LectureRepository(database)

    suspend fun <R> runInTransaction(block: suspend SuspendingTransactionWithReturn<R>.() -> R): R =
        database.transactionWithResult(false, block)

    /* ---------------- Master course ---------------- */

    suspend fun saveMasterCourse(value: MasterCourse) = runInTransaction {
        // The master course row is written before its courses. With no courses, only the master course itself is
        // saved.
        masterCourseDao.saveMasterCourse(value)
        value.courses.nullIfEmpty()?.forEach {
            // The link from the master course to this course is updated before the course row is saved.
            masterCourseDao.saveCourseRelation(value.id, it.id)
            courseDao.saveCourse(it)
        }
    }

    /* ---------------- Last course lecture ---------------- */

    private val lastCourseLectureDao = LastCourseLectureRepository(database)

    suspend fun loadLastCourseLecture(courseId: Long) =
        lastCourseLectureDao.loadLastCourseLecture(courseId)

    suspend fun saveLastCourseLecture(courseId: Long, chapterId: Long, lessonId: Long, lectureId: Long, position: Long) {
        lastCourseLectureDao.saveLastCourseLecture(courseId, chapterId, lessonId, lectureId, position)
    }

    /* ---------------- Comment ---------------- */

    private val commentDao = CourseCommentRepository(database)

    suspend fun saveComment(courseId: Long, value: CourseComment) {
        commentDao.saveComment(courseId, value)
    }

    suspend fun replaceComments(courseId: Long, values: List<CourseComment>) {
        database.transaction {
            // The old rows are cleared before the new list is saved, so an empty list leaves the
            // course with no comments.
            commentDao.deleteComments(courseId)
            commentDao.saveComments(courseId, values)
        }
    }

    fun observeComments(courseId: Long) =
        commentDao.observeComments(courseId)

    /**
     * Unlike replaceComments, nothing is cleared first, so existing rows stay alongside the new
     * ones.
     */
    suspend fun saveComments(courseId: Long, values: List<CourseComment>) {
        commentDao.saveComments(courseId, values)
    }

    /* ---------------- Course ---------------- */

    fun observeCourse(courseId: Long) =
        courseDao.observeCourse(courseId)

    /* ---------------- Chapter ---------------- */

    suspend fun loadChapters(courseId: Long) =
        chapterDao.loadChapters(courseId)

    suspend fun saveChapter(courseId: Long, value: Chapter) {
        chapterDao.saveChapter(courseId, value)
    }

    suspend fun insertChapters(courseId: Long, values: List<Chapter>) {
        database.transaction {
            // Every chapter is saved under the same courseId. An empty list writes nothing.
            values.forEach { chapterDao.saveChapter(courseId, it) }
        }
    }

    fun observeMasterCourse(masterCourseId: Long) =
        masterCourseDao.observeMasterCourse(masterCourseId)

    /* ---------------- Chapters, courses and HLS keys ---------------- */

    fun observeChapters(courseId: Long) =
        chapterDao.observeChapters(courseId)

    fun observeCourses(masterCourseId: Long) =
        masterCourseDao.observeCourses(masterCourseId)

    suspend fun saveCourse(course: Course) {
        courseDao.saveCourse(course)
    }

    suspend fun saveHlsKey(lectureId: Long, hls: String, manual: String) {
        hlsKeyDao.saveHlsKey(lectureId, hls, manual)
    }

    suspend fun loadHlsKey(lectureId: Long) =
        hlsKeyDao.loadHlsKey(lectureId)

    /* ---------------- Lecture ---------------- */

    suspend fun insertLectures(lessonId: Long, values: List<Lecture>) {
        database.transaction {
            values.forEach { lectureDao.saveLecture(lessonId, it) }
        }
    }

    suspend fun submitLectureAnswers(
        courseId: Long, chapterId: Long, lessonId: Long,
        correctIds: LongArray, successCount: Int,
    ) {
        database.transaction {
            // Each counter goes up by successCount on top of the stored value, e.g. 3 studied plus
            // 2 successes gives 5. A course, chapter or lesson that is not found is skipped without
            // error.
            courseDao.loadCourse(courseId)?.let {
                courseDao.updateStudiedLecturesCount(courseId, (it as Course).studiedLecturesCount + successCount)
            }
            chapterDao.loadChapter(chapterId)?.let {
                chapterDao.updateStudiedLecturesCount(chapterId, it.studiedLecturesCount + successCount)
            }
            lessonDao.loadLesson(lessonId)?.let {
                lessonDao.updateStudiedLectures(lessonId, correctIds)
            }
            // Every lecture under this course, chapter and lesson is rewritten. A lecture whose id
            // is not in correctIds is set to not completed, even if it was completed before.
            lectureDao.loadLectures(courseId, chapterId, lessonId).forEach { lecture ->
                lectureDao.updateCompleted(lecture.id, correctIds.contains(lecture.id))
            }
        }
    }

    fun observeLectures(courseId: Long, chapterId: Long, lessonId: Long) =
        lectureDao.observeLectures(courseId, chapterId, lessonId)

    /* ---------------- Lesson ---------------- */

    suspend fun insertLessons(chapterId: Long, values: List<CourseLesson>) {
        database.transaction {
            values.forEach { lessonDao.saveLesson(chapterId, it) }
        }
    }

    suspend fun loadLessons(courseId: Long, chapterId: Long) =
        lessonDao.loadLessons(courseId, chapterId)

    fun observeLessons(courseId: Long, chapterId: Long) =
        lessonDao.observeLessons(courseId, chapterId)

    suspend fun loadLectures(courseId: Long, chapterId: Long, lessonId: Long) =
        lectureDao.refreshLectures(courseId, chapterId, lessonId)

    /* ---------------- Course certificate ---------------- */

    private val courseCertificateDao = CertificateCourseRepository(database)

    suspend fun saveCourseCertificate(courseId: Long, value: Certificate) {
        courseCertificateDao.saveCertificate(courseId, value)
    }

    suspend fun insertCourseCertificates(courseId: Long, values: List<Certificate>) {
        database.transactionWithResult {
            // Every certificate for courseId is removed first, so the saved set ends up exactly
            // equal to values. An empty list removes them all.
            courseCertificateDao.deleteByCourseId(courseId)
            values.forEach {
                courseCertificateDao.saveCertificate(courseId, it)
            }
        }
    }

    fun observeCourseVirtualCertificates(courseId: Long) =
        courseCertificateDao.observeVirtualCertificates(courseId)

    fun observeCoursePhysicalCertificates(courseId: Long) =
        courseCertificateDao.observePhysicalCertificates(courseId)

    /* ---------------- Master course certificate ---------------- */

    private val masterCourseCertificateDao = CertificateMasterCourseRepository(database)

    suspend fun saveMasterCourseCertificate(masterCourseId: Long, value: Certificate) {
        masterCourseCertificateDao.saveCertificate(masterCourseId, value)
    }

    suspend fun insertMasterCourseCertificates(masterCourseId: Long, values: List<Certificate>) {
        database.transactionWithResult {
            // Same replace order as course certificates: delete for masterCourseId, then save each value.
            masterCourseCertificateDao.deleteByCourseId(masterCourseId)
            values.forEach {
                masterCourseCertificateDao.saveCertificate(masterCourseId, it)
            }
        }
    }

    fun observeMasterCoursePhysicalCertificates(masterCourseId: Long) =
        masterCourseCertificateDao.observePhysicalCertificates(masterCourseId)

    fun observeMasterCourseVirtualCertificates(masterCourseId: Long) =
        masterCourseCertificateDao.observeVirtualCertificates(masterCourseId)

    /* ---------------- My courses ---------------- */

    fun observeMyCourses() = myCourseDao.observeMyCourses()

    suspend fun replaceMyCourses(values: List<LiteCourse>) {
        database.transaction {
            // This clears every my-course row, not just one group, before inserting, so values becomes the
            // whole stored set.
            myCourseDao.deleteAllMyCourses()
            myCourseDao.insertMyCourses(values)
        }
    }
}
