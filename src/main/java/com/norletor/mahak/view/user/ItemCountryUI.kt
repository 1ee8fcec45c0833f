/*
 * Builds one clickable list row that shows a country's name. init assembles a FrameLayout with a
 * themed background and a padded, vertically centered text view, and createView hands back that
 * frame. setSelectedCountry stores the country and updates the text. A click forwards the stored
 * country to the callback and does nothing while none is set.
 */
package com.norletor.mahak.view.user

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.model.Country
import internals.ViewInternals
import layout.DimensionUtils
import layout.FrameContainer
import layout.LayoutSizes
import layout.ViewBuilders
import layout.ViewStyler
import theme.AttrIds
import app.ui.base.BaseAnkoView

class ItemCountryUI(
    context: Context,
    private val callback: (Country) -> Unit
) : BaseAnkoView(context) {
    /**
     * Assigned once in init. The same frame is returned on every createView call.
     */
    val root: View
    /**
     * Read at click time, so a later setSelectedCountry changes which country the next click
     * reports.
     */
    private var selectedCountry: Country? = null
    private lateinit var txtTitle: TextView

    init {
        // 16 dp converted to pixels for the current density, used as the text padding.
        val c = DimensionUtils.dip(context, 16)
        val view = ViewBuilders.frameLayoutFactory(ViewInternals.wrapContextIfNeeded(context, 0))
        val frame = view as FrameContainer
        // Resolve the item background from the current theme
        val attributes = frame.context.obtainStyledAttributes(intArrayOf(AttrIds.itemBackground))
        val resourceId = attributes.getResourceId(0, 0)
        // The TypedArray must be recycled once the id is read and not touched afterwards.
        attributes.recycle()
        frame.setBackgroundResource(resourceId)
        frame.setOnClickListener {
            selectedCountry?.let {
                callback(it)
            }
        }
        val textView = AppCompatTextView(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(frame), 0)
        )
        ViewStyler.setPadding(textView, c)
        ViewStyler.setTextHorizontalMargin(textView, DimensionUtils.dip(textView.context, 8))
        ViewInternals.addToParent(frame, textView)
        textView.layoutParams = FrameLayout.LayoutParams(
            LayoutSizes.wrapContent(),
            LayoutSizes.wrapContent()
        ).apply {
            // START follows layout direction, so in right-to-left locales the text sits on the
            // right.
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        txtTitle = textView
        ViewInternals.addToContext(context, view)
        root = (view as FrameLayout).apply {
            // The row fills the parent's width and takes its height from the text.
            layoutParams =
                ViewGroup.MarginLayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent())
        }
    }

    private fun bindCountry(country: Country?) {
        // A null country sets null text, which clears the row.
        txtTitle.text = country?.name
    }

    override fun createView(): View {
        return root
    }

    fun setSelectedCountry(value: Country?) {
        selectedCountry = value
        bindCountry(value)
    }
}
