/*
 * Builds one row of a page-element management list in code with Anko: a drag handle, a rounded
 * icon, a title over a description line, and a publish switch. The owner calls setElement to bind
 * or clear a PageElement and setIndex to record its position, and the row's click handlers read
 * both values later. Title and icon pass through ObservableText states whose observers set the
 * text and start a Coil image load, while the description and switch are written directly. A row
 * tap sends the element to onElementUpdated, a switch tap sends element and index to
 * onElementSelected, and pressing the handle toggles onLoadingChanged.
 */
package com.norletor.mahak.view.school.mng.element

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.R as AppR
import app.ui.base.BaseAnkoView
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.model.PageElement
import design.R
import drawable.roundDrawable
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import pageelements.PageElementListener
import util.setDebouncedClickListener
import app.ui.widget.RoundedImageView

class ItemMngElementUI(
    context: Context,
    callback: PageElementListener
) : BaseAnkoView(context) {

    /**
     * Null until setElement binds one; while it is null, both the row tap and the switch tap do
     * nothing.
     */
    private var element: PageElement? = null
    private val titleState = ObservableText()
    private val iconState = ObservableText()
    /**
     * Position sent with onElementSelected; a switch tap before any setIndex call reports -1.
     */
    private var index = -1
    /**
     * Both lateinit views are assigned inside init, so bindElement can only run after
     * construction, which setElement ensures.
     */
    private lateinit var txtDesc: TextView
    private lateinit var switchPublish: SwitchCompat
    private val rootView: View

    init {
        // dip converts dp to pixels for this context, e.g. 8 dp becomes 16 px at density 2.
        val spacing = context.dip(8)
        val handleSize = context.dip(24)
        val iconSize = context.dip(40)
        rootView = context.linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            horizontalPadding = dip(16)
            verticalPadding = dip(4)
            setDebouncedClickListener {
                element?.let { it -> callback.onElementUpdated(it) }
            }

            frameLayout {
                imageView {
                    imageResource = R.drawable.ic_drag
                }.lparams(handleSize, handleSize) { gravity = Gravity.CENTER }
                // The touch listener always returns false, so the frame's own clickable handling
                // has to take ACTION_DOWN; without it the frame would never receive the matching
                // UP or CANCEL.
                isClickable = true
                // Reports press and release of the handle without consuming the touch
                setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Pressing the handle reports loading true; returning false leaves the
                            // event to the frame's normal handling.
                            callback.onLoadingChanged(true)
                            false
                        }
                        // CANCEL is handled like UP, so loading is reset even when a parent takes
                        // the gesture away, for example while scrolling.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            callback.onLoadingChanged(false)
                            false
                        }
                        else -> false
                    }
                }
            }.lparams(handleSize, iconSize)
            // theme = 0 means the view gets the surrounding context without an extra theme
            // wrapper.
            ankoView({ RoundedImageView(it) }, theme = 0) {
                background = roundDrawable {
                    cornerRadius(dip(5f).toFloat())
                    colorRes(R.color.secondary)
                }
                // Uses the same 5 dp radius as the background, so the image and its backing shape
                // have matching corners.
                setRadius(dip(5f).toFloat())
                imageResource = R.drawable.ic_placeholder
                // Each new icon value starts a load into this view, with the placeholder shown
                // while it loads and if it fails.
                iconState.observe { _, icon ->
                    load(icon) {
                        placeholder(R.drawable.ic_placeholder)
                        error(R.drawable.ic_placeholder)
                    }
                }
            }.lparams(iconSize, iconSize) { horizontalMargin = spacing }
            // Width 0 with weight 1 gives the text column whatever space the icon and switch
            // leave, so long single-line text is cut instead of pushing the switch off the row.
            verticalLayout {
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.ItemTitle
                    textSize = 14f
                    setSingleLine(true)
                    includeFontPadding = false
                    titleState.observe { _, title -> text = title }
                }.lparams(wrapContent, wrapContent)
                txtDesc = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.ItemDescription
                    textSize = 14f
                    includeFontPadding = false
                    setSingleLine(true)
                    textColorResource = R.color.secondary
                }.lparams(wrapContent, wrapContent)
            }.lparams(0, wrapContent, 1f) { horizontalMargin = spacing }
            switchPublish = ankoView({ SwitchCompat(it) }, theme = 0) {
                setDebouncedClickListener {
                    // After reporting, the switch stays disabled until setElement binds a non-null
                    // element again, which also resets its checked state from isPublished.
                    element?.let { it ->
                        callback.onElementSelected(it, index)
                        isEnabled = false
                    }
                }
            }.lparams { horizontalMargin = spacing }
        }.apply {
            // Each row is 54 dp tall with 4 dp top and bottom margins, so stacked rows sit 8 dp
            // apart.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, dip(54)).apply { verticalMargin = dip(4) }
        }
    }

    private fun bindElement(element: PageElement?) {
        // A null element blanks every field and leaves the switch off and disabled, so a reused
        // row shows no earlier data.
        if (element == null) {
            titleState.value = null
            txtDesc.text = null
            iconState.value = null
            switchPublish.isEnabled = false
            switchPublish.isChecked = false
            return
        }
        titleState.value = element.title
        // Without a description, questions (type 1) and quizzes (type 3) show a default text
        txtDesc.text = if (!element.desc.isNullOrEmpty()) element.desc else when (element.type) {
            1 -> context.getString(AppR.string.questions)
            3 -> context.getString(AppR.string.quiz)
            else -> null
        }
        iconState.value = element.icon
        switchPublish.isEnabled = true
        // Overwrites any checked change the user's tap made, so the switch always shows the
        // element's stored publish state.
        switchPublish.isChecked = element.isPublished()
    }

    override fun createView(): View = rootView

    /**
     * Store first, then bind, so the click handlers and the views refer to the same element.
     */
    fun setElement(element: PageElement?) {
        this.element = element
        bindElement(element)
    }

    fun setIndex(index: Int) {
        this.index = index
    }

}
