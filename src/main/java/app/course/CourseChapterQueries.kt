/*
 * Inserts one course-to-chapter link into the CourseChapter table, awaits the driver, and then
 * notifies listeners registered under that table name.
 */
package app.course

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class CourseChapterQueries(
    driver: SqlDriver
) : TransacterImpl(driver) {

    suspend fun insertCourseChapter(
        courseId: Long,
        chapterId: Long
    ) {
        driver.execute(
            -921167046,
            "INSERT OR REPLACE INTO CourseChapter VALUES (?, ?)",
            2
        ) { bindCourseChapter(courseId, chapterId) }
            .await()
        notifyQueries(-921167046) { emitCourseChapterTable(it) }
    }

    private fun emitCourseChapterTable(emit: (String) -> Unit) {
        emit("CourseChapter")
    }

    private fun SqlPreparedStatement.bindCourseChapter(
        courseId: Long,
        chapterId: Long
    ) {
        // The INSERT names no columns, so courseId fills the table's first column and chapterId
        // its second; with OR REPLACE a conflicting row is replaced instead of failing.
        bindLong(0, courseId)
        bindLong(1, chapterId)
    }
}
