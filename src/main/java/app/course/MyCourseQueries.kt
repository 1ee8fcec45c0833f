/*
 * Maintains the MyCourseEntity table: clear it, insert rows one at a time, and read them all back.
 * Both writes notify the "MyCourseEntity" key that selectAllMyCourses registers through its
 * queryKeys, so a live list refreshes after each write completes.
 */
package app.course

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.Query
import app.cash.sqldelight.db.SqlDriver

public class MyCourseQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Removes every row with no parameters. Following it with insertMyCourse calls replaces the
   * whole stored list.
   */
  public suspend fun deleteAllMyCourses() {
    driver.execute(
        identifier = -809573662,
        sql = """DELETE FROM MyCourseEntity""",
        parameters = 0
    ).await()
    notifyQueries(-809573662, {it("MyCourseEntity")})
  }

  /**
   * INSERT OR REPLACE overwrites a row that conflicts on a unique key, and the binders follow the
   * four-column order in the SQL.
   */
  public suspend fun insertMyCourse(myCourse: MyCourse) {
    driver.execute(
        identifier = -383664307,
        sql = """
        |INSERT OR REPLACE INTO MyCourseEntity (id, title, description, picture) VALUES (?, ?, ?, ?)
        """.trimMargin(),
        parameters = 4,
        binders = {
          bindLong(0, myCourse.id)
          bindString(1, myCourse.title)
          bindString(2, myCourse.description)
          bindString(3, myCourse.picture)
        }
    ).await()
    notifyQueries(-383664307, {it("MyCourseEntity")})
  }

  /**
   * There is no WHERE or ORDER BY, so every row is returned in whatever order SQLite yields. Only
   * id is read with !!; the other three columns may be null.
   */
  public fun <T : Any> selectAllMyCourses(mapper: (
    id: Long,
    title: String?,
    description: String?,
    picture: String?,
  ) -> T): Query<T> = Query(
        identifier = 2128127473,
        queryKeys = arrayOf("MyCourseEntity"),
        driver = driver,
        fileName = "MyCourse.sq",
        label = "selectAll",
        query = """
        |SELECT MyCourseEntity.`id`, MyCourseEntity.`title`, MyCourseEntity.`description`, MyCourseEntity.`picture` FROM MyCourseEntity
        """.trimMargin(),
        mapper = { cursor ->
          mapper(
            cursor.getLong(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3)
          )
        }
  )
}
