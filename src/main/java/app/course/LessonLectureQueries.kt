/*
 * Inserts one lesson-to-lecture link into LessonLecture, replacing a conflicting row, then
 * notifies LessonLecture listeners, such as selectLectures queries, once the write completes.
 */
package app.course

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

class LessonLectureQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public suspend fun insert(lessonId: Long, lectureId: Long) {
    // The VALUES are positional, so lessonId must come before lectureId.
    driver.execute(-740224082,
        """INSERT OR REPLACE INTO LessonLecture VALUES (?, ?)""", 2) {
      bindLong(0, lessonId)
      bindLong(1, lectureId)
    }.await()
    notifyQueries(-740224082) { emit -> emit("LessonLecture") }
  }
}
