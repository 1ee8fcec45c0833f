package app.payment.store

import app.cash.sqldelight.async.coroutines.awaitAsOne
import app.course.CourseDatabase
import app.course.LectureHlsKeyQueries
import com.norletor.mahak.module.lms.model.Lecture

public class LectureHlsKeyRepository {
  private val mediaDao: LectureHlsKeyQueries

  /**
   * hls and manual are both passed on every call, nulls included.
   */
  public suspend fun updateMedia(lecture: Long, hls: String?, manual: String?) {
    mediaDao.insertLectureHlsKey(
        lectureId = lecture,
        v = hls,
        y = manual,
    )
  }

  public suspend fun loadMedia(lecture: Long): Lecture.Media.HlsKey =
      mediaDao.selectByLectureId(lecture, mediaMapper).awaitAsOne()

  public companion object {
    // The lecturePage key is dropped; only hls and manual reach HlsKey.
    private val mediaMapper: (
      lecturePage: Long,
      hls: String,
      manual: String,
    ) -> Lecture.Media.HlsKey = { _: Long, hls: String, manual: String ->
      Lecture.Media.HlsKey(hls = hls, manual = manual)
    }
  }

  public constructor(db: CourseDatabase) {
    this.mediaDao = db.lectureHlsKeyQueries
  }
}
