/*
 * Inserts one chapter-to-lesson link into ChapterLesson, replacing any row that conflicts on a
 * unique key, and notifies ChapterLesson listeners only after the insert is awaited.
 */
package app.course

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

class ChapterLessonQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public suspend fun insert(chapterId: Long, lessonId: Long) {
    // The VALUES are positional, so chapterId must come before lessonId.
    driver.execute(1493217197,
        """INSERT OR REPLACE INTO ChapterLesson VALUES (?, ?)""",
        2) {
      bindLong(0, chapterId)
      bindLong(1, lessonId)
    }.await()
    notifyQueries(1493217197) { emit -> emit("ChapterLesson") }
  }
}
