/*
 * Runs the screen for creating or editing a lesson, using an ActivitySetLessonUI for the form and
 * a LessonViewModel for data. The `start` helper passes page, class and lesson ids as extras, and
 * `onCreate` reads them back. `onCreate` builds the UI first and only then subscribes to the view
 * model, because each observer writes straight into `ui`. UI actions come back through the
 * LessonCallbacks overrides, and `save` hands the form's values to the view model.
 */
package com.norletor.mahak.view.page.mng.lesson

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.media.ThemedActivity
import app.ui.StringRes
import app.viewmodel.LessonViewModel
import callbacks.LessonCallbacks
import com.norletor.mahak.model.Banner
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import log.Logger

class ActivitySetLesson : ThemedActivity(), LessonCallbacks {

    companion object {
        /**
         * Leaving lessonId at its default of 0 opens the screen in create mode, because `onCreate`
         * treats only ids above 0 as an existing lesson.
         */
        fun start(context: Context, pageId: Long, classId: Long, lessonId: Long = 0L) {
            context.startActivity(
                Intent(context, ActivitySetLesson::class.java)
                    .putExtra("extra.PAGE_ID", pageId)
                    .putExtra("extra.CLASS_ID", classId)
                    .putExtra("extra.LESSON_ID", lessonId)
            )
        }
    }

    /**
     * Built on first use and reused for every picker launch, so each picked image is requested at
     * a 2:1 aspect ratio.
     */
    private val mediaOptions: MediaOptions by lazy { MediaOptions(aspectRatioX = 2, aspectRatioY = 1) }

    /**
     * Both launchers are registered while the activity is being constructed, which is before it
     * starts. Their results arrive after `onCreate` has set `ui`, and a null result, such as a
     * cancel, changes nothing.
     */
    private val imagePicker = ActivityImagePicker.registerFileLauncher(this) { file -> file?.let { ui.file = it } }
    private val bannerCreator = ActivityCreateLessonBanner.launch(this) { banner -> banner?.let { ui.addBanner(it) } }


    private lateinit var viewModel: LessonViewModel
    private lateinit var ui: ActivitySetLessonUI

    private fun onChangedElementsFetchState(state: FetchState) {
        ui.fetchState = state
    }

    private fun onChangedLessonCatsFetchState(state: FetchState) {
        ui.categoriesFetchState = state
    }

    private fun onLoadLesson(lesson: Lesson) {
        ui.lesson = lesson
    }

    /**
     * A null list is ignored, so the categories already shown stay in place.
     */
    private fun onLoadLessonCats(cats: List<*>?) {
        cats?.let {
            ui.categories = it
        }
    }

    private fun onLoadUserElements(elements: List<*>) {
        ui.elements = elements
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.stringLg
    }

    private var finishAllowed = true
    override fun finishActivity() {
        if(finishAllowed)
            super.finishActivity()
    }

    /**
     * The form stays locked until the view model's callback runs. The lock is lifted on success
     * and on failure, and a failure with no message shows no toast.
     */
    override fun save() {
        ui.locked = true

        viewModel.submitLesson(
            lesson = ui.lesson,
            picFile = ui.file,
            banners = ui.getSelectedBanners()) {
            if (it.isSuccess) finishAfterTransition()
            else it.message?.let { message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }

            ui.locked = false
        }
    }

    override fun pickImage() {
        imagePicker.launch(mediaOptions)
    }

    override fun addBanner() {
        bannerCreator.launch(Unit)
    }

    override fun removeBanner(banner: Banner, callback: (Boolean) -> Unit) {
    }

    override fun close() {
        finishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If an extra is missing, its id defaults to 0.
        val pageId = intent.getLongExtra("extra.PAGE_ID", 0L)
        val classId = intent.getLongExtra("extra.CLASS_ID", 0L)
        val lessonId = intent.getLongExtra("extra.LESSON_ID", 0L)
        Logger.info("pageId:$pageId, lessonId:$lessonId")

        // The flag is true only for a positive lessonId, so both 0 and negative ids give the
        // create form.
        ui = ActivitySetLessonUI(this, lessonId > 0L, this)
        setContentView(ui.createView())

        viewModel = LessonViewModel.obtain(this, pageId, classId, lessonId)
        viewModel.apply {
            observeLesson(this@ActivitySetLesson, ::onLoadLesson)
            // The banner list feeds ui.categories, and this fetch state feeds categoriesFetchState. The
            // page list and state feed elements and fetchState.
            observeBanners(this@ActivitySetLesson, ::onLoadLessonCats)
            observeFetchState(this@ActivitySetLesson, ::onChangedLessonCatsFetchState)
            observePages(this@ActivitySetLesson, ::onLoadUserElements)
            observeState(this@ActivitySetLesson, ::onChangedElementsFetchState)
        }

    }

}
