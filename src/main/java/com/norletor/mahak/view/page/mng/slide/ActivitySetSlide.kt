package com.norletor.mahak.view.page.mng.slide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.media.ThemedActivity
import app.viewmodel.SlideViewModel
import callbacks.SlideCallback
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.Slide
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import com.norletor.mahak.view.page.rel.ActivitySelectPageContents
import design.R as DesignR
import util.toLongOrDefault

/**
 * The slide editor of a page (opened from class management's slides tab): a new slide, or the slide [start] names,
 * with its picture, title, action and element; saving stores it on the server.
 */
class ActivitySetSlide : ThemedActivity(), SlideCallback {

    companion object {
        /** slideId 0 opens a new slide. */
        fun start(context: Context, pageId: Long, classId: Long, slideId: Long = 0L) {
            context.startActivity(
                Intent(context, ActivitySetSlide::class.java)
                    .putExtra("extra.PAGE_ID", pageId)
                    .putExtra("extra.CLASS_ID", classId)
                    .putExtra("extra.SLIDE_ID", slideId)
            )
        }
    }

    private lateinit var ui: ActivitySetSlideUI
    private lateinit var viewModel: SlideViewModel

    private val imagePicker = ActivityImagePicker.registerFileLauncher(this) { file -> file?.let { ui.file = it } }

    /** The item the slide's action opens: one item of the action's type. */
    private val itemSelector = ActivitySelectPageContents.registerForResult(this) { items ->
        items?.firstOrNull()?.let { ui.onActionItemSelected(it) }
    }

    override fun resolveThemeRes(ageGroupId: Int): Int = DesignR.style.AppTheme

    private fun onLoadSlide(slide: Slide) {
        ui.slide = slide
        // An action that opens an item shows that item.
        val (type, id) = Action.mappedAction(slide.action) ?: return
        val actionId = type.toLongOrDefault(0L)
        if (actionId == 0L || actionId == Action.LINK.id) return
        viewModel.fetchPage(actionId, id.toLongOrDefault(0L)) { respond ->
            respond.data?.let { ui.showElementAction(it) }
        }
    }

    override fun onPickImage() {
        imagePicker.launch(MediaOptions())
    }

    override fun onSave() {
        val slide = ui.slide ?: return
        ui.locked = true
        viewModel.saveSlide(slide, ui.file) {
            ui.locked = false
            if (it.isSuccess) finishAfterTransition()
            else it.message?.let { message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
        }
    }

    override fun close() {
        finishAfterTransition()
    }

    override fun onSelectActionItem(actionId: Long) {
        itemSelector.launch(
            ActivitySelectPageContents.createArguments(viewModel.itemId, viewModel.pageSize, intArrayOf(actionId.toInt()), false)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pageId = intent.getLongExtra("extra.PAGE_ID", 0L)
        val classId = intent.getLongExtra("extra.CLASS_ID", 0L)
        val slideId = intent.getLongExtra("extra.SLIDE_ID", 0L)

        ui = ActivitySetSlideUI(this, slideId > 0L, this)
        setContentView(ui.createView())

        viewModel = SlideViewModel.obtain(this, pageId, classId, slideId)
        viewModel.observeCommands(this) { onLoadSlide(it as Slide) }
        viewModel.observePages(this) { ui.setElements(it) }
        viewModel.observeState(this) { ui.fetchState = it }
    }
}
