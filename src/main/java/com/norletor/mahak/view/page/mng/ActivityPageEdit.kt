package com.norletor.mahak.view.page.mng

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import app.remote.MahakApi
import callback.PageEditCallback
import com.norletor.mahak.R
import com.norletor.mahak.model.Element
import com.norletor.mahak.model.PageElementWithItems
import com.norletor.mahak.view.page.mng.campaign.ActivitySetCampaign
import com.norletor.mahak.view.page.mng.content.ActivitySetContent
import com.norletor.mahak.view.page.mng.element.ActivitySetElement
import com.norletor.mahak.view.page.mng.lesson.ActivitySetLesson
import com.norletor.mahak.view.page.mng.slide.ActivitySetSlide
import com.norletor.mahak.view.school.mng.ActivityClassManagement
import dsl.dip
import kotlinx.coroutines.launch

/**
 * A classroom's page editor (written from its callers and ActivityPageEditUI): it lists the page's
 * elements (get/page), each opening its element editor (ActivitySetElement); its add button opens the create-type sheet (SheetPageElementCreateTypePicker), whose picked type
 * opens its editor (a shelf element: ActivitySetElement; a slide, lesson, campaign or content: its
 * own editor); its other buttons open the page's management (ActivityClassManagement: its
 * elements, campaigns, contents, slides and students), or close it (the code names no call that
 * deletes a page, so that button is labelled Close).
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
        ui.createView().findViewById<TextView>(app.data.ResourceIds.deleteButton)!!.setText(R.string.close)
        loadPage()
    }

    private fun loadPage() {
        ui.setProgressVisible(true)
        lifecycleScope.launch {
            ui.recyclerView.adapter = ElementsAdapter(MahakApi.getPageById(pageId).data?.body.orEmpty())
            ui.setProgressVisible(false)
        }
    }

    /** The page's elements, a row each showing its title; a row opens the element's editor. */
    private inner class ElementsAdapter(private val elements: List<PageElementWithItems>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = elements.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            AppCompatTextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(dip(16), dip(12), dip(16), dip(12))
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val element = elements[position]
            (holder.itemView as TextView).text = element.title
            holder.itemView.setOnClickListener {
                ActivitySetElement.start(this@ActivityPageEdit, pageId, classId, element.readOnly == 1, element.elementId, element.id)
            }
        }
    }

    override fun onEdit() = ActivityClassManagement.start(this, pageId, classId)

    override fun onDelete() = finish()

    /** Asks what to create on this page (the type picker sheet). */
    override fun onAddPage() = createTypeLauncher.launch(Unit)
}
