package app.course

import com.norletor.mahak.R

/** String ids of the chapter list: the chapter and lecture counts and the chapter exam's result. */
internal object ChapterStrings {
    val CHAPTERS = R.string.chapters_count
    val LECTURES = R.string.lectures
    val LECTURE = R.string.lectures_count
    val SUCCESS = R.string.exam_result_passed
    val FAILED = R.string.exam_result_failed
}
