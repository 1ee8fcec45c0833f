/*
 * Shows the outcome of an exam submission. A full-screen layout picks an in-review, failed or
 * passed view from the result's status and keeps an exit button at the bottom. An effect copies
 * the posting state passed in into three local flags, and each flag drives one overlay: a spinner
 * while loading, a retry/cancel alert on error, or a full-screen no-connection message. The failed
 * view offers a retake button only once the next allowed time has passed, and it swaps a countdown
 * for that button when the countdown finishes.
 */
package app.ui.examresult

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.data.ResourceIds
import app.dialog.AnimatedFadeVisibility
import app.dialog.Alert
import app.lms.model.ExamResult
import app.ui.common.ErrorUI
import app.ui.common.OutlinedTextButton
import app.logging.AppLogging
import com.norletor.mahak.core.data.model.FetchState
import resources.Drawables
import resources.StepColors
import theme.AccentColor
import theme.ReviewIconColor
import theme.ReviewTextColor

/**
 * Full-width, 48dp-high outlined button with the exit label; the caller gives the outer padding
 * through modifier and the action through onClick.
 */
@Composable
private fun BottomBarUI(modifier: Modifier, onClick: () -> Unit) {
    Box(modifier) {
        OutlinedTextButton(
            text = stringResource(StepColors.exit),
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
        )
    }
}

/**
 * The caller owns the posting state and the result. This screen only reads them and reports back
 * through callbacks. In this code, postAnswers is called only from the alert's retry button, and
 * resetPostState only when that alert is dismissed.
 */
@Composable
fun ExamAnswerResultScreen(
    totalCount: Int,
    postAnswers: () -> Unit,
    postState: State<FetchState>,
    resetPostState: () -> Unit,
    examResult: State<ExamResult?>,
    goToExam: () -> Unit,
    exit: () -> Unit
) {

    // True only while postState is Loading; it controls the centred spinner.
    val isPosting = remember { mutableStateOf(false) }
    val postError = remember { mutableStateOf<FetchState.Error?>(null) }
    val noConnection = remember { mutableStateOf<FetchState.NoConnection?>(null) }

    // Keyed on the state object, so the effect reruns whenever the caller swaps in a new state.
    // Every branch writes all three flags, so at most one overlay is active at a time. For
    // example, Loading shows only the spinner, and a later Error hides the spinner and raises the
    // alert. Success clears everything, because the result itself arrives through examResult.
    LaunchedEffect(postState.value) {
        when (val state = postState.value) {
            is FetchState.Error -> {
                isPosting.value = false
                noConnection.value = null
                postError.value = state
            }

            is FetchState.Idle -> {
                isPosting.value = false
                noConnection.value = null
                postError.value = null
            }

            is FetchState.Loading -> {
                isPosting.value = true
                noConnection.value = null
                postError.value = null
            }

            is FetchState.NoConnection -> {
                isPosting.value = false
                noConnection.value = state
                postError.value = null
            }

            is FetchState.Success -> {
                isPosting.value = false
                noConnection.value = null
                postError.value = null
            }
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .systemBarsPadding()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // While the result is null the centre stays empty. A status other than the three
                // listed also renders nothing.
                examResult.value?.let { result ->
                    when (result.status) {
                        "in_review" -> ExamInReviewUI()
                        "failed" -> ExamResultFailedUI(
                            totalCount,
                            result.rightAnswerCount,
                            result.wrongAnswerCount,
                            result.nextTime,
                            goToExam
                        )

                        "success" -> ExamResultSuccessUI(
                            totalCount,
                            result.rightAnswerCount,
                            result.wrongAnswerCount,
                        )
                    }
                }
            }

            // The weighted box above takes all remaining height, so the exit button stays pinned
            // to the bottom.
            BottomBarUI(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                exit
            )
        }
        // The logging call sits in the composable body, so it can run again on each recomposition
        // while the error is set. If both title and message are null or empty, the error stays set
        // but no dialog appears.
        postError.value?.let { error ->
            AppLogging.log("post answers error")
            // the dialog is shown only when there is something to tell
            if (!error.title.isNullOrEmpty() || !error.message.isNullOrEmpty()) {
                // Retry does not clear postError. The alert stays up until the effect sees the
                // next state; for example, Loading clears it.
                Alert(
                    title = error.title ?: "",
                    text = error.message,
                    confirmText = stringResource(StepColors.retry),
                    dismissText = stringResource(StepColors.cancel),
                    onConfirmRequest = {
                        postAnswers()
                    },
                    onDismissRequest = {
                        postError.clearErrorAndInvoke(resetPostState)
                    }
                )
            }
        }
        // Drawn after the content inside the outer Box, so the spinner sits on top of the result,
        // centred on the screen.
        AnimatedFadeVisibility(
            visible = isPosting.value,
            modifier = Modifier.align(Alignment.Center),
        ) {
            CircularProgressIndicator()
        }
        // The inner check renders the no-connection screen only while the state is set. Its opaque
        // background hides the result and the exit button underneath.
        AnimatedFadeVisibility(visible = noConnection.value != null) {
            if (noConnection.value != null) {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colors.background),
                    contentAlignment = Alignment.Center
                ) {
                    ErrorUI(text = stringResource(ResourceIds.noConnection))
                }
            }
        }
    }
}

/**
 * Clears the local error before running the action, so the alert disappears at once without
 * waiting for the effect to react to the reset state.
 */
private fun MutableState<FetchState.Error?>.clearErrorAndInvoke(action: () -> Unit) {
    value = null
    action()
}

/**
 * Centred icon above a bold, centred message, shown while the status is "in_review".
 */
@Composable
private fun ExamInReviewUI() {
    Column(
        modifier = Modifier.padding(30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(Drawables.inReview),
            contentDescription = null,
            tint = ReviewIconColor
        )
        Spacer(Modifier.height(20.dp))
        Text(
            text = stringResource(StepColors.examInReview),
            color = ReviewTextColor,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * nextTime is compared in whole seconds against the current time divided by 1000. For example, a
 * current time of 5_000_500 ms gives 5_000 s. With nextTime 5_060 the countdown shows; with 4_990
 * or null the retake button shows at once.
 */
@Composable
private fun ExamResultFailedUI(
    totalCount: Int,
    rightCount: Int,
    wrongCount: Int,
    nextTime: Long?,
    goToExam: () -> Unit
) {
    // nextTime is in seconds
    val currentTimeMillis = System.currentTimeMillis()
    // The two flags start as exact opposites. remember computes them only on first composition, so
    // after that only the countdown's onFinished changes them.
    val isTimerOn = remember { mutableStateOf((nextTime == null) || (nextTime <= (currentTimeMillis / 1000))) }
    val isTimerOff = remember { mutableStateOf((nextTime != null) && (nextTime > (currentTimeMillis / 1000))) }

    Column(
        Modifier
            .fillMaxSize()
            .animateContentSize()
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // The shared counts block with isSuccess false, which gives the failed heading and its
            // red colour, centred in the space above the action row.
            ResultDetailUI(Modifier.align(Alignment.Center), false, totalCount, rightCount, wrongCount)
        }
        // go to exam next time
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 0.dp)
        ) {
            // Pill-shaped retake button. The clip comes before clickable so the press ripple stays
            // inside the circle shape.
            AnimatedFadeVisibility(
                visible = isTimerOn.value
            ) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .border(1.dp, AccentColor, CircleShape)
                        .clip(CircleShape)
                        .clickable(onClick = goToExam)
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(StepColors.retakeExam),
                        style = MaterialTheme.typography.button
                    )
                }
            }
            AnimatedFadeVisibility(
                visible = isTimerOff.value
            ) {
                // This check lets nextTime be used as a non-null Long. isTimerOff can only start
                // true when nextTime is non-null.
                if (nextTime != null) {
                    // When the countdown ends, onFinished flips both flags, so the countdown fades
                    // out and the retake button fades in without recomputing the time.
                    NextExamTimerUI(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        target = nextTime,
                        onFinished = {
                            isTimerOff.value = false
                            isTimerOn.value = true
                        }
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Stacks the tinted image and the counts in one centred Box, so the text sits over the middle of
 * the image.
 */
@Composable
private fun ExamResultSuccessUI(
    totalCount: Int,
    rightCount: Int,
    wrongCount: Int
) {
    Box(contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(Drawables.examSuccess),
            contentDescription = null,
            modifier = Modifier.size(302.35.dp, 308.86.dp),
            colorFilter = ColorFilter.tint(AccentColor)
        )
        ResultDetailUI(Modifier, true, totalCount, rightCount, wrongCount)
    }
}

/**
 * Heading plus answer counts, shared by the passed and failed views. isSuccess chooses both the
 * heading string and its colour.
 */
@Composable
private fun ResultDetailUI(
    modifier: Modifier,
    isSuccess: Boolean,
    totalCount: Int,
    rightCount: Int,
    wrongCount: Int
) {
    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(
                if (isSuccess) StepColors.examPassed
                else StepColors.examFailed
            ),
            color = if (isSuccess) MaterialTheme.colors.primary else Color(0xFFFF003B),
            style = MaterialTheme.typography.h6
        )
        Spacer(Modifier.height(17.dp))
        Text(
            text = stringResource(StepColors.rightAnswers, rightCount),
            style = MaterialTheme.typography.body1
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(StepColors.wrongAnswers, wrongCount),
            style = MaterialTheme.typography.body1
        )
        Spacer(Modifier.height(16.dp))
        // Unanswered questions are whatever is not right or wrong. For example, total 10, right 6,
        // wrong 3 gives 1, and that line is shown. If right plus wrong reaches or exceeds the
        // total, the line is left out.
        val skippedCount = totalCount - rightCount - wrongCount
        if (skippedCount > 0) {
            Text(
                text = stringResource(StepColors.unansweredQuestions, skippedCount),
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.body2
            )
        }
    }
}
