/*
 * Builds the elements section of a screen for setting an item, and keeps it in sync with a list of
 * page elements and a fetch status. Subclasses call buildLayout inside their own layout, then
 * assign imgPic and lockView before the file and locked setters are used. setElements fills the
 * spinner and its own element list with matching positions. When the user picks an entry, the
 * choice goes back through onElementSelected. The allowChange flag keeps spinner events that the
 * code itself triggers from being reported as user picks.
 */
package com.norletor.mahak.view.page.mng

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import coil3.load
import com.norletor.mahak.view.general.ToolbarSimpleUI
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.PageElement
import design.R
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import java.io.File
import localization.R as LocalizationR
import logging.Logger
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import state.BooleanState

/**
 * Subclasses give the selected element id, react to a new file and receive element choices; this
 * class owns the spinner, its list and the progress indicator.
 */
abstract class ActivitySetItemUI(context: Context, isEditing: Boolean) : BaseAnkoView(context) {

    protected lateinit var imgPic: ImageView
    protected lateinit var lockView: View

    protected lateinit var edtTitle: EditText
    protected lateinit var lytElements: ViewGroup
    protected lateinit var spinnerElements: Spinner
    protected lateinit var progressElements: View
    protected lateinit var toolbar: ToolbarSimpleUI

    private val editing =  isEditing
    /**
     * Holds the same order as the spinner's titles, so a spinner position indexes straight into
     * this list.
     */
    private val elements = arrayListOf<PageElement>()
    /**
     * While false, spinner selection callbacks are logged but not passed on; setElements turns it
     * off while it rebuilds the adapter.
     */
    protected var allowChange = true

    protected val progressState = BooleanState()

    /**
     * Loads the new file into imgPic with Coil before notifying the subclass, so onFileChanged
     * runs after the image load has been requested.
     */
    var file: File? = null
        set(value) {
            field = value
            imgPic.load(value)
            onFileChanged()
        }
    /**
     * Needs lockView to be initialized by the subclass before the first assignment.
     */
    var locked: Boolean = false
        set(value) {
            field = value
            lockView.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * A null state changes nothing; statuses other than loading, success and finished hide the
     * spinner progress but leave the enabled state of lytElements as it was.
     */
    var fetchState: FetchState? = null
        set(value) {
            field = value
            value?.let {
                when(it.status) {
                    FetchState.Status.LOADING -> {
                        progressElements.visibility = View.VISIBLE
                        lytElements.isEnabled = false
                    }
                    FetchState.Status.SUCCESS, FetchState.Status.FINISHED -> {
                        progressElements.visibility = View.GONE
                        lytElements.isEnabled = true
                    }
                    else -> {
                        progressElements.visibility = View.GONE
                    }
                }
            }
        }

    protected abstract fun onFileChanged()

    /**
     * Read once per setElements call to choose which entry to preselect.
     */
    protected abstract fun getSelectedElementId() : Long
    /**
     * Receives null when the chosen element's id is zero or negative.
     */
    protected abstract fun onElementSelected(selectedElementId: Long?)

    /**
     * Assigns lytElements, spinnerElements and progressElements, so it must run before setElements
     * or any fetchState assignment.
     */
    protected fun _LinearLayout.buildLayout() {
        lytElements = verticalLayout {
            ankoView({ ctx: Context -> AppCompatTextView(ctx) }, theme = 0) {
                textResource = LocalizationR.string.elements_label
                textSize = 12f
                padding = dip(8)
                textColorResource = R.color.label_text
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.START
                topMargin = dip(16)
            }
            frameLayout {
                spinnerElements = ankoView({ ctx: Context -> Spinner(ctx) }, theme = R.style.spinner_theme) {
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            Logger.log("on select element item with position:$position, allowChange:$allowChange")
                            if(allowChange) selectElement(position)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                }.lparams(
                    width = matchParent,
                    height = dip(56)
                )
                // Sits over the start of the spinner inside the same frame and stays hidden until
                // fetchState reports loading.
                progressElements = ankoView({ ctx: Context ->
                    MaterialProgressBar(ctx).apply {
                        indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                        setUseIntrinsicPadding(false)
                    }
                }, theme = 0) {
                    visibility = View.GONE
                    indeterminateTintList = ColorStateList.valueOf(colorPrimary)
                }.lparams(
                    width = dip(28),
                    height = dip(28)
                ) {
                    horizontalMargin = dip(24)
                    gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                }
            }.lparams(matchParent, dip(56)) {
                bottomMargin = dip(16)
            }
        }.lparams(matchParent, wrapContent) {
            topMargin = dip(8)
        }
    }

    /**
     * For example, with ids [0, 5, 9], position 0 reports null and position 2 reports 9.
     */
    private fun selectElement(position: Int) {
        Logger.log("on select user element with position:$position")
        elements[position].run {
            onElementSelected(if(id > 0) id else null)
        }
    }

    /**
     * With zero or one element, the list stays empty, the section is hidden and no adapter is set,
     * so the old spinner contents are left as they were.
     */
    fun setElements(elements: List<PageElement>) {
        allowChange = false

        this.elements.clear()

        if(elements.size <= 1) {
            lytElements.visibility = View.GONE
            allowChange = true
            return
        }

        lytElements.visibility = View.VISIBLE

        this.elements.addAll(elements)

        // Blank or null titles fall back to the localized untitled label, so every position has
        // readable text.
        val titles = this.elements.map {
            val title = it.title
            if(!title.isNullOrEmpty()) title else context.getString(LocalizationR.string.untitled_element)
        }

        val selectedElementId = getSelectedElementId()
        // Uses the last match if ids repeat, and gives -1 when no element has the selected id.
        val selectedIdPosition = this.elements.indexOfLast {
            it.id == selectedElementId
        }

        spinnerElements.adapter = ArrayAdapter(context,
                R.layout.spinner_item, titles)

        // Position 0 is already the default after a new adapter, so only later positions need an
        // explicit selection; -1 also leaves position 0.
        if(selectedIdPosition >= 1)
            spinnerElements.setSelection(selectedIdPosition)

        // Selection events fired while the adapter is being applied are ignored until here
        this.spinnerElements.post {
            this.allowChange = true
        }
    }
}
