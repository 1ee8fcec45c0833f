package app.payment.store

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.course.CourseDatabase
import app.course.MyCourse
import app.course.MyCourseQueries
import app.lms.model.LiteCourse
import kotlin.coroutines.EmptyCoroutineContext

class MyCourseRepository constructor(db: CourseDatabase) {
    private val tagDao: MyCourseQueries = db.myCourseQueries

    fun observeTags() = tagDao.selectAllMyCourses(factory).asFlow().mapToList(EmptyCoroutineContext)

    suspend fun insertTags(items: List<LiteCourse>) {
        // In one transaction, either all items are written or none are, and observers are notified
        // once rather than per item.
        tagDao.transaction {
            items.forEach { insertTag(it) }
        }
    }

    suspend fun insertTag(item: LiteCourse) {
        tagDao.insertMyCourse(
            MyCourse(
                item.id,
                item.title,
                item.description,
                item.picture
            )
        )
    }

    /**
     * Observers of observeTags then emit an empty list.
     */
    suspend fun deleteAllTags() {
        tagDao.deleteAllMyCourses()
    }

    companion object {
        /**
         * Parameter order must match the columns that selectAllMyCourses selects.
         */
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
