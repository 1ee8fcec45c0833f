/*
 * Caches lectures in the local course database and maps rows back to Lecture. saveLecture writes
 * the lecture row and its lesson link in one transaction, storing booleans as 1 or 0 and media and
 * attachments as JSON through ApiSession.json. loadLectures, observeLectures and refreshLectures
 * all run selectLectures through lectureMapper, which reverses that encoding, while
 * updateCompleted rewrites the studied flag through updateIsStudied.
 */
package app.payment.store

import kotlinx.coroutines.flow.Flow
import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.asFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlin.coroutines.EmptyCoroutineContext
import app.course.CourseDatabase
import app.course.LectureEntity
import app.course.LectureQueries
import app.course.LessonLectureQueries
import app.network.ApiSession
import com.norletor.mahak.module.lms.model.Lecture

public class LectureRepository {
  private val database: CourseDatabase

  private val lectureDao: LectureQueries

  private val lessonLectureDao: LessonLectureQueries

  /**
   * Rows match on all three ids together, passed in courseId, chapterId, lessonId order.
   */
  public suspend fun loadLectures(
    courseId: Long,
    chapterId: Long,
    lessonId: Long,
  ): List<Lecture> = lectureDao.selectLectures(courseId, chapterId, lessonId,
      lectureMapper).awaitAsList()

  /**
   * asFlow emits a freshly mapped list each time SQLDelight reports a change to the tables the
   * query reads.
   */
  public fun observeLectures(
    courseId: Long,
    chapterId: Long,
    lessonId: Long,
  ): Flow<List<Lecture>> =
      lectureDao.selectLectures(courseId, chapterId, lessonId,
      lectureMapper).asFlow().mapToList(EmptyCoroutineContext)

  /**
   * Same query and mapper as loadLectures, and it reads only the local database.
   */
  public suspend fun refreshLectures(
    courseId: Long,
    chapterId: Long,
    lessonId: Long,
  ): List<Lecture> = lectureDao.selectLectures(courseId, chapterId,
      lessonId, lectureMapper).awaitAsList()

  /**
   * A null priority is stored as 0, while null media or attachments stay null columns.
   */
  public suspend fun saveLecture(lessonId: Long, lecture: Lecture) {
    database.transaction {
      lectureDao.insert(LectureEntity(
          lecture.id,
          lecture.title,
          lecture.description,
          lecture.picture,
          if (lecture.isFree) 1L else 0L,
          if (lecture.isStudied) 1L else 0L,
          lecture.priority?.toLong() ?: 0L,
          lecture.media?.let {
          
						ApiSession.json.encodeToString(Lecture.Media.serializer(), it)
        
					},
          lecture.attachments?.let {
          
						ApiSession.json.encodeToString(ListSerializer(Lecture.Attachment.serializer()), it)
        
					},
      ))
      // This link insert runs in the same transaction as the lecture insert, so an exception in
      // either insert rolls both back.
      lessonLectureDao.insert(
          lessonId = lessonId,
          lectureId = lecture.id,
      )
    }
  }

  public suspend fun updateCompleted(lectureId: Long, completed: Boolean) {
    lectureDao.updateIsStudied(if (completed) 1L else 0L, lectureId)
  }

  public companion object {
    /**
     * isFree treats any non-zero value as true but isStudied only 1, so a stored 2 reads as free
     * yet not studied. saveLecture and updateCompleted only ever write 0 or 1.
     */
    private val lectureMapper:
        (
         id: Long,
         title: String,
         description: String?,
         picture: String?,
         isFree: Long,
         isStudied: Long,
         priority: Long,
         media: String?,
         attachments: String?,
      ) -> Lecture =
        { id: Long, title: String, description: String?, picture: String?, isFree: Long,
            isStudied: Long, priority: Long, media: String?, attachments: String? ->
          Lecture(
              id = id,
              title = title,
              description = description,
              picture = picture,
              isFree = isFree != 0L,
              isStudied = isStudied == 1L,
              priority = priority.toInt(),
              media = media?.let {
                  ApiSession.json.decodeFromString(Lecture.Media.Companion.serializer(), it)
              },
              attachments = attachments?.let {
                  // decodeFromString throws if the stored text is not a JSON list of
                  // Lecture.Attachment.
                  ApiSession.json.decodeFromString(ListSerializer(Lecture.Attachment.Companion.serializer()),
                      it)
              },
          )
        }
  }

  public constructor(db: CourseDatabase) {
    this.database = db
    this.lectureDao = db.lectureQueries
    this.lessonLectureDao = db.lessonLectureQueries
  }
}
