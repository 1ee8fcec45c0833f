/*
 * Builds a management row for one PageElement with a tinted indicator image, a rounded icon, a
 * title over a description, and a publish switch. Unlike the sibling row it has no drag handle or
 * touch reporting, and it is 46 dp tall with 10 dp vertical margins. setElement stores the element
 * and refreshes the views, and setIndex records the position sent when the switch is tapped. Title
 * and icon go through ObservableText states whose observers set the text and start a Coil load.
 * Row taps call onElementUpdated, and switch taps call onElementSelected and leave the switch
 * disabled until the next non-null bind.
 */
package com.norletor.mahak.view.school.mng.element

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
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
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import pageelements.PageElementListener
import util.setDebouncedClickListener
import app.ui.widget.RoundedImageView

class ItemMngServerElementUI(
    context: Context,
    callback: PageElementListener
) : BaseAnkoView(context) {

    /**
     * Read by both click handlers; while it is null, neither of them calls the listener.
     */
    private var element: PageElement? = null
    private val titleState = ObservableText()
    private val iconState = ObservableText()
    /**
     * Position reported with onElementSelected; it stays -1 until setIndex is called.
     */
    private var index = -1
    private lateinit var txtDesc: TextView
    private lateinit var switchPublish: SwitchCompat
    private val rootView: View

    init {
        val spacing = context.dip(8)
        val iconSize = context.dip(40)
        // The indicator is 24 dp square and sits centered in the 46 dp row height.
        val indicatorSize = context.dip(24)
        rootView = context.linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            horizontalPadding = spacing
            setDebouncedClickListener {
                element?.let { it -> callback.onElementUpdated(it) }
            }

            // Only a tint is applied here: any drawable this view shows is drawn in the iconTint
            // color.
            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.iconTint)))
            }.lparams(indicatorSize, indicatorSize) { gravity = Gravity.CENTER }
            ankoView({ RoundedImageView(it) }, theme = 0) {
                background = roundDrawable {
                    cornerRadius(dip(5f).toFloat())
                    colorRes(R.color.secondary)
                }
                setRadius(dip(5f).toFloat())
                imageResource = R.drawable.ic_placeholder
                // Every icon value triggers a new load, with the placeholder shown while it loads
                // and when it fails.
                iconState.observe { _, icon ->
                    load(icon) {
                        placeholder(R.drawable.ic_placeholder)
                        error(R.drawable.ic_placeholder)
                    }
                }
            }.lparams(iconSize, iconSize) { horizontalMargin = spacing }
            // Zero width with weight 1 makes the text column fill the space left over, so one-line
            // text is cut before it reaches the switch.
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
                    // Once the element and index are reported, the switch stays disabled until
                    // bindElement runs with a non-null element.
                    element?.let { it ->
                        callback.onElementSelected(it, index)
                        isEnabled = false
                    }
                }
            }.lparams { horizontalMargin = spacing }
        }.apply {
            // 46 dp height with 10 dp margins above and below, so stacked rows are 20 dp apart.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, dip(46)).apply { verticalMargin = dip(10) }
        }
    }

    private fun bindElement(element: PageElement?) {
        // Clearing with null empties all fields and turns the switch off and disabled, so a
        // recycled row keeps nothing from its last element.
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
        // Replaces any state the tap toggled with the element's stored publish flag.
        switchPublish.isChecked = element.isPublished()
    }

    override fun createView(): View = rootView

    /**
     * The element is saved before binding so the later click handlers see the one now displayed.
     */
    fun setElement(element: PageElement?) {
        this.element = element
        bindElement(element)
    }

    fun setIndex(index: Int) {
        this.index = index
    }

}
