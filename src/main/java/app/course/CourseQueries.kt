/*
 * Reads and writes rows of the CourseEntity table through a suspending SQLDelight driver. Each
 * write awaits its statement and then calls notifyQueries with the key "CourseEntity". SelectQuery
 * registers its listeners under that same key, so a live select for a course re-runs after
 * insertCourse or updateStudiedLecturesCount finishes. On the read path, the course id is bound,
 * the SELECT runs, and the 23 columns are handed to the caller's mapper in column order.
 */
package app.course

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class CourseQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Writes every field of the entity. Because of INSERT OR REPLACE, a row that conflicts on a
   * unique key is deleted and the new one is stored, so inserting the same course twice updates it
   * instead of failing.
   */
  public suspend fun insertCourse(course: CourseEntity) {
    // Binder indexes 0 to 22 follow the column list in the SQL, so adding or reordering a column
    // means changing both places. The parameters value must stay equal to the number of
    // placeholders.
    driver.execute(
        identifier = -657569471,
        sql = """
        |INSERT OR REPLACE INTO CourseEntity (id, title, description, picture, attributes, lessonCount, lectureCount, participantCount, salesNumber, commentsCount, duration, intro, purchased, studiedLecturesCount, rate, like, teachers, category, tags, productCode, price, exam, certificate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(),
        parameters = 23,
        binders = {
          bindLong(0, course.id)
          bindString(1, course.title)
          bindString(2, course.description)
          bindString(3, course.picture)
          bindString(4, course.attributes)
          bindLong(5, course.lessonCount)
          bindLong(6, course.lectureCount)
          bindLong(7, course.participantCount)
          bindLong(8, course.salesNumber)
          bindLong(9, course.commentsCount)
          bindLong(10, course.duration)
          bindString(11, course.intro)
          bindLong(12, course.purchased)
          bindLong(13, course.studiedLecturesCount)
          bindString(14, course.rate)
          bindString(15, course.like)
          bindString(16, course.teachers)
          bindString(17, course.category)
          bindString(18, course.tags)
          bindString(19, course.productCode)
          bindString(20, course.price)
          bindString(21, course.exam)
          bindString(22, course.certificate)
        }
    ).await()
    // This runs only after await returns, so listeners re-query after the row is stored. An insert
    // that throws never reaches this line and notifies no one.
    notifyQueries(-657569471, {it("CourseEntity")})
  }

  /**
   * Builds a Query without touching the database; the SQL runs each time the query is executed or
   * re-run by a listener. Columns read with getLong and !! throw NullPointerException if the
   * stored value is NULL, while the text columns pass null through to the mapper.
   */
  public fun <T : Any> select(courseId: Long, mapper: (
    id: Long,
    title: String?,
    description: String?,
    picture: String?,
    attributes: String?,
    lessonCount: Long,
    lectureCount: Long,
    participantCount: Long,
    salesNumber: Long,
    commentsCount: Long,
    duration: Long,
    intro: String?,
    purchased: Long,
    studiedLecturesCount: Long,
    rate: String?,
    like: String?,
    teachers: String?,
    category: String?,
    tags: String?,
    productCode: String?,
    price: String?,
    exam: String?,
    certificate: String?,
  ) -> T): Query<T> = SelectQuery(courseId) { cursor ->
          mapper(
            cursor.getLong(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getLong(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getLong(9)!!,
            cursor.getLong(10)!!,
            cursor.getString(11),
            cursor.getLong(12)!!,
            cursor.getLong(13)!!,
            cursor.getString(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getString(21),
            cursor.getString(22)
          )
  }

  /**
   * Arguments bind in SQL order, with the new count at index 0 and the course id at index 1. If no
   * row has that id, nothing changes, but listeners are still notified.
   */
  public suspend fun updateStudiedLecturesCount(studiedLecturesCount: Long, courseId: Long) {
    driver.execute(
        identifier = 1499582227,
        sql = """
        |UPDATE CourseEntity SET studiedLecturesCount = ? WHERE id = ?
        """.trimMargin(),
        parameters = 2,
        binders = {
          bindLong(0, studiedLecturesCount)
          bindLong(1, courseId)
        }
    ).await()
    notifyQueries(1499582227, {it("CourseEntity")})
  }

  /**
   * It is an inner class so it can use the enclosing driver. Its mapper turns one cursor row into
   * a T.
   */
  private inner class SelectQuery<out T : Any>(
    private val courseId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The key must match the one the writers above pass to notifyQueries. removeListener uses the
     * same key, so a removed listener stops getting updates.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CourseEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CourseEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          -379798652,
          """
          |SELECT CourseEntity.`id`, CourseEntity.`title`, CourseEntity.`description`, CourseEntity.`picture`, CourseEntity.`attributes`, CourseEntity.`lessonCount`, CourseEntity.`lectureCount`, CourseEntity.`participantCount`, CourseEntity.`salesNumber`, CourseEntity.`commentsCount`, CourseEntity.`duration`, CourseEntity.`intro`, CourseEntity.`purchased`, CourseEntity.`studiedLecturesCount`, CourseEntity.`rate`, CourseEntity.`like`, CourseEntity.`teachers`, CourseEntity.`category`, CourseEntity.`tags`, CourseEntity.`productCode`, CourseEntity.`price`, CourseEntity.`exam`, CourseEntity.`certificate` FROM CourseEntity WHERE id = ?
          """.trimMargin(),
          mapper,
          1
        ) {
          // This is the only placeholder, which is why the parameter count passed above is 1.
          bindLong(0, courseId)
        }

    override fun toString(): String = "Course.sq:select"
  }
}
