/*
 * Bundles the course database's query groups and schema over one SqlDriver. The constructor hands
 * the same driver to the SuspendingTransacterImpl base and to each of the fifteen query objects,
 * so they all share that driver and its transactions. Callers reach the query objects only through
 * the CourseDatabase getters, which return the instances made at construction. The nested Schema
 * builds version 1 by creating fifteen tables one after another, each statement awaited before the
 * next, and its migrate step does nothing.
 */
package app.db.driver

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.course.CourseDatabase
import app.course.CertificateCourseQueries
import app.course.CertificateMasterCourseQueries
import app.course.ChapterLessonQueries
import app.course.ChapterQueries
import app.course.CommentQueries
import app.course.CourseChapterQueries
import app.course.CourseQueries
import app.course.LastCourseLectureQueries
import app.course.LectureHlsKeyQueries
import app.course.LectureQueries
import app.course.LessonLectureQueries
import app.course.LessonQueries
import app.course.MasterCourseQueries
import app.course.MasterCourseRelationQueries
import app.course.MyCourseQueries

/**
 * The LMS database over one driver (written from CourseDatabase and DatabaseKt, which build it):
 * one query group per table family, and the schema whose tables and columns are the ones the query
 * groups read and write.
 */
class CourseDatabaseImpl(driver: SqlDriver) : SuspendingTransacterImpl(driver), CourseDatabase {
    /**
     * Every group is built eagerly when this object is constructed, all on the constructor's
     * driver, and none is rebuilt later, so using a different driver means constructing a new
     * CourseDatabaseImpl.
     */
    private val lectureHlsKeyQueries: LectureHlsKeyQueries = LectureHlsKeyQueries(driver)
    private val lastCourseLectureQueries: LastCourseLectureQueries = LastCourseLectureQueries(driver)
    private val masterCourseRelationQueries: MasterCourseRelationQueries = MasterCourseRelationQueries(driver)
    private val commentQueries: CommentQueries = CommentQueries(driver)
    private val chapterQueries: ChapterQueries = ChapterQueries(driver)
    private val lessonQueries: LessonQueries = LessonQueries(driver)
    private val certificateCourseQueries: CertificateCourseQueries = CertificateCourseQueries(driver)
    private val lectureQueries: LectureQueries = LectureQueries(driver)
    private val lessonLectureQueries: LessonLectureQueries = LessonLectureQueries(driver)
    private val courseQueries: CourseQueries = CourseQueries(driver)
    private val certificateMasterCourseQueries: CertificateMasterCourseQueries = CertificateMasterCourseQueries(driver)
    private val chapterLessonQueries: ChapterLessonQueries = ChapterLessonQueries(driver)
    private val courseChapterQueries: CourseChapterQueries = CourseChapterQueries(driver)
    private val myCourseQueries: MyCourseQueries = MyCourseQueries(driver)
    private val masterCourseQueries: MasterCourseQueries = MasterCourseQueries(driver)

    /**
     * Each getter returns the field built at construction, so repeated calls yield the same query
     * object rather than a new one per call.
     */
    override fun getLectureHlsKeyQueries(): LectureHlsKeyQueries = lectureHlsKeyQueries
    override fun getLastCourseLectureQueries(): LastCourseLectureQueries = lastCourseLectureQueries
    override fun getMasterCourseRelationQueries(): MasterCourseRelationQueries = masterCourseRelationQueries
    override fun getCommentQueries(): CommentQueries = commentQueries
    override fun getChapterQueries(): ChapterQueries = chapterQueries
    override fun getLessonQueries(): LessonQueries = lessonQueries
    override fun getCertificateCourseQueries(): CertificateCourseQueries = certificateCourseQueries
    override fun getLectureQueries(): LectureQueries = lectureQueries
    override fun getLessonLectureQueries(): LessonLectureQueries = lessonLectureQueries
    override fun getCourseQueries(): CourseQueries = courseQueries
    override fun getCertificateMasterCourseQueries(): CertificateMasterCourseQueries = certificateMasterCourseQueries
    override fun getChapterLessonQueries(): ChapterLessonQueries = chapterLessonQueries
    override fun getCourseChapterQueries(): CourseChapterQueries = courseChapterQueries
    override fun getMyCourseQueries(): MyCourseQueries = myCourseQueries
    override fun getMasterCourseQueries(): MasterCourseQueries = masterCourseQueries

    /**
     * SQLDelight schema in its asynchronous form: create and migrate wrap their work in
     * QueryResult.AsyncValue, whose statements run only when a caller awaits the result.
     */
    object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
        /**
         * Reported as 1, the only version the create step below produces.
         */
        override val version: Long
            get() = 1

        /**
         * Creates the tables in the order written, awaiting each execute before starting the next.
         * IF NOT EXISTS turns a table that is already there into a no-op, so running create again
         * on an existing database neither fails nor changes that table's columns.
         */
        override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            // Each execute passes a null identifier and 0 parameters: the statement is plain DDL
            // with no bound values, and a null identifier tells the driver not to cache the
            // statement.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS CertificateCourseEntity (
                  `id` INTEGER,
                  `courseId` INTEGER,
                  `type` TEXT,
                  `status` INTEGER,
                  `disscountCode` TEXT,
                  `price` TEXT,
                  `fileName` TEXT,
                  `purchasedAt` INTEGER,
                  `descriptions` TEXT,
                  `address` TEXT,
                  PRIMARY KEY(`id`)
                  )""".trimIndent(), 0).await()
            // Same columns and key as CertificateCourseEntity above, kept as a separate table.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS CertificateMasterCourseEntity (
                  `id` INTEGER,
                  `courseId` INTEGER,
                  `type` TEXT,
                  `status` INTEGER,
                  `disscountCode` TEXT,
                  `price` TEXT,
                  `fileName` TEXT,
                  `purchasedAt` INTEGER,
                  `descriptions` TEXT,
                  `address` TEXT,
                  PRIMARY KEY(`id`)
                  )""".trimIndent(), 0).await()
            // Chapter rows are keyed by id, so inserting a second row with an id that already
            // exists conflicts with this key.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS ChapterEntity (
                  `id` INTEGER,
                  `title` TEXT,
                  `description` TEXT,
                  `picture` TEXT,
                  `lessonCount` INTEGER,
                  `lectureCount` INTEGER,
                  `studiedLecturesCount` INTEGER,
                  `requirePreviousView` INTEGER,
                  `priority` INTEGER,
                  `exam` TEXT,
                  PRIMARY KEY(`id`)
                  )""".trimIndent(), 0).await()
            // Link table: the composite key stores each chapterId/lessonId pair at most once,
            // while one chapter may list many lessons and one lesson may appear under many
            // chapters.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS ChapterLesson (
                  `chapterId` INTEGER,
                  `lessonId` INTEGER,
                  PRIMARY KEY(`chapterId`, `lessonId`)
                  )""".trimIndent(), 0).await()
            // Comments are keyed by their own id; courseId is a plain column, not part of the key,
            // so one course can hold any number of comments.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS CommentEntity (
                  `id` INTEGER,
                  `courseId` INTEGER,
                  `comment` TEXT,
                  `commentedAt` INTEGER,
                  `status` INTEGER,
                  `user` TEXT,
                  `replyCount` INTEGER,
                  `replyTo` TEXT,
                  PRIMARY KEY(`id`)
                  )""".trimIndent(), 0).await()
            // Course-to-chapter links, one row per pair: course 7 with chapters 1 and 2 is two
            // rows, and inserting (7, 1) a second time clashes with the key.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS CourseChapter (
                  `courseId` INTEGER,
                  `chapterId` INTEGER,
                  PRIMARY KEY(`courseId`, `chapterId`)
                  )""".trimIndent(), 0).await()
            // Every column is backquoted, which matters for like: as a bare word it is the SQL
            // LIKE operator, and the CREATE statement would fail to parse.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS CourseEntity (
                  `id` INTEGER,
                  `title` TEXT,
                  `description` TEXT,
                  `picture` TEXT,
                  `attributes` TEXT,
                  `lessonCount` INTEGER,
                  `lectureCount` INTEGER,
                  `participantCount` INTEGER,
                  `salesNumber` INTEGER,
                  `commentsCount` INTEGER,
                  `duration` INTEGER,
                  `intro` TEXT,
                  `purchased` INTEGER,
                  `studiedLecturesCount` INTEGER,
                  `rate` TEXT,
                  `like` TEXT,
                  `teachers` TEXT,
                  `category` TEXT,
                  `tags` TEXT,
                  `productCode` TEXT,
                  `price` TEXT,
                  `exam` TEXT,
                  `certificate` TEXT,
                  PRIMARY KEY(`id`)
                  )""".trimIndent(), 0).await()
            // Keyed by courseId alone, so each course has at most one row holding its chapter,
            // lesson, lecture and position; a second row for the same course clashes with the key.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS LastCourseLectureEntity (
                  `courseId` INTEGER,
                  `chapterId` INTEGER,
                  `lessonId` INTEGER,
                  `lectureId` INTEGER,
                  `position` INTEGER,
                  PRIMARY KEY(`courseId`)
                  )""".trimIndent(), 0).await()
            // Lectures are keyed by id; isFree and isStudied are INTEGER columns because SQLite
            // has no boolean type.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS LectureEntity (
                  `id` INTEGER,
                  `title` TEXT,
                  `description` TEXT,
                  `picture` TEXT,
                  `isFree` INTEGER,
                  `isStudied` INTEGER,
                  `priority` INTEGER,
                  `media` TEXT,
                  `attachments` TEXT,
                  PRIMARY KEY(`id`)
                  )""".trimIndent(), 0).await()
            // The key is lectureId alone, so each lecture has at most one row here, with v and y
            // stored as TEXT.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS LectureHvyEntity (
                  `lectureId` INTEGER,
                  `v` TEXT,
                  `y` TEXT,
                  PRIMARY KEY(`lectureId`)
                  )""".trimIndent(), 0).await()
            // Lessons are keyed by id; unlike ChapterEntity's INTEGER count, studiedLectures here
            // is a TEXT column.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS LessonEntity (
                  `id` INTEGER,
                  `title` TEXT,
                  `description` TEXT,
                  `picture` TEXT,
                  `lectureCount` INTEGER,
                  `studiedLectures` TEXT,
                  `requirePreviousView` INTEGER,
                  `priority` INTEGER,
                  PRIMARY KEY(`id`)
                  )""".trimIndent(), 0).await()
            // Lesson-to-lecture links with a composite key, so each pair appears once while a
            // lesson can link many lectures and a lecture can sit under many lessons.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS LessonLecture (
                  `lessonId` INTEGER,
                  `lectureId` INTEGER,
                  PRIMARY KEY(`lessonId`, `lectureId`)
                  )""".trimIndent(), 0).await()
            // Master courses are keyed by id and share CourseEntity's attributes, intro,
            // purchased, price, productCode, exam and certificate columns, but have none of its
            // count columns.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS MasterCourseEntity (
                  `id` INTEGER,
                  `title` TEXT,
                  `description` TEXT,
                  `picture` TEXT,
                  `attributes` TEXT,
                  `intro` TEXT,
                  `purchased` INTEGER,
                  `price` TEXT,
                  `productCode` TEXT,
                  `exam` TEXT,
                  `certificate` TEXT,
                  PRIMARY KEY(`id`)
                  )""".trimIndent(), 0).await()
            // Links master courses to courses; the composite key holds each
            // masterCourseId/courseId pair once, so one course can sit under several master
            // courses.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS MasterCourseRelationEntity (
                  `masterCourseId` INTEGER,
                  `courseId` INTEGER,
                  PRIMARY KEY(`masterCourseId`, `courseId`)
                  )""".trimIndent(), 0).await()
            // The narrowest table: keyed by id, with only title, description and picture.
            driver.execute(null, """
                  CREATE TABLE IF NOT EXISTS MyCourseEntity (
                  `id` INTEGER,
                  `title` TEXT,
                  `description` TEXT,
                  `picture` TEXT,
                  PRIMARY KEY(`id`)
                  )""".trimIndent(), 0).await()
        }

        // Version 1 is the only version, so there is nothing to migrate.
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {}
    }
}
