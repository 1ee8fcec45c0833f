/*
 * Steps an exam chapter through start, questions and result stages, held in a local stage value
 * that begins at IDLE. It collects the exam, details, load, submit and submit-result flows from
 * the view model. An effect sets the first stage from the exam's status, and the questions and
 * result screens then move it on. Answers posted from the questions screen are kept here so the
 * result screen can resubmit the same list.
 */
package exam.chapter.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import answers.viewmodel.AnswersViewModel
import app.lms.model.Reply
import app.ui.examresult.ExamAnswerResultScreen
import com.norletor.mahak.core.data.model.FetchState
import logging.Logger

@Composable
fun ExamChapterScreen(viewModel: AnswersViewModel,exit:()->Unit) {
    // The initial value is null, so every stage screen is skipped until the first exam arrives.
    val examState = viewModel.dataState.collectAsState(null)
    val detailsState = viewModel.detailStateView.collectAsState(FetchState.Idle())
    val stateView = viewModel.loadState.collectAsState()
    val screenState = remember { mutableStateOf(ChapterStage.IDLE) }
    // This stays empty until the questions screen posts, so a RESULT stage reached from an
    // "in_review" status shows zero answers.
    val userAnswers = remember { mutableStateOf(listOf<Reply>()) }
    val submitState = viewModel.submitState.collectAsState(FetchState.Idle())
    val submitAnswerData = viewModel.submitData.collectAsState()

    // Pick the initial stage from the exam's server-side status
    LaunchedEffect(key1 = examState.value, block = {
        examState.value?.let { exam ->
            Logger.appLogging.info("on load exam with state:${exam.status}")
            // "in_review" always forces RESULT. "ongoing" only moves the stage on from IDLE or
            // START, so a user already on RESULT stays there. Any other status only turns IDLE
            // into START.
            if (exam.status == "in_review") {
                screenState.value = ChapterStage.RESULT
            } else if (exam.status == "ongoing") {
                if (screenState.value == ChapterStage.IDLE || screenState.value == ChapterStage.START)
                    screenState.value = ChapterStage.QUESTIONS
            } else if (screenState.value == ChapterStage.IDLE)
                screenState.value = ChapterStage.START
        }
    })

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        contentAlignment = Alignment.TopCenter
    ) {

        // START is drawn here rather than in the when below, whose empty else branch covers START
        // and IDLE.
        if (screenState.value == ChapterStage.START) {
            Logger.appLogging.info("exam screen state is START")
            examState.value?.let {
                ExamChapterStartScreen(exam = it, detailsState, onReload = viewModel::loadDetails, exit = exit)
            }
        }

        // As a later child of the Box, the load-state view draws over the stage screen, centred.
        // It gets no exam and a no-op goQuestion.
        AnimatedContent(
            targetState = stateView.value,
            contentAlignment = Alignment.Center,
            content = {
                ExamStateView(
                    exam = null,
                    state = it,
                    modifier = Modifier.wrapContentSize(),
                    goQuestion = {}
                )
            },
            modifier = Modifier.align(Alignment.Center),
            label = "examState"
        )

        when (screenState.value) {
            ChapterStage.QUESTIONS -> {
                Logger.appLogging.info("exam screen state is QUESTIONS")
                examState.value?.let {
                    // The answers are stored before submitting and switching to RESULT, so the
                    // result screen reads the posted list when it recomposes.
                    ExamChapterQuestionsScreen(exam = it, postAnswers = {


                        Logger.appLogging.info("exam user answers count:${it.size}")
                         userAnswers.value = it
                        viewModel.submitAnswers(it)
                        screenState.value = ChapterStage.RESULT

                    })
                }
            }

            ChapterStage.RESULT -> {

                Logger.appLogging.info("exam screen state is RESULT")
                // This is read during composition, so the retry lambda below resubmits exactly
                // this list.
                val answers = userAnswers.value
                Logger.appLogging.info("show exam answer result page with answers count:${answers.size}")
                examState.value?.let {

                    Logger.appLogging.info("show exam answer result page with question count:${it.questions.size}")

                    // goToExam returns to QUESTIONS without clearing the stored answers.
                    ExamAnswerResultScreen(
                        totalCount = it.questions.size,
                        postAnswers = { viewModel.submitAnswers(answers) },
                        postState = submitState,
                        resetPostState = viewModel::resetSubmitState,
                        examResult = submitAnswerData, goToExam = {
                            screenState.value = ChapterStage.QUESTIONS
                        },exit = exit
                    )
                }
            }

            else -> {

            }
        }

    }
}
