/*
 * Opens one exam chapter. start puts a course id and a chapter id into the Intent, and onCreate
 * reads them back and builds an AnswersViewModel from both. It then hosts ExamChapterScreen on the
 * exam background. The screen receives the view model and an exit callback that closes this
 * activity.
 */
package com.norletor.mahak.module.lms.ui.view.exam.chapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import exam.chapter.ui.ExamChapterScreen
import theme.AppTheme
import theme.examBackground
import app.ui.BaseActivity
import answers.viewmodel.AnswersViewModel

class ActivityExamChapter : BaseActivity() {
    companion object {
        /**
         * These keys must match between start and onCreate. Because they are private, callers have
         * to go through start.
         */
        private const val EXTRA_COURSE_ID = "extra.exam.COURSE_ID"
        private const val EXTRA_CHAPTER_ID = "extra.exam.CHAPTER_ID"
        fun start(context: Context, courseId: Long, chapterId: Long) {
            context.startActivity(
                Intent(context, ActivityExamChapter::class.java)
                    .putExtra(EXTRA_COURSE_ID, courseId)
                    .putExtra(EXTRA_CHAPTER_ID, chapterId)
            )
        }
    }

    private lateinit var viewModel: AnswersViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // If an extra is missing, this yields 0, which is passed on to the view model unchanged.
        val courseId = intent.getLongExtra(EXTRA_COURSE_ID, 0)
        val chapterId = intent.getLongExtra(EXTRA_CHAPTER_ID, 0)
        viewModel = AnswersViewModel.obtain(this, courseId, chapterId)
        setContent {
            AppTheme(
                flags = false,
                background = examBackground()
            ) {
                ExamChapterScreen(
                    viewModel = viewModel,
                    exit = { finishAfterTransition() }
                )
            }
        }
    }
}
