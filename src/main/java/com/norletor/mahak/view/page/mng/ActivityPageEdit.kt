package com.norletor.mahak.view.page.mng

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.remote.MahakApi
import callback.PageEditCallback
import com.norletor.mahak.model.Element
import com.norletor.mahak.view.page.mng.campaign.ActivitySetCampaign
import com.norletor.mahak.view.page.mng.content.ActivitySetContent
import com.norletor.mahak.view.page.mng.element.ActivitySetElement
import com.norletor.mahak.view.page.mng.lesson.ActivitySetLesson
import com.norletor.mahak.view.page.mng.slide.ActivitySetSlide
import com.norletor.mahak.view.school.mng.ActivityClassManagement
import kotlinx.coroutines.launch

/**
 * A classroom's page editor (written from its callers and ActivityPageEditUI): it loads the page;
 * its add button opens the create-type sheet (SheetPageElementCreateTypePicker), whose picked type
 * opens its editor (a shelf element: ActivitySetElement; a slide, lesson, campaign or content: its
 * own editor); its other buttons open the page's management (ActivityClassManagement: its
 * elements, campaigns, contents, slides and students), or close it.
 */
class ActivityPageEdit : AppCompatActivity(), PageEditCallback {

    companion object {
        private const val EXTRA_PAGE_ID = "extra.PAGE_ID"
        private const val EXTRA_CLASS_ID = "extra.CLASS_ID"

        fun start(context: Context, pageId: Long, classId: Long) = context.startActivity(
            Intent(context, ActivityPageEdit::class.java)
                .putExtra(EXTRA_PAGE_ID, pageId)
                .putExtra(EXTRA_CLASS_ID, classId)
        )

        fun launch(context: Context, pageId: Long, classId: Long) = start(context, pageId, classId)
    }

    private lateinit var ui: ActivityPageEditUI
    private val pageId by lazy { intent.getLongExtra(EXTRA_PAGE_ID, 0L) }
    private val classId by lazy { intent.getLongExtra(EXTRA_CLASS_ID, 0L) }

    private val createTypeLauncher = SheetPageElementCreateTypePicker.registerForResult(this) { type ->
        when (type) {
            Element.CreateType.SHELF -> ActivitySetElement.start(this, pageId, classId, false)
            Element.CreateType.SLIDE -> ActivitySetSlide.start(this, pageId, classId)
            Element.CreateType.LESSON -> ActivitySetLesson.start(this, pageId, classId)
            Element.CreateType.CAMPAIGN -> ActivitySetCampaign.start(this, pageId, classId)
            Element.CreateType.CONTENT -> ActivitySetContent.start(this, pageId, classId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityPageEditUI(this, this)
        setContentView(ui.createView())
        loadPage()
    }

    private fun loadPage() {
        ui.setProgressVisible(true)
        lifecycleScope.launch {
            MahakApi.getPageById(pageId)
            ui.setProgressVisible(false)
        }
    }

    override fun onEdit() = ActivityClassManagement.start(this, pageId, classId)

    override fun onDelete() = finish()

    /** Asks what to create on this page (the type picker sheet). */
    override fun onAddPage() = createTypeLauncher.launch(Unit)
}
