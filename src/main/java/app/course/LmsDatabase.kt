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

    private val moduleDao = LectureHlsKeyRepository(database)

    private val courseDao = CourseRepository(database)
    private val unitDao = MasterCourseRepository(database)
    private val progressDao = MyCourseRepository(database)
    private val lessonDao = ChapterRepository(database)
    private val resourceDao = LessonRepository(database)
    private val lectureDao = LectureRepository(database)

    suspend fun <R> runInTransaction(block: suspend SuspendingTransactionWithReturn<R>.() -> R): R =
        database.transactionWithResult(false, block)

    /* ---------------- Module ---------------- */

    suspend fun saveModule(value: MasterCourse) = runInTransaction {
        // The module row is written before its courses. With no courses, only the module itself is
        // saved.
        unitDao.saveMasterCourse(value)
        value.courses.nullIfEmpty()?.forEach {
            // The link from the module to this course is updated before the course row is saved.
            unitDao.saveCourseRelation(value.id, it.id)
            courseDao.saveCourse(it)
        }
    }

    /* ---------------- Session ---------------- */

    private val sessionDao = LastCourseLectureRepository(database)

    suspend fun deleteSession(sessionId: Long) =
        sessionDao.loadLastCourseLecture(sessionId)

    suspend fun saveSession(id: Long, productId: Long, bookId: Long, exerciseId: Long, lectureId: Long) {
        sessionDao.saveLastCourseLecture(id, productId, bookId, exerciseId, lectureId)
    }

    /* ---------------- Attendance ---------------- */

    private val attendanceDao = CourseCommentRepository(database)

    suspend fun saveAttendance(sessionId: Long, value: CourseComment) {
        attendanceDao.saveComment(sessionId, value)
    }

    suspend fun replaceAttendance(sessionId: Long, values: List<CourseComment>) {
        database.transaction {
            // The old rows are cleared before the new list is saved, so an empty list leaves the
            // session with no attendance.
            attendanceDao.deleteComments(sessionId)
            attendanceDao.saveComments(sessionId, values)
        }
    }

    fun loadAttendance(sessionId: Long) =
        attendanceDao.observeComments(sessionId)

    /**
     * Unlike replaceAttendance, nothing is cleared first, so existing rows stay alongside the new
     * ones.
     */
    suspend fun saveAttendanceList(sessionId: Long, values: List<CourseComment>) {
        attendanceDao.saveComments(sessionId, values)
    }

    /* ---------------- Course ---------------- */

    fun observeCourse(courseId: Long) =
        courseDao.observeCourse(courseId)

    /* ---------------- Lesson ---------------- */

    suspend fun deleteLesson(lessonId: Long) =
        lessonDao.loadChapters(lessonId)

    suspend fun saveLesson(lessonId: Long, value: Chapter) {
        lessonDao.saveChapter(lessonId, value)
    }

    suspend fun insertLessons(lessonId: Long, values: List<Chapter>) {
        database.transaction {
            // Every chapter is saved under the same lessonId. An empty list writes nothing.
            values.forEach { lessonDao.saveChapter(lessonId, it) }
        }
    }

    fun observeUnit(unitId: Long) =
        unitDao.observeMasterCourse(unitId)

    /* ---------------- Content (Editable) ---------------- */

    fun observeContentLessons(unitId: Long) =
        lessonDao.observeChapters(unitId)

    fun observeContentUnits(unitId: Long) =
        unitDao.observeCourses(unitId)

    suspend fun saveContentUnit(unit: Course) {
        courseDao.saveCourse(unit)
    }

    suspend fun saveContentComment(id: Long, courseId: String, userId: String) {
        moduleDao.saveHlsKey(id, courseId, userId)
    }

    suspend fun deleteContentComment(bookCourseId: Long) =
        moduleDao.loadHlsKey(bookCourseId)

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
            lessonDao.loadChapter(bookId)?.let {
                lessonDao.updateStudiedLecturesCount(bookId, it.studiedLecturesCount + successCount)
            }
            resourceDao.loadLesson(exerciseId)?.let {
                resourceDao.updateStudiedLectures(exerciseId, correctIds)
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

    suspend fun insertResources(lectureId: Long, values: List<CourseLesson>) {
        database.transaction {
            values.forEach { resourceDao.saveLesson(lectureId, it) }
        }
    }

    suspend fun deleteResource(courseId: Long, bookId: Long) =
        resourceDao.loadLessons(courseId, bookId)

    fun observeResource(courseId: Long, bookId: Long) =
        resourceDao.observeLessons(courseId, bookId)

    suspend fun deleteLectureChain(courseId: Long, bookId: Long, exerciseId: Long) =
        lectureDao.refreshLectures(courseId, bookId, exerciseId)

    /* ---------------- Bookmark ---------------- */

    private val bookmarkDao = CertificateCourseRepository(database)

    suspend fun saveBookmark(productId: Long, value: Certificate) {
        bookmarkDao.saveCertificate(productId, value)
    }

    suspend fun insertBookmarks(productId: Long, values: List<Certificate>) {
        database.transactionWithResult {
            // Every bookmark for productId is removed first, so the saved set ends up exactly
            // equal to values. An empty list removes them all.
            bookmarkDao.deleteByCourseId(productId)
            values.forEach {
                bookmarkDao.saveCertificate(productId, it)
            }
        }
    }

    fun observeBookmarkCount(bookmarkId: Long) =
        bookmarkDao.observeVirtualCertificates(bookmarkId)

    fun observeBookmarks(virtualId: Long) =
        bookmarkDao.observePhysicalCertificates(virtualId)

    /* ---------------- Download ---------------- */

    private val downloadDao = CertificateMasterCourseRepository(database)

    suspend fun saveDownload(productId: Long, value: Certificate) {
        downloadDao.saveCertificate(productId, value)
    }

    suspend fun insertDownloads(productId: Long, values: List<Certificate>) {
        database.transactionWithResult {
            // Same replace order as bookmarks: delete for productId, then save each value.
            downloadDao.deleteByCourseId(productId)
            values.forEach {
                downloadDao.saveCertificate(productId, it)
            }
        }
    }

    fun observeDownloads(virtualId: Long) =
        downloadDao.observePhysicalCertificates(virtualId)

    fun observeDownloadState(bookmarkId: Long) =
        downloadDao.observeVirtualCertificates(bookmarkId)

    /* ---------------- Progress ---------------- */

    fun observeProgress() = progressDao.observeMyCourses()

    suspend fun saveQuizzes(values: List<LiteCourse>) {
        database.transaction {
            // This clears every tag, not just one group, before inserting, so values becomes the
            // whole stored set.
            progressDao.deleteAllMyCourses()
            progressDao.insertMyCourses(values)
        }
    }
}
