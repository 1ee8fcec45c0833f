package app.course

/** Row of LastCourseLectureEntity: where a course was last left (written from its callers). */
data class LastCourseLectureEntity(
  val courseId: Long,
  val chapterId: Long,
  val lessonId: Long,
  val lectureId: Long,
  val position: Long,
)
