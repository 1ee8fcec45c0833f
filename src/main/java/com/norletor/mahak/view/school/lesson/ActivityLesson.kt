/*
 * Hosts a classroom lesson screen. It reads page, class and lesson ids from its intent, gets the
 * matching view model and pushes load state, classroom and lesson data into the UI as they change.
 * User actions come back through the LessonActions callbacks, which open lesson or teacher chats,
 * join a lesson after confirmation, or pass generic actions to Action.prepareAction. A shared
 * CachedExoPlayer instance is given to the UI, paused in onPause and stopped in onDestroy.
 */
package com.norletor.mahak.view.school.lesson

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.media.ThemedActivity
import com.norletor.mahak.R
import com.norletor.mahak.core.ui.dialog.sheetDialog
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.service.ServiceBgMusic
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import app.data.MediaStorage
import listeners.LessonActions
import logging.Logger
import app.exoplayer.CachedExoPlayer
import app.viewmodel.ClassroomLessonViewModel

class ActivityLesson : ThemedActivity(), LessonActions {

    companion object {
        fun createIntent(context: Context, pageId: Long, classId: Long, lessonId: Long): Intent {
            // Stopping background music is a side effect of building the intent, so it happens
            // even if the caller never starts the activity.
            ServiceBgMusic.sendStop(context)
            val starter = Intent(context, ActivityLesson::class.java)
            starter.putExtra("extra_PAGE_ID", pageId)
            starter.putExtra("extra_CLASS_ID", classId)
            starter.putExtra("extra_LESSON_ID", lessonId)
            return starter
        }

        fun start(context: Context, pageId: Long, classId: Long, lessonId: Long) {
            context.startActivity(createIntent(context, pageId, classId, lessonId))
        }
    }

    private lateinit var ui: ActivityLessonUI
    private lateinit var viewModel: ClassroomLessonViewModel

    private var backHandled: Boolean = false
    /**
     * Lazy, so getInstance is first called when onCreate passes the player to the UI.
     */
    private val repository: CachedExoPlayer by lazy { CachedExoPlayer.getInstance() }

    override fun resolveThemeRes(ageGroupId: Int): Int = R.style.LessonTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The UI must exist before the observers below are registered, because each callback
        // writes straight into it.
        ui = ActivityLessonUI(this, repository, this)
        setContentView(ui.createView())
        // A missing extra reads as 0 for each id.
        val pageId = intent.getLongExtra("extra_PAGE_ID", 0L)
        val classId = intent.getLongExtra("extra_CLASS_ID", 0L)
        val lessonId = intent.getLongExtra("extra_LESSON_ID", 0L)
        Logger.info("pageId:$pageId, classId:$classId, lessonId:$lessonId")
        viewModel = ClassroomLessonViewModel.getOrCreate(this, pageId, classId, lessonId)
        viewModel.observeLoadState(this, ::onChangedFetchState)
        viewModel.observeClassroom(this) { ui.setClassroom(it) }
        viewModel.observeLessons(this) { ui.setLesson(it) }
    }

    private fun onChangedFetchState(state: FetchState?) {
        // A null state, and every status other than LOADING, hides the loading indicator.
        when (state?.status) {
            FetchState.Status.LOADING -> ui.setLoading(true)
            else -> ui.setLoading(false)
        }
    }

    override fun openChat(lesson: Lesson) {
        ActivityLessonChat.start(this@ActivityLesson, viewModel.groupId, lesson.id, lesson.groupId, null)
    }

    override fun openTeacherChat(lesson: Lesson) {
        val teacher = viewModel.classroom?.teacher
        // Does nothing when no classroom or teacher is loaded; unlike openChat, it passes the
        // teacher's userId as the last argument instead of null.
        if (teacher != null) ActivityLessonChat.start(this@ActivityLesson, viewModel.groupId, lesson.id, lesson.groupId, teacher.userId)
    }

    override fun onLessonLongPress(lesson: Lesson) {
        sheetDialog {
            setMessageResWithColor(R.string.join_lesson_message, R.color.sheet_message)
            setSecondaryMessageResId(R.string.join_lesson_description)
            setPositiveButtonResId(R.string.cancel)
            // Join is wired to the negative button and cancel to the positive one, and only join
            // has a callback. A failed join shows its message as a short toast if there is one; a
            // successful join shows nothing.
            setNegativeButtonResId(R.string.join_lesson) {
                viewModel.joinLesson(lesson) { respond ->
                    if (!respond.isSuccess) respond.message?.let { Toast.makeText(this@ActivityLesson, it, Toast.LENGTH_SHORT).show() }
                }
            }
        }
    }

    override fun onAction(action: String, title: String?, desc: String?, pic: String?) {
        val classId = viewModel.classId
        val className = viewModel.classroom?.title
        val groupId = viewModel.groupId
        Action.prepareAction(this, action, classId, className, groupId, viewModel.userId, title, desc, pic)
    }

    override fun onDestroy() {
        repository.stop()
        // Runs after the player is stopped and before super.onDestroy.
        MediaStorage.INSTANCE.clearExternalCache()
        super.onDestroy()
    }

    override fun onPause() {
        repository.pause()
        super.onPause()
    }

    override fun finishActivity() {
        if (!backHandled) super.finishActivity()
    }

}
