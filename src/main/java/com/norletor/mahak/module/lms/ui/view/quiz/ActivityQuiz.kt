/*
 * Shows the quiz for one course lesson. start puts the course and lesson ids into the launching
 * intent. onCreate reads them back, gets a view model keyed by that pair, and passes its quiz
 * state, answer-posting method and post state to QuizScreen, whose exit callback finishes the
 * activity.
 */
package com.norletor.mahak.module.lms.ui.view.quiz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.BaseActivity
import com.norletor.mahak.core.data.model.FetchState
import app.lms.quiz.QuizScreen
import theme.AppTheme
import answers.viewmodel.QuizViewModel

class ActivityQuiz : BaseActivity() {
    companion object {
        /**
         * Extra keys here must match those read in onCreate.
         */
        fun start(context: Context, courseId: Long, lessonId: Long) {
            context.startActivity(Intent(context, ActivityQuiz::class.java)
                .putExtra("extra.courseId", courseId)
                .putExtra("extra.lessonId", lessonId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Missing extras default to 0 instead of failing.
        val courseId = intent.getLongExtra("extra.courseId", 0)
        val lessonId = intent.getLongExtra("extra.lessonId", 0)

        setContent {
            AppTheme(dynamicColor = false) {
                // One view model per course and lesson pair
                val viewModel: QuizViewModel = viewModel(key = "${courseId}_${lessonId}") {
                    QuizViewModel(courseId, lessonId)
                }

                val quizState = viewModel.quiz.collectAsState()
                // FetchState.Idle is shown until the post flow first emits.
                val postState = viewModel.postStateFlow.collectAsState(FetchState.Idle())
                QuizScreen(quizState, viewModel::postAnswers, postState) { finishActivity() }
            }
        }
    }
}
