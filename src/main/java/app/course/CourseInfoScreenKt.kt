/*
 * Builds the course details screen in Compose. CourseInfoScreen shows a centered spinner only
 * while loading with no course yet; once a course exists it hands it to CourseInfoUI. CourseInfoUI
 * stacks, inside one vertical scroll, the cover with an optional intro video overlay, statistics,
 * attributes, a chapters button, a certificate progress card, the first teacher and an expandable
 * description. An unpurchased course gets a purchase footer pinned above the play bar, and the
 * bottom spacer of the scroll is sized so content can scroll clear of it. The certificate card
 * draws a dashed line between its first and last step circles, using centers that the step
 * composables write into shared state during layout.
 */
package app.course

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norletor.mahak.core.data.model.FetchState
import app.lms.R
import app.lms.model.Course
import app.lms.model.CourseTeacher
import app.exoplayer.ForwardingExoPlayer
import app.certificate.CertificateStep
import app.certificate.CertificateStep.StepState
import player.ui.PlayerUI
import app.ui.common.ScreenBase
import app.ui.common.FooterBox
import app.ui.common.PrimaryButton
import app.ui.common.SecondaryButton
import app.ui.common.SmallButton
import app.ui.common.LinkButton
import app.ui.theme.PlaceholderColor
import app.ui.theme.CertificateButtonColor
import app.ui.theme.StepDoneColor
import app.helpers.Logger

/**
 * Shows the teacher's avatar as an 87dp rounded image, using the placeholder color while it loads,
 * with the name centered below.
 */
@Composable
private fun CourseTeacherInfoUI(teacher: CourseTeacher) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        AsyncImage(
            model = teacher.avatar,
            contentDescription = null,
            modifier = Modifier.size(87.dp).clip(RoundedCornerShape(30.dp)),
            placeholder = ColorPainter(PlaceholderColor)
        )
        Spacer(modifier = Modifier.height(15.dp))
        Text(
            text = teacher.name,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

@Composable
private fun DescUI(text: String) {
    // isShortText starts true so the first layout gets up to 1000 lines and reports the real line
    // count. isMeasured then latches, so later layouts cannot change the flags. Without it,
    // collapsing to 3 lines would report 3 and hide the toggle. For a 7-line description the first
    // layout sets isLongText true and isShortText false, so the text shows clamped to 3 lines with
    // the arrow below it.
    var isMeasured by remember { mutableStateOf(false) }
    var isLongText by remember { mutableStateOf(true) }
    var isShortText by remember { mutableStateOf(true) }

    Column(Modifier.fillMaxWidth().animateContentSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = text,
            textAlign = TextAlign.Center,
            maxLines = if (isShortText) 1000 else 3,
            onTextLayout = { textLayoutResult ->
                // Only the first layout decides whether the text needs an expand toggle
                if (!isMeasured) {
                    isMeasured = true
                    val lineCount = textLayoutResult.lineCount
                    // The two flags start out as opposites here, and only the arrow's click
                    // changes isShortText afterwards.
                    isLongText = lineCount > 3
                    isShortText = lineCount <= 3
                }
                Logger.debug("text layout line count:" + textLayoutResult.lineCount)
            },
            style = MaterialTheme.typography.bodyLarge
        )

        // The arrow appears only for text over 3 lines. Each tap flips isShortText. It is rotated
        // by -180 while the full text is shown and unrotated while the text is clamped, and
        // animateContentSize on the column smooths the height change.
        if (isLongText) {
            Logger.debug("description is long text")
            Image(
                painter = painterResource(R.drawable.ic_arrow_down),
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .rotate(if (isShortText) -180f else 0f)
                    .clickable { isShortText = !isShortText }
                    .padding(4.dp)
            )
        }
    }
}

/**
 * Layers the course cover over the intro player area: while playback is not running the cover is
 * shown and tapping it calls player.play(); once playing, the cover fades out of the rounded box.
 */
@Composable
private fun IntroUI(modifier: Modifier, course: Course, player: ForwardingExoPlayer) {
    PlayerUI(Modifier.fillMaxWidth(), player) { playState ->
        var showPlayer by remember { mutableStateOf(false) }
        // Keyed on playingState, so showPlayer is recomputed only when that value changes; a null
        // playingState counts as not playing.
        LaunchedEffect(playState.playingState) {
            showPlayer = playState.playingState?.isPlaying == true
        }
        Box(
            Modifier.fillMaxWidth().then(modifier).clip(RoundedCornerShape(20.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The cover fades in over 400ms after a 90ms delay and fades out over 150ms; the
            // player-shown state renders nothing here.
            AnimatedContent(
                targetState = showPlayer,
                transitionSpec = { fadeIn(tween(400, 90)) togetherWith fadeOut(tween(150)) },
                label = "CourseIntro"
            ) { isPlayerShown ->
                if (!isPlayerShown) {
                    AsyncImage(
                        model = course.cover,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().clickable { player.play() },
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}

/**
 * Derives three chained step states, where a step can only move past PENDING once the step before
 * it is DONE, then shows them with a status line and a certificate button.
 */
@Composable
private fun CertificateProgressUI(course: Course, onClick: () -> Unit) {
    val purchaseState = if (course.isPurchased) StepState.DONE else StepState.PENDING
    // For a purchased course with 10 lectures: 0 studied gives PENDING, 4 studied gives DOING, and
    // 10 studied gives DONE.
    val lessonsState = if (purchaseState == StepState.DONE && course.studiedLecturesCount != 0) {
        if (course.studiedLecturesCount < course.lecturesCount) StepState.DOING else StepState.DONE
    } else {
        StepState.PENDING
    }
    // With lessons DONE and an exam of count 3: passedCount 3 gives DONE and passedCount 1 gives
    // DOING. A missing exam or a count of 0 leaves the step PENDING.
    val examState = if (lessonsState == StepState.DONE) {
        val exam = course.exam
        if (exam != null && exam.count != 0) {
            if (exam.passedCount == exam.count) StepState.DONE else StepState.DOING
        } else {
            StepState.PENDING
        }
    } else {
        StepState.PENDING
    }

    // Branches are checked in order and the first match wins, so a course with every lecture
    // studied but the exam not DONE, including one with no exam, falls through to the exam-pending
    // text.
    val statusText = when {
        !course.isPurchased -> stringResource(R.string.certificate_status_not_purchased)
        course.studiedLecturesCount == 0 -> stringResource(R.string.certificate_status_not_started)
        course.studiedLecturesCount < course.lecturesCount ->
            stringResource(R.string.certificate_status_progress, "${course.progress}%")
        examState == StepState.DONE -> stringResource(R.string.certificate_status_done)
        else -> stringResource(R.string.certificate_status_exam_pending)
    }

    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(15.dp))
            .padding(start = 10.dp, top = 20.dp, end = 10.dp, bottom = 10.dp)
    ) {
        // Hold the centers reported by the first and last step, in the Row's coordinates. Both
        // start at Offset.Zero, which the drawing below uses until a real position arrives.
        val firstStepCenter = remember { mutableStateOf(Offset.Zero) }
        val lastStepCenter = remember { mutableStateOf(Offset.Zero) }

        // Dashed line connecting the centers of the first and last step circles
        Row(
            Modifier.fillMaxWidth().drawBehind {
                // The dash pattern is 5dp drawn and 5dp gap. The line runs under the circles, so
                // only the segments between them show. The state is read while drawing, so a new
                // center causes a redraw.
                val dashLength = 5.dp.toPx()
                drawLine(
                    color = StepDoneColor,
                    start = firstStepCenter.value,
                    end = lastStepCenter.value,
                    strokeWidth = 1.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength, dashLength), 0f)
                )
            },
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            CertificateStepUI(CertificateStep.Purchase(purchaseState), firstStepCenter)
            // The middle step gets no holder because the line only needs its two ends.
            CertificateStepUI(CertificateStep.Lessons(lessonsState))
            CertificateStepUI(CertificateStep.Exam(examState), lastStepCenter)
        }

        Spacer(Modifier.height(15.dp))

        Row(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background, RoundedCornerShape(15.dp))
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_certificate),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.surfaceTint
            )
            Spacer(Modifier.width(3.dp))
            Text(
                text = statusText,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall.copy(fontSize = 10.sp)
            )
            Spacer(Modifier.width(8.dp))
            // The button is enabled only when an exam exists and reports the certificate as ready;
            // without an exam it stays disabled.
            SmallButton(
                text = stringResource(R.string.get_certificate),
                enabled = course.exam?.isCertificateReady ?: false,
                color = CertificateButtonColor,
                textStyle = MaterialTheme.typography.bodySmall.copy(fontSize = 10.sp),
                contentPadding = PaddingValues(8.dp, 2.dp),
                onClick = onClick
            )
        }
    }
}

/**
 * Draws one numbered 20dp circle colored by state, with the title below. When a holder is given,
 * it writes the circle's center in the parent Row's coordinates into it.
 */
@Composable
private fun CertificateStepUI(step: CertificateStep, centerPosition: MutableState<Offset>? = null) {
    val color = when (step.state) {
        StepState.PENDING -> Color(0xFFC6D0D9)
        StepState.DOING -> MaterialTheme.colorScheme.outline
        StepState.DONE -> StepDoneColor
    }
    // The radius in pixels, half the 20dp box, turns the box's top-left corner into its center.
    val circleRadius = with(LocalDensity.current) { 10.dp.toPx() }
    val circleCenter = remember { mutableStateOf(Offset.Zero) }

    Column(
        Modifier.onGloballyPositioned {
            if (centerPosition != null) {
                val position = it.positionInParent()
                // An x of 0 means the circle has not reported its position yet, so Zero is written
                // instead of a half-built offset. Otherwise the column's position in the Row is
                // added to the circle's center within the column. Example: a column at x=120px
                // whose circle center is at (30,15) gives (150,15).
                centerPosition.value = if (circleCenter.value.x == 0f) {
                    Offset.Zero
                } else {
                    position + circleCenter.value
                }
            }
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            Modifier
                .size(20.dp)
                .onGloballyPositioned {
                    // Top-left within the column plus the radius on both axes gives the center: a
                    // box at (20,0) with a 10px radius yields (30,10).
                    circleCenter.value = it.positionInParent() + Offset(circleRadius, circleRadius)
                }
                .background(color, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The small upward offset nudges the digit so it sits visually centered in the circle.
            Text(
                text = step.number.toString(),
                modifier = Modifier.offset(y = -2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Text(
            text = stringResource(step.title),
            color = MaterialTheme.colorScheme.outline,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Top-level entry for the course screen. It reads all inputs as State, so changes to the fetch,
 * course, play bar or payment state recompose it, and every user action is passed back through the
 * given lambdas.
 */
@Composable
fun CourseInfoScreen(
    fetchState: State<FetchState>,
    courseState: State<Course?>,
    playbarSize: State<Dp>,
    purchaseCourse: (Course) -> Unit,
    introPlayer: ForwardingExoPlayer,
    payState: State<FetchState>,
    showChapters: () -> Unit,
    showComments: () -> Unit,
    getCertificate: () -> Unit,
    onBackPressed: () -> Unit
) {
    val scrollState = rememberScrollState()

    ScreenBase(title = courseState.value?.title ?: "", onBackPressed = onBackPressed) {
        // The course content is composed only once a course is present; before that only the
        // spinner layer below can show.
        courseState.value?.let { course ->
            CourseInfoUI(scrollState, playbarSize, course, purchaseCourse, introPlayer, payState, showChapters, showComments, getCertificate)
        }
        // The spinner appears only while loading and with no course yet, so a reload while a
        // course is shown shows no spinner. It fades in over 220ms after a 90ms delay and out over
        // 90ms.
        AnimatedContent(
            targetState = fetchState.value,
            modifier = Modifier.align(Alignment.Center),
            transitionSpec = { fadeIn(tween(220, 90)) togetherWith fadeOut(tween(90)) },
            label = "FetchStateContent"
        ) { state ->
            if (state is FetchState.Loading && courseState.value == null) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Lays out the scrollable course details and, for unpurchased courses, overlays the purchase
 * footer at the bottom of the same Box.
 */
@Composable
private fun CourseInfoUI(
    scrollState: ScrollState,
    playbarSize: State<Dp>,
    course: Course,
    purchaseCourse: (Course) -> Unit,
    player: ForwardingExoPlayer,
    payState: State<FetchState>,
    showChapters: () -> Unit,
    showComments: () -> Unit,
    getCertificate: () -> Unit
) {
    // The cover height is 54.5% of the screen width in dp: a 400dp-wide screen gives 218dp.
    val imageHeight = LocalConfiguration.current.screenWidthDp * 0.545f
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // This is reassigned on every composition, so it always reflects the current inputs. Example:
    // a 24dp inset plus a 64dp play bar gives 160dp unpurchased, or 88dp once the 72dp footer
    // allowance drops away.
    var bottomPadding by remember { mutableStateOf(0.dp) }
    // Leaves room for the navigation bar, the play bar and the purchase footer
    bottomPadding = bottomInset + playbarSize.value + (if (course.isPurchased) 0 else 72).dp

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().verticalScroll(scrollState)) {
            Column(
                Modifier.fillMaxSize().animateContentSize().padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(20.dp))
                // The cover image is always drawn. When the course has an intro, IntroUI is
                // stacked on top at the same height.
                Box(Modifier.fillMaxWidth().height(imageHeight.dp)) {
                    AsyncImage(
                        model = course.cover,
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().height(imageHeight.dp).clip(RoundedCornerShape(20.dp)),
                        placeholder = ColorPainter(PlaceholderColor),
                        contentScale = ContentScale.Crop
                    )
                    course.intro?.let { intro ->
                        IntroUI(Modifier.height(imageHeight.dp), course, player)
                    }
                }
                Spacer(Modifier.height(15.dp))
                CourseStatisticsUI(course, showComments)
                course.attributes?.let { attributes ->
                    Spacer(Modifier.height(40.dp))
                    AttributesUI(attributes)
                }
                Spacer(Modifier.height(24.dp))
                SecondaryButton(
                    stringResource(R.string.show_chapters),
                    Modifier.widthIn(min = 147.dp),
                    onClick = showChapters
                )
                Spacer(Modifier.height(30.dp))
                // The certificate card appears only for courses that offer a certificate.
                if (course.hasCertificate) {
                    CertificateProgressUI(course, getCertificate)
                    Spacer(Modifier.height(20.dp))
                }
                // Only the first teacher is shown; a null or empty list shows no teacher block.
                course.teachers?.firstOrNull()?.let { teacher ->
                    CourseTeacherInfoUI(teacher)
                    Spacer(Modifier.height(24.dp))
                }
                course.description?.let { description ->
                    DescUI(description)
                }
                // The spacer's padding sets the final gap: 24dp plus the computed bottom padding.
                Spacer(Modifier.padding(top = 24.dp, bottom = bottomPadding))
            }
        }

        // The footer only exists for unpurchased courses, matching the 72dp included in
        // bottomPadding.
        if (!course.isPurchased) {
            // Bottom padding equal to the play bar height keeps the footer sitting just above the
            // play bar.
            FooterBox(Modifier.padding(bottom = playbarSize.value).align(Alignment.BottomCenter)) {
                val text = if (course.isFree) {
                    stringResource(R.string.register_free)
                } else {
                    stringResource(R.string.purchase_course)
                }
                // Both flags come from the same payment state, so while a request is loading the
                // button shows progress and ignores taps.
                val isLoading = payState.value is FetchState.Loading
                val isEnabled = payState.value !is FetchState.Loading
                PrimaryButton(
                    text,
                    Modifier.width(264.dp).height(48.dp),
                    enabled = isEnabled,
                    isLoading = isLoading,
                    onClick = { purchaseCourse(course) }
                )
            }
        }
    }
}

/**
 * Shows lesson and exam counts on the left and a fixed-width comments link on the right. A null
 * course or missing counts show "0".
 */
@Composable
private fun CourseStatisticsUI(course: Course?, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        val lessonsText = stringResource(R.string.lessons_count, course?.lessonsCount?.toString() ?: "0")
        val examsText = stringResource(R.string.exams_count, course?.exam?.count ?: "0")
        Text(
            text = lessonsText + "  |  " + examsText,
            style = MaterialTheme.typography.labelMedium
        )
        Spacer(Modifier.weight(1f))
        // Tapping the comments count calls onClick, which CourseInfoUI wires to showComments.
        LinkButton(
            stringResource(R.string.comments_count, course?.commentsCount ?: "0"),
            Modifier.width(72.dp),
            onClick = onClick
        )
    }
}
