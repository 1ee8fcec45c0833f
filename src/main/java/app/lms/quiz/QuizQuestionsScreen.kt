/*
 * Shows a quiz as a pager of questions that the user cannot swipe, with a footer button that moves
 * each page's AnswerState from IDLE to ANSWERED and then to REVIEWED or ENDED. At ENDED the footer
 * posts the collected replies. QuizQuestionsScreen owns three pieces of shared state: a per-page
 * AnswerState map, a reply map keyed by page index, and a button label that the page UIs rewrite
 * whenever their answer state changes. Multiple-choice pages go to ANSWERED when a choice is
 * tapped, and the next footer click reveals the result. Oral pages record audio through
 * MediaGuideDialog, and when recording finishes they set REVIEWED or ENDED themselves. The
 * footer's click handler reads the current page's state to decide whether to reveal, move to the
 * next page or submit.
 */
package app.lms.quiz

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dialog.AnimatedFadeContent
import app.lms.R
import app.lms.model.CourseQuestion
import app.lms.model.Quiz
import app.lms.model.Reply
import app.lms.ui.MediaGuideDialog
import app.player.CacheDirs
import app.helpers.Logger
import app.permission.hasPermissions
import app.ui.R as UiR
import app.ui.common.Button
import app.ui.extensions.launchInScope
import app.ui.theme.AccentColor
import app.ui.theme.NeutralColor
import app.ui.theme.SuccessColor
import app.ui.util.isRtl
import app.ui.util.longPressAction
import com.norletor.mahak.core.data.model.FetchState
import java.io.File

@Composable
fun QuizQuestionsScreen(
    quiz: Quiz,
    postAnswers: (Long, List<Reply>) -> Unit,
    postState: State<FetchState>,
) {
    val scope = rememberCoroutineScope()
    // Replies are keyed by page index, so answering the same question again replaces its earlier
    // reply instead of adding a second one.
    val answersState = remember { mutableStateMapOf<Int, Reply>() }
    // The footer button's label is shared here. It stays empty until a page's LaunchedEffect
    // writes its first label.
    val answerTextState = remember { mutableStateOf("") }
    val pagerState = rememberPagerState { quiz.questions.size }
    // Fills in one IDLE state per question index, so the `!!` lookups below find an entry for
    // every page.
    val stateMap = remember {
        val map = mutableStateMapOf<Int, MutableState<AnswerState>>()
        quiz.questions.forEachIndexed { index, _ ->
            map[index] = mutableStateOf(AnswerState.IDLE)
        }
        map
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        QuestionsPager(
            modifier = Modifier.fillMaxWidth(),
            pagerState = pagerState,
            stateMap = stateMap,
            buttonText = answerTextState,
            questions = quiz.questions,
        ) { questionIndex, answer ->
            answersState[questionIndex] = answer
        }

        Spacer(Modifier.height(20.dp))

        // This is read on each recomposition for the current page. It drives only the footer
        // button's enabled flag.
        val currentState = stateMap[pagerState.currentPage]!!
        FooterUI(
            modifier = Modifier,
            pagerState = pagerState,
            buttonText = answerTextState,
            postState = postState,
            answerState = currentState,
        ) {
            // With 3 pages, on page 0 in ANSWERED, 0 < 2 holds, so the state becomes REVIEWED and
            // the next click scrolls to page 1. On page 2 in ANSWERED, 2 < 2 fails, so the state
            // becomes ENDED and the next click posts the replies.
            val current = pagerState.currentPage
            val total = pagerState.pageCount
            val state = stateMap[current]!!
            when (state.value) {
                // Nothing happens for IDLE. FooterUI also disables the button in this state.
                AnswerState.IDLE -> {
                }

                AnswerState.ANSWERED -> {
                    if (current < total - 1) {
                        state.value = AnswerState.REVIEWED
                    } else {
                        state.value = AnswerState.ENDED
                    }
                }

                AnswerState.REVIEWED -> {
                    // animateScrollToPage suspends, so it runs in the scope remembered for this
                    // composition.
                    launchInScope(scope) {
                        // 跳转到下一题去
                        pagerState.animateScrollToPage(current + 1)
                    }
                }

                AnswerState.ENDED -> {
                    // 结束，提交
                    val replies = answersState.values.toList()
                    postAnswers(quiz.id, replies)
                }
            }
        }
    }
}

@Composable
private fun QuestionsPager(
    modifier: Modifier,
    pagerState: PagerState,
    stateMap: SnapshotStateMap<Int, MutableState<AnswerState>>,
    buttonText: MutableState<String>,
    questions: List<CourseQuestion>,
    updateState: (Int, Reply) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(alignment = Alignment.Center)
            .then(modifier),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(24.dp))
        // The title sits outside the pager and follows currentPage, so it changes with the page.
        // getOrNull avoids an index error when the list is empty.
        Text(
            text = questions.getOrNull(pagerState.currentPage)?.question ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 0.dp),
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium.copy(textDirection = TextDirection.Content)
        )
        Spacer(Modifier.height(32.dp))
        // User swiping is off, so pages change only through the footer's REVIEWED branch.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            userScrollEnabled = false,
        ) { page ->
            val question = questions[page]

            // If the map lacks this page, a new IDLE state is created and stored so later lookups
            // find it.
            val answerState =
                stateMap[page] ?: mutableStateOf(AnswerState.IDLE).also { stateMap[page] = it }

            // Whether the pager currently shows its last page
            val visible = remember {
                mutableStateOf(pagerState.currentPage == pagerState.pageCount - 1)
            }
            // remember above captures only the first value, so this collector recomputes it on
            // every page change. For example, with 4 pages, currentPage 3 gives true.
            LaunchedEffect(pagerState) {
                snapshotFlow { pagerState.currentPage }.collect {
                    visible.value = pagerState.currentPage == pagerState.pageCount - 1
                }
            }

            // isLast tells an oral page whether a finished recording should end the quiz instead
            // of moving on.
            QuestionPageUI(
                question = question,
                isLast = visible.value,
                answerState = answerState,
                buttonText = buttonText,
                onAnswer = { answer -> updateState(page, answer) }
            )
        }
    }
}

@Composable
private fun FooterUI(
    modifier: Modifier,
    pagerState: PagerState,
    buttonText: State<String>,
    postState: State<FetchState>,
    answerState: State<AnswerState>,
    onNextClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 24.dp, bottom = 24.dp)
            .then(modifier),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The counter is 1-based: page index 0 of 5 shows "1/5".
        Text(
            text = "${pagerState.currentPage + 1}/${pagerState.pageCount}",
            modifier = Modifier
                .padding(9.dp)
                .align(Alignment.Start),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        // The same ratio fills the bar: page index 1 of 4 gives 2/4 = 0.5.
        LinearProgressIndicator(
            progress = {
                (pagerState.currentPage + 1).toFloat() / pagerState.pageCount
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant
        )
        Spacer(Modifier.height(24.dp))
        // The button is disabled while the current page is IDLE and shows loading while the post
        // is in FetchState.Loading.
        Button(
            text = buttonText.value,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            enabled = answerState.value != AnswerState.IDLE,
            loading = postState.value is FetchState.Loading,
            onClick = onNextClick
        )
    }
}

@Composable
private fun QuestionPageUI(
    question: CourseQuestion,
    isLast: Boolean,
    answerState: MutableState<AnswerState>,
    buttonText: MutableState<String>,
    onAnswer: (Reply) -> Unit
) {
    // The answerType string picks the page UI. Any other type renders no content.
    when (question.answerType) {
        "multichoice" -> {
            AnswerMultipleChoiceUI(
                question,
                answerState,
                buttonText,
                onAnswer = onAnswer
            )
        }

        "oral" -> {
            AnswerOralUI(question, isLast, answerState, buttonText, onAnswer = onAnswer)
        }

        else -> {
        }
    }
}

@Composable
private fun AnswerMultipleChoiceUI(
    question: CourseQuestion,
    answerState: MutableState<AnswerState>,
    buttonText: MutableState<String>,
    onAnswer: (Reply.TimedReply) -> Unit
) {
    // Starts at 0L until a choice is tapped, then holds the tapped choice's id.
    val selectedChoiceId = remember { mutableLongStateOf(0L) }
    val isCorrect = remember { mutableStateOf(false) }
    // Recomputed on every recomposition by comparing the selection with rightChoiceId.
    isCorrect.value = question.rightChoiceId == selectedChoiceId.longValue

    val shape = RoundedCornerShape(15.dp)
    val choicedBorder = Modifier.border(1.dp, SuccessColor, shape)
    val wrongBorder = Modifier.border(1.dp, MaterialTheme.colorScheme.error, shape)

    // stringResource is composable, so the labels are resolved here and captured by the
    // LaunchedEffect.
    val selectAnswerText = stringResource(R.string.quiz_select_answer)
    val checkAnswerText = stringResource(R.string.quiz_check_answer)
    val nextQuestionText = stringResource(R.string.quiz_next_question)
    val finishText = stringResource(R.string.quiz_finish)
    // Keyed on the answer state, so the shared footer label is rewritten on each transition.
    LaunchedEffect(answerState.value) {
        buttonText.value = when (answerState.value) {
            AnswerState.IDLE -> selectAnswerText
            AnswerState.ANSWERED -> checkAnswerText
            AnswerState.REVIEWED -> nextQuestionText
            AnswerState.ENDED -> finishText
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        // If choices is null, no rows are rendered.
        question.choices?.forEach { choice ->
            val layoutDirection = when {
                // Each row takes its layout direction from its own text, so mixed-script choices
                // align independently.
                isRtl(choice.text) -> LayoutDirection.Rtl
                else -> LayoutDirection.Ltr
            }
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                // Recomputed on every composition from the answer state, the selection and the
                // correctness.
                val shownState = remember { mutableStateOf(QuestionStateShown.IDLE) }
                // Example with choices 1, 2 and 3, where 2 is right and the user taps 3. In
                // ANSWERED only row 3 is CHOICED. After the footer click, row 3 is WRONG, row 2 is
                // CORRECT and row 1 stays IDLE. Had the user tapped 2, only row 2 would be
                // CORRECT.
                shownState.value = when (answerState.value) {
                    AnswerState.IDLE -> QuestionStateShown.IDLE
                    AnswerState.ANSWERED -> if (choice.id == selectedChoiceId.longValue) {
                        QuestionStateShown.CHOICED
                    } else {
                        QuestionStateShown.IDLE
                    }

                    else -> if (choice.id == selectedChoiceId.longValue) {
                        if (isCorrect.value) QuestionStateShown.CORRECT else QuestionStateShown.WRONG
                    } else if (!isCorrect.value && choice.id == question.rightChoiceId) {
                        // After a wrong answer the right choice is revealed
                        QuestionStateShown.CORRECT
                    } else {
                        QuestionStateShown.IDLE
                    }
                }
                // CHOICED and CORRECT share the success border. Only WRONG uses the error color.
                val borderModifier = when (shownState.value) {
                    QuestionStateShown.IDLE -> Modifier
                    QuestionStateShown.CHOICED -> choicedBorder
                    QuestionStateShown.CORRECT -> choicedBorder
                    QuestionStateShown.WRONG -> wrongBorder
                }
                val currentAnswerState = answerState.value
                // Rows can be tapped only before the result is revealed. Tapping again while
                // ANSWERED changes the selection and overwrites the page's reply.
                val enabled = currentAnswerState == AnswerState.IDLE || currentAnswerState == AnswerState.ANSWERED

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surfaceVariant, shape)
                        .then(borderModifier)
                        .clip(shape)
                        .clickable(enabled = enabled) {
                            // The reply goes to the screen's answer map before the local selection
                            // and page state are updated.
                            onAnswer(Reply.TimedReply(question.id, choice.id))
                            selectedChoiceId.longValue = choice.id
                            answerState.value = AnswerState.ANSWERED
                        }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = choice.text,
                        modifier = Modifier.weight(1f),
                        maxLines = 3,
                        style = MaterialTheme.typography.bodyLarge.copy(textDirection = TextDirection.Content)
                    )
                    // AnimatedContent animates the icon whenever the shown state changes.
                    AnimatedContent(targetState = shownState.value, label = "answer state") { state ->
                        when (state) {
                            QuestionStateShown.IDLE -> SelectionIcon(MaterialTheme.colorScheme.outline)
                            QuestionStateShown.CHOICED -> SelectionIcon(SuccessColor)
                            QuestionStateShown.CORRECT -> CorrectIcon()
                            QuestionStateShown.WRONG -> WrongIcon()
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun SelectionIcon(color: Color) {
    // A 15dp spacer with a 4dp circular border draws a hollow ring.
    Spacer(
        modifier = Modifier
            .size(15.dp)
            .border(4.dp, color, CircleShape)
    )
}

@Composable
private fun CorrectIcon() {
    Icon(
        painter = painterResource(id = UiR.drawable.ic_correct),
        contentDescription = null,
        modifier = Modifier.size(15.dp),
        tint = SuccessColor
    )
}

@Composable
private fun WrongIcon() {
    Icon(
        painter = painterResource(id = UiR.drawable.ic_wrong),
        contentDescription = null,
        modifier = Modifier.size(15.dp),
        tint = MaterialTheme.colorScheme.error
    )
}

@Composable
private fun AnswerOralUI(
    question: CourseQuestion,
    isLast: Boolean,
    answerState: MutableState<AnswerState>,
    buttonText: MutableState<String>,
    onAnswer: (Reply.VoiceReply) -> Unit
) {
    val context = LocalContext.current
    // The file is named per question id and remembered per id, so each question records into its
    // own cache file.
    val outputFile = remember(question.id) {
        val dir = CacheDirs.INSTANCE.cacheDir
        val output = File(dir, "QuizVoice-${question.id}.m4a")
        output
    }
    // Remembered per question id, so a different question gets a new recorder that writes to its
    // own outputFile.
    val mediaRecorder = remember(question.id) {
        MediaGuideDialog(
            context,
            outputFile,
            120_000
        )
    }
    // 检查权限
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted: Boolean ->
        if (granted) {
            // Recording starts only if the permission is granted. A denial leaves recordingState
            // at IDLE.
            mediaRecorder.start()
        }
    }

    val recordAnswerText = stringResource(R.string.quiz_record_answer)
    val nextQuestionText = stringResource(R.string.quiz_next_question)
    val finishText = stringResource(R.string.quiz_finish)
    // The else branch covers both ANSWERED and ENDED, so both show the finish label.
    LaunchedEffect(answerState.value) {
        buttonText.value = when (answerState.value) {
            AnswerState.IDLE -> recordAnswerText
            AnswerState.REVIEWED -> nextQuestionText
            else -> finishText
        }
    }

    // Chooses which content the box shows. RecorderListener callbacks and onDelete change it.
    val recordingState = remember { mutableStateOf(RecordingState.IDLE) }
    val progressState = remember { mutableIntStateOf(0) }
    // A new listener is built on every recomposition. DisposableEffect keyed on Unit registers
    // only the one from the first composition.
    val listener = RecorderListener(progressState, recordingState, onAnswer, question, outputFile)

    // The returned handle removes the listener and releases the recorder when this page leaves
    // composition.
    DisposableEffect(Unit) {
        mediaRecorder.addListener(listener)
        Logger.debug("on add recorder listener")
        RecorderListenerHandle(mediaRecorder, listener)
    }

    // Discards the recording and returns to the initial state
    val onDelete = {
        outputFile.delete()
        mediaRecorder.reset()
        recordingState.value = RecordingState.IDLE
    }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        AnimatedFadeContent(recordingState.value, label = "quiz_recording_content") {
            when (it) {
                // Setting IDLE during composition makes a deleted recording disable the footer
                // button again.
                RecordingState.IDLE -> {
                    // 预备阶段
                    answerState.value = AnswerState.IDLE

                    val text = stringResource(R.string.quiz_start_recording)
                    Button(text = text, color = AccentColor, onClick = {
                        if (hasPermissions(context, Manifest.permission.RECORD_AUDIO)) { // 已经获得权限
                            mediaRecorder.start() // 启动开始录音逻辑
                        } else { // 请求权限
                            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                        }
                    })
                }

                RecordingState.RECORDING -> {
                    // 录音中
                    answerState.value = AnswerState.IDLE

                    val text = stringResource(R.string.quiz_stop_recording)
                    Button(text = text, color = SuccessColor, onClick = {
                        mediaRecorder.stop() // 停止录音
                    })
                }

                RecordingState.FINISHED -> {
                    // 录音完成
                    answerState.value = if (isLast) {
                        AnswerState.ENDED // 最后一题显示为结束
                    } else {
                        AnswerState.REVIEWED
                    }
                    // While pressed, the ring animates from 0 to 1 over 3000 ms. On release the 0
                    // ms tween snaps it back to empty.
                    val pressing = remember { mutableStateOf(false) }
                    val progress by animateFloatAsState(
                        targetValue = if (pressing.value) 1f else 0f,
                        animationSpec = tween(durationMillis = if (pressing.value) 3000 else 0)
                    )
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Holding for 3 seconds deletes the recording
                        Box(
                            modifier = Modifier
                                .size(56.dp)
                                .clip(CircleShape)
                                .longPressAction(
                                    3000,
                                    { pressing.value = true },
                                    { pressing.value = false },
                                    {
                                        // Resets the ring, then deletes the file and resets the
                                        // recorder. recordingState goes back to IDLE, which in
                                        // turn sets the page to IDLE.
                                        pressing.value = false
                                        onDelete()
                                    }
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(UiR.drawable.ic_play),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp),
                                tint = NeutralColor
                            )
                            // The ring is the same 56dp size as the box, so it circles the play
                            // icon.
                            CircularProgressIndicator(
                                progress = { progress },
                                modifier = Modifier.size(56.dp),
                                color = AccentColor,
                                strokeWidth = 3.dp,
                                trackColor = NeutralColor,
                                gapSize = 0.dp
                            )
                        }
                        Spacer(Modifier.height(22.dp))
                        Text(stringResource(R.string.quiz_recorded_hint))
                    }
                }
            }
        }
    }
}
