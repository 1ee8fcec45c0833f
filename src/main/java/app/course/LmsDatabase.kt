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

    /* ---------------- Module ---------------- */

    private val hlsKeyDao = LectureHlsKeyRepository(database)

    private val courseDao = CourseRepository(database)
    private val masterCourseDao = MasterCourseRepository(database)
    private val myCourseDao = MyCourseRepository(database)
    private val chapterDao = ChapterRepository(database)
    private val lessonDao = LessonRepository(database)
    private val lectureDao = LectureRepository(database)

    suspend fun <R> runInTransaction(block: suspend SuspendingTransactionWithReturn<R>.() -> R): R =
        database.transactionWithResult(false, block)

    /* ---------------- Module ---------------- */

    suspend fun saveMasterCourse(value: MasterCourse) = runInTransaction {
        // The module row is written before its courses. With no courses, only the module itself is
        // saved.
        masterCourseDao.saveMasterCourse(value)
        value.courses.nullIfEmpty()?.forEach {
            // The link from the module to this course is updated before the course row is saved.
            masterCourseDao.saveCourseRelation(value.id, it.id)
            courseDao.saveCourse(it)
        }
    }

    /* ---------------- Session ---------------- */

    private val lastCourseLectureDao = LastCourseLectureRepository(database)

    suspend fun loadLastCourseLecture(sessionId: Long) =
        lastCourseLectureDao.loadLastCourseLecture(sessionId)

    suspend fun saveLastCourseLecture(id: Long, productId: Long, bookId: Long, exerciseId: Long, lectureId: Long) {
        lastCourseLectureDao.saveLastCourseLecture(id, productId, bookId, exerciseId, lectureId)
    }

    /* ---------------- Attendance ---------------- */

    private val commentDao = CourseCommentRepository(database)

    suspend fun saveComment(sessionId: Long, value: CourseComment) {
        commentDao.saveComment(sessionId, value)
    }

    suspend fun replaceComments(sessionId: Long, values: List<CourseComment>) {
        database.transaction {
            // The old rows are cleared before the new list is saved, so an empty list leaves the
            // session with no attendance.
            commentDao.deleteComments(sessionId)
            commentDao.saveComments(sessionId, values)
        }
    }

    fun observeComments(sessionId: Long) =
        commentDao.observeComments(sessionId)

    /**
     * Unlike replaceComments, nothing is cleared first, so existing rows stay alongside the new
     * ones.
     */
    suspend fun saveComments(sessionId: Long, values: List<CourseComment>) {
        commentDao.saveComments(sessionId, values)
    }

    /* ---------------- Course ---------------- */

    fun observeCourse(courseId: Long) =
        courseDao.observeCourse(courseId)

    /* ---------------- Lesson ---------------- */

    suspend fun loadChapters(lessonId: Long) =
        chapterDao.loadChapters(lessonId)

    suspend fun saveChapter(lessonId: Long, value: Chapter) {
        chapterDao.saveChapter(lessonId, value)
    }

    suspend fun insertChapters(lessonId: Long, values: List<Chapter>) {
        database.transaction {
            // Every chapter is saved under the same lessonId. An empty list writes nothing.
            values.forEach { chapterDao.saveChapter(lessonId, it) }
        }
    }

    fun observeMasterCourse(unitId: Long) =
        masterCourseDao.observeMasterCourse(unitId)

    /* ---------------- Content (Editable) ---------------- */

    fun observeChapters(unitId: Long) =
        chapterDao.observeChapters(unitId)

    fun observeCourses(unitId: Long) =
        masterCourseDao.observeCourses(unitId)

    suspend fun saveCourse(unit: Course) {
        courseDao.saveCourse(unit)
    }

    suspend fun saveHlsKey(id: Long, courseId: String, userId: String) {
        hlsKeyDao.saveHlsKey(id, courseId, userId)
    }

    suspend fun loadHlsKey(bookCourseId: Long) =
        hlsKeyDao.loadHlsKey(bookCourseId)

    /* ---------------- Lecture ---------------- */

    suspend fun insertLectures(exerciseId: Long, values: List<Lecture>) {
        database.transaction {
            values.forEach { lectureDao.saveLecture(exerciseId, it) }
        }
    }

    suspend fun submitLectureAnswers(
        courseId: Long, bookId: Long, exerciseId: Long,
        correctIds: LongArray, successCount: Int,
    ) {
        database.transaction {
            // Each counter goes up by successCount on top of the stored value, e.g. 3 studied plus
            // 2 successes gives 5. A course, book or exercise that is not found is skipped without
            // error.
            courseDao.loadCourse(courseId)?.let {
                courseDao.updateStudiedLecturesCount(courseId, (it as Course).studiedLecturesCount + successCount)
            }
            chapterDao.loadChapter(bookId)?.let {
                chapterDao.updateStudiedLecturesCount(bookId, it.studiedLecturesCount + successCount)
            }
            lessonDao.loadLesson(exerciseId)?.let {
                lessonDao.updateStudiedLectures(exerciseId, correctIds)
            }
            // Every lecture under this course, book and exercise is rewritten. A lecture whose id
            // is not in correctIds is set to not completed, even if it was completed before.
            lectureDao.loadLectures(courseId, bookId, exerciseId).forEach { lecture ->
                lectureDao.updateCompleted(lecture.id, correctIds.contains(lecture.id))
            }
        }
    }

    fun observeLectures(courseId: Long, bookId: Long, exerciseId: Long) =
        lectureDao.observeLectures(courseId, bookId, exerciseId)

    /* ---------------- Resource ---------------- */

    suspend fun insertLessons(lectureId: Long, values: List<CourseLesson>) {
        database.transaction {
            values.forEach { lessonDao.saveLesson(lectureId, it) }
        }
    }

    suspend fun loadLessons(courseId: Long, bookId: Long) =
        lessonDao.loadLessons(courseId, bookId)

    fun observeLessons(courseId: Long, bookId: Long) =
        lessonDao.observeLessons(courseId, bookId)

    suspend fun loadLectures(courseId: Long, bookId: Long, exerciseId: Long) =
        lectureDao.refreshLectures(courseId, bookId, exerciseId)

    /* ---------------- Bookmark ---------------- */

    private val courseCertificateDao = CertificateCourseRepository(database)

    suspend fun saveCourseCertificate(productId: Long, value: Certificate) {
        courseCertificateDao.saveCertificate(productId, value)
    }

    suspend fun insertCourseCertificates(productId: Long, values: List<Certificate>) {
        database.transactionWithResult {
            // Every bookmark for productId is removed first, so the saved set ends up exactly
            // equal to values. An empty list removes them all.
            courseCertificateDao.deleteByCourseId(productId)
            values.forEach {
                courseCertificateDao.saveCertificate(productId, it)
            }
        }
    }

    fun observeCourseVirtualCertificates(bookmarkId: Long) =
        courseCertificateDao.observeVirtualCertificates(bookmarkId)

    fun observeCoursePhysicalCertificates(virtualId: Long) =
        courseCertificateDao.observePhysicalCertificates(virtualId)

    /* ---------------- Download ---------------- */

    private val masterCourseCertificateDao = CertificateMasterCourseRepository(database)

    suspend fun saveMasterCourseCertificate(productId: Long, value: Certificate) {
        masterCourseCertificateDao.saveCertificate(productId, value)
    }

    suspend fun insertMasterCourseCertificates(productId: Long, values: List<Certificate>) {
        database.transactionWithResult {
            // Same replace order as bookmarks: delete for productId, then save each value.
            masterCourseCertificateDao.deleteByCourseId(productId)
            values.forEach {
                masterCourseCertificateDao.saveCertificate(productId, it)
            }
        }
    }

    fun observeMasterCoursePhysicalCertificates(virtualId: Long) =
        masterCourseCertificateDao.observePhysicalCertificates(virtualId)

    fun observeMasterCourseVirtualCertificates(bookmarkId: Long) =
        masterCourseCertificateDao.observeVirtualCertificates(bookmarkId)

    /* ---------------- Progress ---------------- */

    fun observeMyCourses() = myCourseDao.observeMyCourses()

    suspend fun replaceMyCourses(values: List<LiteCourse>) {
        database.transaction {
            // This clears every tag, not just one group, before inserting, so values becomes the
            // whole stored set.
            myCourseDao.deleteAllMyCourses()
            myCourseDao.insertMyCourses(values)
        }
    }
}
