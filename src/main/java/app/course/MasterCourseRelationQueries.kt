/*
 * Links courses to a master course in MasterCourseRelationEntity and reads the linked courses back
 * by joining that table with CourseEntity. The insert notifies only the relation table's key.
 * SelectCoursesQuery listens on both tables, so a live course list re-runs after a link is added
 * here or after a course is written by insertCourse. A null master id takes a separate SQL branch
 * that also selects courses with no relation row.
 */
package app.course

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class MasterCourseRelationQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * The VALUES list names no columns, so the master id and then the course id must match the
   * table's declared column order. INSERT OR REPLACE replaces a row that conflicts on a unique key
   * instead of failing.
   */
  public suspend fun insertMasterCourseRelation(masterCourseId: Long, courseId: Long) {
    driver.execute(
        identifier = 494110623,
        sql = """
        |INSERT OR REPLACE INTO MasterCourseRelationEntity VALUES (?, ?)
        """.trimMargin(),
        parameters = 2,
        binders = {
          bindLong(0, masterCourseId)
          bindLong(1, courseId)
        }
    ).await()
    notifyQueries(494110623, {it("MasterCourseRelationEntity")})
  }

  /**
   * Uses the same 23-column mapping as the single-course select, so a NULL in any Long column
   * throws NullPointerException through !!.
   */
  public fun <T : Any> selectCourses(masterCourseId: Long?, mapper: (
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
  ) -> T): Query<T> = SelectCoursesQuery(masterCourseId) { cursor ->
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

  private inner class SelectCoursesQuery<out T : Any>(
    private val masterCourseId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      // Both tables feed the result, so a change to either one must re-run this query;
      // removeListener has to list the same two keys.
      driver.addListener("CourseEntity", "MasterCourseRelationEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CourseEntity", "MasterCourseRelationEntity", listener = listener)
    }

    // The SQL text depends on whether the id is null ("IS" matches NULL), so no cache identifier is used
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          null,
          "SELECT C.`id`, C.`title`, C.`description`, C.`picture`, C.`attributes`, C.`lessonCount`, C.`lectureCount`, C.`participantCount`, C.`salesNumber`, C.`commentsCount`, C.`duration`, C.`intro`, C.`purchased`, C.`studiedLecturesCount`, C.`rate`, C.`like`, C.`teachers`, C.`category`, C.`tags`, C.`productCode`, C.`price`, C.`exam`, C.`certificate` FROM CourseEntity AS C LEFT JOIN MasterCourseRelationEntity AS R ON C.id = R.courseId WHERE R.masterCourseId ${ if (masterCourseId == null) "IS" else "=" } ?",
          mapper,
          1
        ) {
          // A null masterCourseId binds SQL NULL here. Through the LEFT JOIN, a course with no
          // relation row gets NULL in R.masterCourseId, so the IS branch returns it, along with
          // any relation row whose master id is stored as NULL. With an id of 5, the = branch
          // returns only courses linked to master 5, once per matching relation row.
          bindLong(0, masterCourseId)
        }

    override fun toString(): String = "MasterCourseRelation.sq:selectCourses"
  }
}
