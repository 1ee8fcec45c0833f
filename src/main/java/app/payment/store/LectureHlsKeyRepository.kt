/*
 * Keeps one pair of key strings per lecture: saveHlsKey writes hls and manual into the v and y
 * columns under lectureId, and loadHlsKey reads that row back through hlsKeyMapper as a
 * Lecture.Media.HlsKey.
 */
package app.payment.store

import app.cash.sqldelight.async.coroutines.awaitAsOne
import app.course.CourseDatabase
import app.course.LectureHlsKeyQueries
import com.norletor.mahak.module.lms.model.Lecture

public class LectureHlsKeyRepository {
  private val hlsKeyDao: LectureHlsKeyQueries

  public suspend fun saveHlsKey(lectureId: Long, hls: String?, manual: String?) {
    hlsKeyDao.insertLectureHlsKey(
        lectureId = lectureId,
        v = hls,
        y = manual,
    )
  }

  /**
   * awaitAsOne throws when no row matches lectureId, so saveHlsKey has to run for that lecture
   * first.
   */
  public suspend fun loadHlsKey(lectureId: Long): Lecture.Media.HlsKey =
      hlsKeyDao.selectByLectureId(lectureId, hlsKeyMapper).awaitAsOne()

  public companion object {
    // The lectureId key is dropped; only hls and manual reach HlsKey.
    private val hlsKeyMapper: (
      lectureId: Long,
      hls: String,
      manual: String,
    ) -> Lecture.Media.HlsKey = { _: Long, hls: String, manual: String ->
      Lecture.Media.HlsKey(hls = hls, manual = manual)
    }
  }

  public constructor(db: CourseDatabase) {
    this.hlsKeyDao = db.lectureHlsKeyQueries
  }
}
