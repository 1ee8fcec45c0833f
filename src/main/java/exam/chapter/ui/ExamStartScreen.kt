/*
 * Shows a chapter exam's intro and decides which closing section appears from the exam's status
 * and from the fetch state of the start request. ExamChapterStartScreen rewrites five remembered
 * flags on every composition: the status sets the success, cooldown and start flags, and the fetch
 * state sets the loading flag and the error text. When the cooldown timer ends, its callback
 * switches the screen to the start button. Tapping start calls onReload, and the request's
 * progress comes back through startState, so the button's spinner and the error line follow it.
 * DetailUI draws the fixed header, and ExamStateView is a separate box that draws only a load
 * state.
 */
package exam.chapter.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.ResourceIds
import app.dialog.AnimatedFadeVisibility
import app.lms.model.ExamChapter
import app.logging.Logger
import app.ui.common.ErrorUI
import app.ui.common.ScreenBase
import app.ui.common.TextButton
import app.ui.examresult.NextExamTimerUI
import app.ui.general.DashedHorizontalDivider
import com.norletor.mahak.R
import com.norletor.mahak.core.data.model.FetchState
import resources.StepColors

// Kotlin source of the compiled ExamChapterStartScreenKt (and its content classes CooldownContent,
// StartButton, ErrorMessageContent, ExamChapterStartContent), written from its callers.

/** The exam's intro: its details, then the success, cooldown or start section by its status. */
@Composable
fun ExamChapterStartScreen(
    exam: ExamChapter,
    startState: State<FetchState>,
    onReload: () -> Unit,
    exit: () -> Unit,
) {
    // This runs on every composition, so it logs on each recomposition and not only once per
    // screen.
    Logger.log("exam start screen")
    // These flags survive recomposition, but the two when blocks below overwrite them on every
    // pass. A status other than "success", "failed" or "first" never sets them, so on a first pass
    // they stay false and none of the three sections shows.
    val showStart = remember { mutableStateOf(false) }
    val showSuccess = remember { mutableStateOf(false) }
    val showCooldown = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // One flag drives both the start button's disabled state and its progress spinner.
    val showLoading = remember { mutableStateOf(false) }
    // Which sections are shown depends on the exam status (nextTime is in seconds)
    when (exam.status) {
        "success" -> {
            // A passed exam shows the success section and the start button together, and the
            // cooldown stays hidden.
            showSuccess.value = true
            showCooldown.value = false
            showStart.value = true
        }
        "failed" -> {
            showSuccess.value = false
            // A failed exam with no nextTime leaves all three flags as they were, so on a first
            // pass it shows neither the cooldown nor the start button.
            exam.nextTime?.let {
                // nextTime is in seconds and the clock is in milliseconds. For example, with
                // nextTime 5000 and the clock at 4,999,500 ms, 4999 < 5000, so the cooldown shows.
                // At 5,000,000 ms the comparison is 5000 > 5000, which is false, so the start
                // button shows.
                val cooling = it > System.currentTimeMillis() / 1000
                showCooldown.value = cooling
                showStart.value = !cooling
            }
        }
        "first" -> {
            showSuccess.value = false
            showCooldown.value = false
            showStart.value = true
        }
    }
    // Error and no-connection both stop the loading state and set a message. Loading clears the
    // message. Any other state clears both the message and the loading state.
    when (val state = startState.value) {
        is FetchState.Error -> {
            showLoading.value = false
            errorMessage.value = state.message
        }
        is FetchState.Loading -> {
            errorMessage.value = null
            showLoading.value = true
        }
        is FetchState.NoConnection -> {
            showLoading.value = false
            // stringResource is a composable call, which is allowed here because this whole block
            // runs during composition.
            errorMessage.value = stringResource(ResourceIds.noConnectionMessage)
        }
        else -> {
            showLoading.value = false
            errorMessage.value = null
        }
    }
    ScreenBase(title = stringResource(R.string.exam_title), onBack = exit) {
        // animateContentSize smooths the column's height as the error, success, cooldown and start
        // sections appear and disappear.
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp)
                .animateContentSize()
        ) {
            DetailUI(exam)
            // The message is shown only while one is set. The let reads the state again inside the
            // content lambda.
            AnimatedFadeVisibility(errorMessage.value != null) {
                errorMessage.value?.let {
                    Text(
                        it,
                        Modifier.padding(0.dp, 8.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 12.sp
                    )
                }
            }
            AnimatedVisibility(showSuccess.value) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    DashedHorizontalDivider()
                    Spacer(Modifier.height(60.dp))
                    Image(painterResource(R.drawable.exam_success), contentDescription = null)
                    Spacer(Modifier.height(16.dp))
                    Text(stringResource(R.string.exam_start_message), style = MaterialTheme.typography.bodyLarge)
                    Spacer(Modifier.height(72.dp))
                }
            }
            AnimatedVisibility(showCooldown.value) {
                // The timer appears only when nextTime is set. When it ends, the callback shows
                // the start button without waiting for a new status.
                exam.nextTime?.let {
                    // When the timer runs out, the start button replaces the cooldown
                    NextExamTimerUI(Modifier.fillMaxHeight().height(48.dp), it) {
                        showCooldown.value = false
                        showStart.value = true
                    }
                }
            }
            // The start button's click calls onReload. The request's state then returns as
            // startState, which disables the button and shows the spinner while loading, or shows
            // the error line.
            AnimatedVisibility(showStart.value) {
                // Disabled and showing progress while the start request is loading
                TextButton(
                    stringResource(StepColors.examStartText),
                    Modifier.fillMaxHeight().height(48.dp),
                    enabled = !showLoading.value,
                    isLoading = showLoading.value,
                    onClick = onReload
                )
            }
            // The bottom gap is the navigation bar inset plus 24 dp, so the last section is never
            // hidden under the bar.
            Spacer(Modifier.navigationBarsPadding().height(24.dp))
        }
    }
}

/** The exam title, question count and time limit in a centred column. */
@Composable
private fun DetailUI(exam: ExamChapter) {
    // The title comes first, followed by the question count (the size of exam.questions) and the
    // time limit (exam.timeMin), each filling its string's placeholder.
    Column(
        Modifier.fillMaxWidth().padding(24.dp, 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(exam.title, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(80.dp))
        Text(stringResource(R.string.exam_questions_count, exam.questions.size), style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(24.dp))
        Text(stringResource(R.string.exam_time_minutes, exam.timeMin), style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(32.dp))
    }
}

/** The load state of the exam: an error, a progress indicator or the no-connection message. */
@Composable
fun ExamStateView(exam: ExamChapter?, state: FetchState, modifier: Modifier = Modifier.wrapContentSize(), goQuestion: () -> Unit) {
    // For success or any other state the box stays empty; only error, loading and no-connection
    // draw something.
    Box(modifier) {
        when (state) {
            is FetchState.Error -> ErrorUI(text = state.message)
            is FetchState.Loading -> CircularProgressIndicator()
            is FetchState.NoConnection -> ErrorUI(text = stringResource(ResourceIds.noConnectionMessage))
            else -> {}
        }
    }
}
