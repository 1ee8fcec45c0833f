/*
 * Renders the master course screen in Jetpack Compose. It collects the course and fetch state from
 * the view model, then stacks these sections in one scrolling column: a header picture with an
 * optional intro video, a collapsible description, either a three-step certificate tracker or an
 * attribute list, and the course cards. A purchase footer sits over the bottom edge while the
 * master course is not purchased, and a fetch-state overlay shows a spinner until a course
 * arrives. In the certificate tracker each step's state follows from the previous one, and the
 * step composables report their circle centres back through shared MutableState so the parent row
 * can draw a dashed connector between them. Navigation is left to the lambdas the caller passes
 * in.
 */
package app.lms.course

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norletor.mahak.core.data.model.FetchState
import app.lms.R
import app.session.PlayerState
import app.course.AttributesUI
import app.ui.common.Button
import app.ui.common.FetchStateUI
import app.ui.common.FooterBox
import app.ui.common.LabelText
import app.ui.common.ScreenBase
import app.ui.common.SmallButton
import app.ui.theme.ExamButtonColor
import app.ui.theme.ImagePlaceholderColor
import app.ui.theme.ProgressColor
import app.lms.model.MasterCourse
import app.lms.model.Course
import certificate.address.Step
import app.lms.viewmodel.MasterCourseViewModel
import player.ui.PlayerUI
import timber.log.Timber

/**
 * The content lambda uses Modifier.align, so the footer and the fetch overlay are layered over the
 * scrolling column rather than placed inside it.
 */
@Composable
fun MasterCourseScreen(
    viewModel: MasterCourseViewModel,
    goToProductPage: (MasterCourse) -> Unit,
    goToCoursePage: (Long) -> Unit,
    goToExamPage: (Long, Long) -> Unit,
    getCertificate: (Long) -> Unit,
    onBackPressed: () -> Unit
) {
    // The initial value is null, so the first composition has no course and every section below
    // has to cope with a missing course.
    val masterCourse by viewModel.course.collectAsState(initial = null)
    val fetchState by viewModel.fetchState.collectAsState(initial = FetchState.Idle())

    ScreenBase(
        screenTitle = masterCourse?.title ?: "",
        onBackPressed = onBackPressed
    ) {
        val scrollState = rememberScrollState()
        Column(
            Modifier
                .fillMaxSize()
                .animateContentSize()
                .padding(horizontal = 16.dp)
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header is drawn even while the course is null, so the picture area keeps its
            // height and shows the placeholder colour during loading.
            HeaderUI(masterCourse, viewModel.player)

            val description = masterCourse?.description
            if (description != null){
                Spacer(Modifier.height(30.dp))
                DescUI(description)
            }

            // The delegated state is copied into a local val because Kotlin cannot smart-cast a
            // property read through a delegate.
            val course = masterCourse
            if (course != null) {
                // A master course with a certificate shows the progress tracker in place of its
                // attributes, so the attributes appear only when there is no certificate.
                if (course.hasCertificate) {
                    Spacer(Modifier.height(20.dp))
                    CertificateProgressUI(course, goToExamPage, getCertificate)
                } else {
                    val attributes = course.attributes
                    if (attributes != null) {
                        Spacer(Modifier.height(40.dp))
                        AttributesUI(attributes)
                    }
                }
            }

            val courses = masterCourse?.courses
            if (courses != null){
                Spacer(Modifier.height(26.dp))
                CoursesUI(courses, goToCoursePage)
            }

            // The navigation bar inset plus 88dp of bottom space lets the last card scroll clear
            // of the footer that overlays the bottom of the screen.
            Spacer(Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 88.dp))
        }

        val footerCourse = masterCourse
        if (footerCourse != null && !footerCourse.purchased) {
            FooterUI(Modifier.align(Alignment.BottomCenter), footerCourse, goToProductPage)
        }

        FetchStateUI(
            fetchState,
            Modifier.align(Alignment.Center),
            label = "MasterCourseFetchState"
        ) {
            // The spinner shows only while no course has arrived; once a course is present this
            // lambda draws nothing.
            if (masterCourse == null) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Collapses descriptions longer than three lines behind an arrow toggle. The text starts expanded
 * so that the first layout measures its full height. For example, five measured lines set longText
 * to true and expanded to false, which gives 3 max lines and an arrow at 0°. Two lines hide the
 * arrow for good. The state is remembered without the description as a key, so a new description
 * keeps the earlier measurement.
 */
@Composable
private fun DescUI(description: String){
    val isMeasured = remember { mutableStateOf(false) }
    val longText = remember { mutableStateOf(true) }
    val isDescExpanded = remember { mutableStateOf(true) }

    Column(
        Modifier.fillMaxWidth().animateContentSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        Text(
            text = description,
            textAlign = TextAlign.Center,
            maxLines = if(isDescExpanded.value) 1000 else 3,
            onTextLayout = {
                // Measured once: texts longer than three lines start collapsed
                if(!isMeasured.value){
                    // The flag is set before anything else so that later layouts cannot undo the
                    // result: after collapsing, the text lays out as exactly 3 lines, and
                    // re-measuring would set longText to false and hide the arrow.
                    isMeasured.value = true
                    val lineCount = it.lineCount
                    longText.value = lineCount > 3
                    isDescExpanded.value = lineCount <= 3
                }

                Timber.d("text layout line count:" + it.lineCount)
            },
            style = MaterialTheme.typography.bodyLarge
        )
        // longText starts as true, so the arrow can appear in the first frame before the text has
        // been measured.
        if ( longText.value ) {
            Timber.d("description is long text")
            // A rotation of -180° while expanded points the arrow up. Each tap flips the expanded
            // flag, which changes maxLines, and the column's animateContentSize animates the
            // change in height.
            Image(
                painterResource(R.drawable.ic_arrow_down),
                null,
                Modifier
                    .clip(CircleShape)
                    .rotate(if (isDescExpanded.value) -180F else 0F)
                    .clickable { isDescExpanded.value = !isDescExpanded.value }
                    .padding(4.dp)
            )
        }
    }
}

/**
 * Picks a card layout for each course by its purchased flag. Both card types report the tapped
 * course's id to onClick.
 */
@Composable
private fun CoursesUI(
    courses: List<Course>,
    onClick: (Long) -> Unit
){
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {

        courses.forEach {
            if ( it.purchased ){
                PurchasedCourseUI(it, onClick)
            }else{
                NotPurchasedCourseUI(it, onClick)
            }

        }

    }
}

/**
 * The navigation bar padding comes before the caller's modifier, so the alignment passed in is
 * applied to the padded footer box. The button label depends on isFree, and the callback receives
 * the whole master course.
 */
@Composable
private fun FooterUI(
    modifier: Modifier,
    masterCourse: MasterCourse,
    onClick: (MasterCourse) -> Unit
) = FooterBox(
    Modifier.navigationBarsPadding().then(modifier)
) {
    val rString = if ( masterCourse.isFree ) {
        stringResource(R.string.enroll_free)
    } else {
        stringResource(R.string.buy_master_course)
    }
    Button(
        text = rString,
        modifier = Modifier.width(264.dp).height(48.dp),
        onClick = { onClick(masterCourse) }
    )
}

@Composable
private fun HeaderUI(
    masterCourse: MasterCourse?,
    player: PlayerState
) {

    // The height is taken from the screen width, not the padded column width. A 360dp-wide screen
    // gives 360 × 0.545 = 196.2dp, which the picture and the intro overlay share.
    val height = LocalConfiguration.current.screenWidthDp * 0.545F
    Spacer(Modifier.height(20.dp))
    Box(
        Modifier.fillMaxWidth().height(height.dp)
    ){
        AsyncImage(
            model = masterCourse?.picture,
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(height.dp).clip(RoundedCornerShape(20.dp)),
            placeholder = ColorPainter(ImagePlaceholderColor),
            contentScale = ContentScale.Crop
        )

        // The intro sits in the same Box as the picture, so it is drawn on top of it at the same
        // height.
        val intro = masterCourse?.intro
        if (intro != null) {
            IntroUI(Modifier.height(height.dp), intro, player)
        }
    }

}

/**
 * Shows the intro cover over the player until playback starts. The label flag mirrors
 * playState.isPlaying(). While it is false, a cover image is shown, and tapping it calls
 * player.play(intro). While it is true, the AnimatedContent draws nothing. The cover fades out
 * over 150 ms, and the incoming content fades in over 400 ms after a 90 ms delay.
 */
@Composable
private fun IntroUI(modifier: Modifier, intro: Course.Intro, player: PlayerState) {
    PlayerUI(Modifier.fillMaxWidth(), player) { playState ->
        val label = remember { mutableStateOf(false) }

        // The effect is keyed on playState.state, so the flag is only recomputed when the playback
        // state changes.
        LaunchedEffect(playState.state) {
            label.value = playState.isPlaying()
        }

        Box(
            Modifier.fillMaxWidth().then(modifier).clip(RoundedCornerShape(20.dp)),
            contentAlignment = Alignment.Center
        ){
            AnimatedContent(
                targetState = label.value,
                transitionSpec = {
                    fadeIn(tween(400, 90)) togetherWith fadeOut(tween(150))
                },
                label = "MasterCourseIntro"
            ) { isPlaying ->
                if (!isPlaying) {
                    AsyncImage(
                        model = intro.cover,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().clickable { player.play(intro) },
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }

    }
}

/**
 * Builds a three-step tracker (purchase, study, certificate) where each step can only advance once
 * the one before it is DONE. For example, a purchased course with 2 of 5 courses completed gives
 * DONE, DOING, PENDING, a progress hint carrying progressPercent, and a disabled button. With 5 of
 * 5 completed and no exam passed, it gives DONE, DONE, DOING and the button becomes enabled.
 */
@Composable
private fun CertificateProgressUI(
    progress: MasterCourse,
    goToExamPage: (Long, Long) -> Unit,
    getCertificate: (Long) -> Unit
) {
    val purchaseState = if (progress.purchased) Step.State.DONE else Step.State.PENDING

    // Any completed count equal to or above coursesCount counts as DONE. Zero completed courses
    // keeps study PENDING even after purchase.
    val studyState = if (purchaseState == Step.State.DONE && progress.completedCoursesCount != 0) {
        if (progress.completedCoursesCount < progress.coursesCount) Step.State.DOING else Step.State.DONE
    } else {
        Step.State.PENDING
    }

    // The certificate step is DONE only when study is DONE and the exam is non-null and passed. A
    // missing exam leaves it DOING.
    val certificateState = if (studyState != Step.State.DONE) {
        Step.State.PENDING
    } else if (progress.exam?.passed == true) {
        Step.State.DONE
    } else {
        Step.State.DOING
    }

    val exam = progress.exam
    // Checked in order: passed or in_review gives get certificate, failed gives retake, and
    // anything else, including a missing exam, gives take exam.
    val label = if (exam != null && (exam.passed || exam.status == "in_review")) {
        stringResource(R.string.get_certificate)
    } else if (progress.exam?.status == "failed") {
        stringResource(R.string.retake_exam)
    } else {
        stringResource(R.string.take_exam)
    }

    // The first matching case wins, so the purchase and course-count checks come before any exam
    // status is considered.
    val hint = if (!progress.purchased) {
        stringResource(R.string.certificate_hint_purchase)
    } else if (progress.completedCoursesCount == 0) {
        stringResource(R.string.certificate_hint_start)
    } else if (progress.completedCoursesCount < progress.coursesCount) {
        stringResource(R.string.certificate_hint_progress, "${progress.progressPercent}%")
    } else if (certificateState == Step.State.DONE) {
        stringResource(R.string.certificate_hint_done)
    } else if (progress.exam?.status == "in_review") {
        stringResource(R.string.certificate_hint_in_review)
    } else {
        stringResource(R.string.certificate_hint_exam)
    }

    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceBright, RoundedCornerShape(15.dp))
            .padding(start = 10.dp, top = 20.dp, end = 10.dp, bottom = 10.dp)
    ){
        // Both centres start at Offset.Zero, so the connector is a zero-length line until the
        // outer step circles have reported their positions.
        val purchaseCenter = remember { mutableStateOf(Offset.Zero) }
        val certificateCenter = remember { mutableStateOf(Offset.Zero) }

        // Dashed line from the first step's circle to the last one's
        Row(
            Modifier.fillMaxWidth().drawBehind {
                drawLine(
                    color = ProgressColor,
                    start = purchaseCenter.value,
                    end = certificateCenter.value,
                    strokeWidth = 1.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(5.dp.toPx(), 5.dp.toPx()), 0F)
                )
            },
            horizontalArrangement = Arrangement.SpaceBetween
        ){
            CertificateStepUI(Step.Purchase(purchaseState), purchaseCenter)
            // The middle step gets no centre state; the dashed line simply passes behind it
            // between the outer two circles.
            CertificateStepUI(Step.Study(studyState))
            CertificateStepUI(Step.Certificate(certificateState), certificateCenter)
        }

        Spacer(Modifier.height(15.dp))

        Row(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background, RoundedCornerShape(15.dp))
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ){
            Icon(
                painterResource(R.drawable.ic_certificate),
                null,
                Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.surface
            )
            Spacer(Modifier.width(3.dp))
            Text(
                hint,
                Modifier.weight(1F),
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall.copy(fontSize = 10.sp)
            )
            Spacer(Modifier.width(8.dp))
            // The button is enabled only after every course is completed and while the exam is not
            // in review. So an in-review exam shows the get certificate label on a disabled
            // button.
            SmallButton(
                text = label,
                enabled = studyState == Step.State.DONE && progress.exam?.status != "in_review",
                color = ExamButtonColor,
                textStyle = MaterialTheme.typography.bodySmall.copy(fontSize = 10.sp),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
                onClick = {
                    val currentExam = progress.exam
                    if (currentExam != null) {
                        if (currentExam.passed) {
                            getCertificate(progress.id)
                        } else {
                            goToExamPage(progress.id, currentExam.id)
                        }
                    }
                }
            )
        }
    }

}

/**
 * Draws one numbered step circle with its title, coloured by the step state. When a center state
 * is given, it publishes the circle's centre in the coordinates of the parent row. That centre is
 * the column's position in the row plus the circle's centre within the column. For example, at
 * density 2 the radius is 20px; a circle placed at (10, 0) in a column that sits at (300, 40)
 * gives the centre (330, 60).
 */
@Composable
private fun CertificateStepUI(
    step: Step,
    center: MutableState<Offset>? = null
) {
    val color = when (step.state) {
        Step.State.PENDING -> Color(0xFFC6D0D9)
        Step.State.DOING -> MaterialTheme.colorScheme.outlineVariant
        Step.State.DONE -> ProgressColor
    }
    val radius = with(LocalDensity.current) { 10.dp.toPx() }
    val circleCenter = remember { mutableStateOf(Offset.Zero) }

    Column(
        Modifier.onGloballyPositioned {
            if (center != null) {
                val position = it.positionInParent()
                // An x of zero means the inner circle has not reported yet: a measured circle's
                // centre x is at least the radius. Until then, Zero is published so the connector
                // does not use a partial position.
                center.value = if (circleCenter.value.x == 0F) {
                    Offset.Zero
                } else {
                    Offset(position.x + circleCenter.value.x, position.y + circleCenter.value.y)
                }
            }
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        Box(
            Modifier
                .size(20.dp)
                .onGloballyPositioned {
                    val position = it.positionInParent()
                    // The box is 20dp, so adding the 10dp radius to its top-left corner gives its
                    // centre in column coordinates.
                    circleCenter.value = Offset(position.x + radius, position.y + radius)
                }
                .background(color, CircleShape),
            contentAlignment = Alignment.Center
        ){
            Text(
                step.rank.toString(),
                Modifier.offset(y = (-2).dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Text(
            stringResource(step.titleRes),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Card for a course not yet bought. Its background is drawn before the clip, and the clip comes
 * before clickable, so the ripple stays inside the rounded corners. The gap after the picture
 * exists only when there is a picture, so without one the text starts at the card's edge.
 */
@Composable
private fun NotPurchasedCourseUI(
    course: Course,
    onClick: (Long) -> Unit
) {

    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceBright, RoundedCornerShape(15.dp))
            .clip(RoundedCornerShape(15.dp))
            .clickable { onClick(course.id) }
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ){
        val picture = course.picture
        if (picture != null) {
            AsyncImage(
                model = picture,
                contentDescription = null,
                modifier = Modifier.width(90.dp).height(60.dp).clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(15.dp))
        }
        Column(Modifier.weight(1F)){
            val title = course.title
            if (title != null) {
                Text(
                    title,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    maxLines = 2,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            val description = course.description
            if (description != null) {
                Spacer(Modifier.height(5.dp))
                Text(
                    description,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Card for a purchased course. It has the same layout as the unpurchased card, plus a progress
 * label aligned to the bottom of the row and a progress bar underneath.
 */
@Composable
private fun PurchasedCourseUI(
    course: Course,
    onClick: (Long) -> Unit
) {

    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceBright, RoundedCornerShape(15.dp))
            .clip(RoundedCornerShape(15.dp))
            .clickable { onClick(course.id) }
            .padding(10.dp)
    ){
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ){
            val picture = course.picture
            if (picture != null) {
                AsyncImage(
                    model = picture,
                    contentDescription = null,
                    modifier = Modifier.width(90.dp).height(60.dp).clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(15.dp))
            }
            Column(Modifier.weight(1F)){
                val title = course.title
                if (title != null) {
                    Text(
                        title,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        maxLines = 2,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                val description = course.description
                if (description != null) {
                    Spacer(Modifier.height(5.dp))
                    Text(
                        description,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            Spacer(Modifier.width(10.dp))
            // Only a progress of exactly 1F shows the completed string; any other value shows the
            // course's own progressLabel.
            val progressText = if (course.progress == 1F) {
                stringResource(R.string.course_completed)
            } else {
                course.progressLabel
            }
            LabelText(progressText, Modifier.align(Alignment.Bottom), small = true)
        }
        // The bar is hidden at 1F or above. Progress is read as a fraction, so 0.4F fills 40% of
        // the track. The track is transparent, so the rounded background behind it shows as the
        // empty part.
        if (course.progress < 1F){
            Spacer(Modifier.height(10.dp))
            LinearProgressIndicator(
                progress = { course.progress },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .background(MaterialTheme.colorScheme.background, CircleShape),
                color = ProgressColor,
                trackColor = Color.Transparent,
                strokeCap = StrokeCap.Round
            )
        }
    }

}
