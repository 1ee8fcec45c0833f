/*
 * Shows one course with its lectures, with a player bar and a full-screen player on top of the
 * course content. onCreate reads the course id from the intent and builds a
 * LecturePlayerViewModel. The Compose tree then collects the view model's flows and derives the
 * bottom padding, bar visibility and full-screen mode from them. Callbacks handed to CourseContent
 * open the quiz, exam, comments, certificate and purchase screens, or attachments. A successful
 * purchase refreshes the lessons, and onPause pauses both players.
 */
package com.norletor.mahak.module.lms.ui.view.course

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.ui.dialog.alert
import app.lms.model.Course
import com.norletor.mahak.module.lms.model.Lecture
import com.norletor.mahak.module.lms.ui.view.certificate.course.ActivityCertificateCourse
import com.norletor.mahak.module.lms.ui.view.comment.ActivityLmsComments
import com.norletor.mahak.module.lms.ui.view.exam.chapter.ActivityExamChapter
import com.norletor.mahak.module.lms.ui.view.purchase.ActivityPurchase
import com.norletor.mahak.module.lms.ui.view.quiz.ActivityQuiz
import app.data.NetworkMonitor as Intents
import common.Strings
import app.dialog.AnimatedFadeVisibility
import app.database.migrations.DataRepository
import kotlinx.coroutines.runBlocking
import logging.AppLogging
import player.ui.PlayLessonFullScreenLandscapeUI as FullScreenPlayer
import player.ui.PlayLessonFullScreenPortraitUI as PlayerBar
import com.norletor.mahak.module.lms.ui.view.course.CourseContent
import app.storage.LmsStorage
import theme.AppTheme
import app.ui.BaseActivity
import answers.viewmodel.LecturePlayerViewModel

@SuppressLint("UnsafeOptInUsageError")
class ActivityCourse : BaseActivity() {
    /**
     * Assigned in onCreate before setContent and before onPause can run, so every later read finds
     * it set.
     */
    private lateinit var viewModel: LecturePlayerViewModel

    /**
     * Registered as a property initializer, during construction, because the Activity Result API
     * requires launchers to be registered before the activity is started; the callback gets
     * whether the purchase succeeded.
     */
    private val purchaseResultLauncher =
        ActivityPurchase.registerLauncher(this) { purchased -> onPurchaseResult(purchased) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A missing extra yields 0, which is passed to the view model unchanged.
        val courseId = intent.getLongExtra(EXTRA_COURSE_ID, 0)

        viewModel = LecturePlayerViewModel.create(this, courseId)

        setContent {
            AppTheme(darkTheme = false) {
                // The null initial value gives the first composition something to read before the
                // flow emits.
                val playingItem = viewModel.playingItem.collectAsState(initial = null)
                val bottomPadding = remember { mutableStateOf(0.dp) }
                val currentLecture = viewModel.currentLecture.collectAsState(initial = null)
                val courseDetails = viewModel.courseDetails.collectAsState()
                val chapters = viewModel.chapters.collectAsState()
                val fetchState = viewModel.fetchState.collectAsState(initial = FetchState.Idle())
                val playerBarVisible = remember { mutableStateOf(false) }
                val fullScreen = remember { mutableStateOf(false) }
                val playerBarEnabled = remember { mutableStateOf(true) }
                // Shared by CourseContent and the player bar; the full-screen player's exit
                // callback undoes both steps.
                val onEnterFullScreen = {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    fullScreen.value = true
                }

                // Reserve room for the player bar while something is playing
                LaunchedEffect(playingItem.value, playerBarEnabled.value) {
                    // Re-runs whenever the playing item or the enabled flag changes.
                    AppLogging.log("on changed playing item. is playing? ${playingItem.value != null}")
                    // Padding follows only the playing item, so with an item playing but the bar
                    // disabled the padding stays 72dp while the bar stays hidden.
                    bottomPadding.value = (if (playingItem.value == null) 0 else 72).dp
                    playerBarVisible.value = playingItem.value != null && playerBarEnabled.value
                }

                // Children draw in order, so the full-screen player, added last, covers both the
                // content and the bar.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.background)
                ) {
                    // Arguments are positional and must stay in the order of CourseContent's
                    // parameters.
                    CourseContent(
                        viewModel,
                        bottomPadding,
                        courseDetails,
                        chapters,
                        { playerBarEnabled.value = it },
                        fullScreen,
                        onEnterFullScreen,
                        ::goToPurchaseCoursePage,
                        fetchState,
                        ::showComments,
                        ::goToExamPage,
                        ::openAttachment,
                        ::goToQuizPage,
                        ::goToCertificatePage,
                    )

                    // Slide offsets equal the bar's full height, so it enters from and leaves
                    // toward the bottom edge.
                    AnimatedVisibility(
                        visible = playerBarVisible.value,
                        modifier = Modifier.align(Alignment.BottomCenter),
                        enter = slideInVertically { it },
                        exit = slideOutVertically { it },
                    ) {
                        PlayerBar(viewModel.previewPlayer, currentLecture, fullScreen, onEnterFullScreen)
                    }

                    AnimatedFadeVisibility(fullScreen.value) {
                        // Closing hides the overlay and restores portrait orientation.
                        FullScreenPlayer(viewModel.previewPlayer, currentLecture) {
                            fullScreen.value = false
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Both players are paused so playback does not continue once the screen loses focus.
        viewModel.player.pause()
        viewModel.previewPlayer.pause()
    }


    private fun goToQuizPage(courseId: Long, lessonId: Long) {
        ActivityQuiz.start(this, courseId, lessonId)
    }

    private fun openAttachment(lectureId: Long, item: Lecture.Attachment) {
        // The local file is resolved from the lecture id and the attachment url.
        val source = LmsStorage.INSTANCE.getLectureFile(this, lectureId, item.url)
        AppLogging.log("open attachment with extension:${item.ext} file:${source.absolutePath}")
        // The extension picks the intent action and MIME type; any other extension matches no
        // branch and nothing is opened.
        when (item.ext) {
            "mp3" -> Intents.open(this, "com.norletor.mahak.action.PLAY_AUDIO", source, "audio/*")
            "mp4" -> Intents.open(this, "com.norletor.mahak.action.PLAY_VIDEO", source, "video/*")
            "pdf" -> Intents.open(this, "com.norletor.mahak.action.VIEW_PDF", source, "*/*")
            "epub" -> Intents.open(this, "com.norletor.mahak.action.VIEW_EPUB", source, "*/*")
        }
    }

    private fun onPurchaseResult(purchased: Boolean) {
        AppLogging.log("on puchase back. purchased success?:$purchased")
        if (purchased) {
            // Lessons are reloaded only when the purchase succeeded.
            viewModel.refreshLessons()
        }
    }

    private fun goToPurchaseCoursePage(course: Course) {
        // Playback is paused before any dialog or purchase flow appears.
        viewModel.player.pause()
        // The account lookup is awaited synchronously, so the check below sees its result.
        val account = runBlocking {
            DataRepository.findAccount()
        }
        // No account or a guest account gets a login prompt instead of a purchase; its button
        // starts the auth screen by class name with CLEAR_TOP, and the method returns without
        // buying.
        if (account == null || account.isGuest) {
            alert {
                setTitleRes(Strings.loginRequiredTitle)
                setMessageRes(Strings.loginRequiredMessage)
                setPositiveButton(Strings.login) {
                    startActivity(
                        Intent().setClassName(
                            this@ActivityCourse,
                            "com.norletor.mahak.view.auth.ActivityAuth"
                        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
                setNegativeTextRes(Strings.cancel)
            }
            return
        }
        // Free courses are bought directly through the view model, and a null productCode throws
        // here; paid courses open the purchase screen, whose result reaches onPurchaseResult.
        if (course.isFree)
            viewModel.purchaseProduct(course.productCode!!)
        else
            purchaseResultLauncher.launch(course)
    }

    private fun goToExamPage(chapterId: Long) {
        // The course id comes from the view model, not from the caller.
        ActivityExamChapter.start(this, viewModel.courseId, chapterId)
    }

    private fun showComments() {
        ActivityLmsComments.launch(this, viewModel.courseId)
    }
    private fun goToCertificatePage(courseId: Long) {
        ActivityCertificateCourse.start(this, courseId)
    }
    companion object {
        const val EXTRA_COURSE_ID = "extra.COURSE_ID"

        /**
         * Puts the id under EXTRA_COURSE_ID, the key onCreate reads.
         */
        fun launch(context: Context, courseId: Long) {
            context.startActivity(Intent(context, ActivityCourse::class.java)
                .putExtra(EXTRA_COURSE_ID, courseId))
        }
    }
}
