/*
 * Displays a list of courses with Compose. onCreate obtains a FetchViewModel, turns its dataFlow
 * and load state into Compose State, and passes both to MyCoursesContent. Tapping a course opens
 * ActivityCourse for that course's id, and the back request finishes this activity.
 */
package com.norletor.mahak.module.lms.ui.view.course.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import app.lms.model.LiteCourse
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import mycourses.MyCoursesContent
import theme.AppTheme
import app.ui.BaseActivity
import answers.viewmodel.FetchViewModel

class ActivityMyCourses : BaseActivity() {
    companion object {
        /**
         * Accepts any Context, and the Intent carries no extras, so this screen needs no input.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, ActivityMyCourses::class.java)
            )
        }
    }

    private lateinit var viewModel: FetchViewModel

    private fun goToCoursePage(course: LiteCourse) {
        ActivityCourse.launch(this,course.id )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        viewModel = FetchViewModel.get(this)
        setContent {
            AppTheme(flags = false) {
                // The list starts empty and is drawn before dataFlow emits for the first time.
                val data = viewModel.dataFlow.collectAsState(emptyList())
                val loadState = viewModel.state.collectAsState()
                MyCoursesContent(
                    courses = data,
                    fetchState = loadState,
                    onCourseClick = ::goToCoursePage,
                    onBackRequest = { finish() }
                )
            }
        }
    }
}
