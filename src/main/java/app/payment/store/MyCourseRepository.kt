/*
 * Caches the user's course list in the database and exposes it as a flow of LiteCourse values.
 * Writes go through insertMyCourse, which insertMyCourses batches in one transaction, and factory
 * reads null text columns back as empty strings.
 */
package app.payment.store

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.course.CourseDatabase
import app.course.MyCourse
import app.course.MyCourseQueries
import app.lms.model.LiteCourse
import kotlin.coroutines.EmptyCoroutineContext

class MyCourseRepository constructor(db: CourseDatabase) {
    private val myCourseDao: MyCourseQueries = db.myCourseQueries

    fun observeMyCourses() = myCourseDao.selectAllMyCourses(factory).asFlow().mapToList(EmptyCoroutineContext)

    suspend fun insertMyCourses(items: List<LiteCourse>) {
        // One transaction wraps all the inserts, so observers are notified once after the commit
        // rather than once per item. An empty list inserts nothing.
        myCourseDao.transaction {
            items.forEach { insertMyCourse(it) }
        }
    }

    suspend fun insertMyCourse(item: LiteCourse) {
        myCourseDao.insertMyCourse(
            MyCourse(
                item.id,
                item.title,
                item.description,
                item.picture
            )
        )
    }

    /**
     * Observers of observeMyCourses then emit an empty list.
     */
    suspend fun deleteAllMyCourses() {
        myCourseDao.deleteAllMyCourses()
    }

    companion object {
        private val factory = { id: Long, title: String?, description: String?, picture: String? ->
            LiteCourse(
                id = id,
                title = title.orEmpty(),
                description = description.orEmpty(),
                picture = picture.orEmpty()
            )
        }
    }
}
