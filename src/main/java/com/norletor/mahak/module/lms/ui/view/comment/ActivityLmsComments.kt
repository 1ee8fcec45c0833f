/*
 * Shows one course's comments. launch() puts the course id in the intent, and onCreate reads it
 * back to obtain CommentViewModel for that course. CommentsScreen then draws that view model
 * inside AppTheme with dynamic colour off, and its close callback calls finishActivity().
 */
package com.norletor.mahak.module.lms.ui.view.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import answers.viewmodel.CommentViewModel
import app.lms.comment.CommentsScreen
import app.ui.BaseActivity
import theme.AppTheme

/** The comments of a course (launched from the course screen), listed and posted by CommentViewModel. */
class ActivityLmsComments : BaseActivity() {
    companion object {
        private const val EXTRA_COURSE_ID = "extra.COURSE_ID"

        fun launch(context: Context, courseId: Long) {
            context.startActivity(Intent(context, ActivityLmsComments::class.java).putExtra(EXTRA_COURSE_ID, courseId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // An intent without the extra gives course id 0, and the view model is obtained with that
        // value as is.
        val viewModel = CommentViewModel.obtain(this, intent.getLongExtra(EXTRA_COURSE_ID, 0))
        setContent {
            AppTheme(dynamicColor = false) {
                CommentsScreen(viewModel) { finishActivity() }
            }
        }
    }
}
