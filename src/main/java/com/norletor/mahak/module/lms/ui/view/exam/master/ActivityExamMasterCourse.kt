/*
 * Opens an exam for a master course. start puts the master course id and the exam id into the
 * Intent, and onCreate reads them back. It then obtains a SurveyViewModel for that pair and shows
 * ExamMasterCourseScreen over the exam background.
 */
package com.norletor.mahak.module.lms.ui.view.exam.master

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import app.exam.master.ExamMasterCourseScreen
import theme.AppTheme
import theme.examBackground
import app.ui.BaseActivity
import answers.viewmodel.SurveyViewModel

class ActivityExamMasterCourse : BaseActivity() {
    companion object {
        private const val EXTRA_MASTER_COURSE_ID = "extra.exam.MASTER_COURSE_ID"
        private const val EXTRA_EXAM_ID = "extra.exam.EXAM_ID"
        fun start(context: Context, masterCourseId: Long, examId: Long) {
            context.startActivity(
                Intent(context, ActivityExamMasterCourse::class.java)
                    .putExtra(EXTRA_MASTER_COURSE_ID, masterCourseId)
                    .putExtra(EXTRA_EXAM_ID, examId)
            )
        }
    }

    private lateinit var viewModel: SurveyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val masterCourseId = intent.getLongExtra(EXTRA_MASTER_COURSE_ID, 0)
        val examId = intent.getLongExtra(EXTRA_EXAM_ID, 0)
        // This runs before setContent, so the lateinit field is set when the composition first
        // reads it. Extras that were never supplied arrive here as 0.
        viewModel = SurveyViewModel.provide(this,masterCourseId, examId)
        setContent {
            AppTheme(
                flags = false,
                background = examBackground()
            ) {
                // exit calls finishAfterTransition, which plays any exit transition before the
                // activity finishes.
                ExamMasterCourseScreen(
                    viewModel = viewModel,
                    exit = { finishAfterTransition() }
                )
            }
        }
    }
}
