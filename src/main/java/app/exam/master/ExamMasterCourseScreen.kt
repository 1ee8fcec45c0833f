/*
 * Steps one exam screen through start, questions and result stages, using a view model's exam
 * detail, loading and submission flows. A launched effect picks the stage from the status in the
 * detail flow. Remembered local state holds the current stage and the answers last posted from the
 * questions screen. Posting answers calls the view model and moves straight to the result stage,
 * which can resend those answers or go back to the questions. A spinner shows while the fetch
 * state is loading.
 */
package app.exam.master

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import answers.viewmodel.SurveyViewModel
import com.norletor.mahak.core.data.model.FetchState
import app.ui.examresult.ExamAnswerResultScreen
import app.lms.model.Reply
import exam.chapter.ui.ExamChapterQuestionsScreen
import exam.chapter.ui.ExamChapterStartScreen
import logging.Logger

@Composable
fun ExamMasterCourseScreen(viewModel: SurveyViewModel, exit: () -> Unit) {
    // The detail starts as null, so no stage body draws anything until the first emission arrives.
    val examMasterCourseResponse = viewModel.detail.collectAsState(null)
    val refreshState = viewModel.refreshStateFlow.collectAsState(FetchState.Idle())
    val fetchState = viewModel.fetchState.collectAsState()
    // The stage starts at IDLE, which draws nothing of its own. Because the stage lives in
    // remember, it survives recomposition but not leaving the composition.
    val currentState = remember {
        mutableStateOf(ExamStage.IDLE)
    }

    // The answer list stays empty when RESULT is reached straight from "in_review", so a resend
    // from the result screen would then post an empty list.
    val userAnswers = remember {
        mutableStateOf(listOf<Reply>())
    }

    val submissionState = viewModel.submitState.collectAsState(FetchState.Idle())
    val submissionResult = viewModel.submitResult.collectAsState()

    // Moves the screen to the stage that matches the exam status reported by the server
    LaunchedEffect(examMasterCourseResponse.value) {
        val response = examMasterCourseResponse.value

        if (response != null) {
            Logger.log("on load exam with state:${response.status}")
            when (response.status) {
                "ongoing" -> {
                    // The stage only moves forward from IDLE or START. This way a later "ongoing"
                    // emission, for example after a refresh, does not pull the user back from
                    // RESULT.
                    if (currentState.value == ExamStage.IDLE || currentState.value == ExamStage.START) {
                        currentState.value = ExamStage.QUESTIONS
                    }
                }

                "in_review" -> {
                    // "in_review" forces RESULT from any stage, including in the middle of the
                    // questions.
                    currentState.value = ExamStage.RESULT
                }

                else -> {
                    // Any other status only moves IDLE to START, and later emissions with that
                    // status leave the stage unchanged.
                    if (currentState.value == ExamStage.IDLE) {
                        currentState.value = ExamStage.START
                    }
                }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Box draws its children in order, so the spinner lies over the start screen but under the
        // questions and result screens drawn after it.
        if (currentState.value == ExamStage.START) {
            Logger.log("exam screen state is START")
            examMasterCourseResponse.value?.let { exam ->
                ExamChapterStartScreen(
                    exam.asChapterExam(),
                    refreshState,
                    onReload = viewModel::refresh,
                    exit = exit
                )
            }
        }

        AnimatedContent(
            fetchState.value,
            modifier = Modifier.align(Alignment.Center),
            contentAlignment = Alignment.Center,
            label = "examState"
        ) { state ->
            if (state is FetchState.Loading) {
                CircularProgressIndicator()
            }
        }

        when (currentState.value) {
            ExamStage.QUESTIONS -> {
                Logger.log("exam screen state is QUESTIONS")
                examMasterCourseResponse.value?.let { exam ->
                    ExamChapterQuestionsScreen(exam.asChapterExam(),
                        postAnswers = { answers ->
                            Logger.log("exam user answers count:${answers.size}")
                            userAnswers.value = answers
                            viewModel.submitAnswers(exam.examAnswerId, userAnswers.value)
                            currentState.value = ExamStage.RESULT
                        })
                }
            }

            ExamStage.RESULT -> {
                Logger.log("exam screen state is RESULT")
                // The resend lambda captures this list as it stood when this composition ran.
                val answers = userAnswers.value
                Logger.log("show exam answer result page with answers count:${answers.size}")
                examMasterCourseResponse.value?.let { exam ->
                    Logger.log("show exam answer result page with question count:${exam.questions.size}")
                    ExamAnswerResultScreen(
                        exam.questions.size,
                        postAnswers = {
                            viewModel.submitAnswers(exam.examAnswerId, answers)
                        },
                        postState = submissionState,
                        resetPostState = viewModel::resetSubmitState,
                        examResult = submissionResult,
                        goToExam = { currentState.value = ExamStage.QUESTIONS },
                        exit = exit
                    )
                }
            }

            else -> {
            }
        }
    }
}
