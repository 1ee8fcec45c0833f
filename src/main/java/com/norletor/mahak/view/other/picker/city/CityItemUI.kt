/*
 * Builds one row of a city list: a tappable horizontal layout that shows a city name and, beside
 * it in a lighter gray style, its state. Setting selectedCity sends both strings through two
 * observable binders into the text views, and a tap passes that same LocationInfo back through
 * onSelectCity.
 */
package com.norletor.mahak.view.other.picker.city

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norletor.mahak.model.location.LocationInfo
import com.norletor.mahak.view.general.selectableBackground
import extensions.onClick
import ir.yadgirinovin.R
import observable.ObservableValue
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ui.BaseUI

class CityItemUI(context: Context, val onSelectCity: (LocationInfo) -> Unit) : BaseUI(context) {

    /**
     * Declared before root because root's initializer registers observers on these binders, and
     * property initializers run in declaration order.
     */
    private val cityBinder = ObservableValue<String?>()
    private val stateBinder = ObservableValue<String?>()
    private val stateTitle = context.getString(R.string.profile_state)

    /**
     * Null sends null to both binders, which blanks both labels and makes taps do nothing.
     */
    var selectedCity: LocationInfo? = null
        set(value) {
            field = value
            cityBinder.update(value?.city)
            stateBinder.update(value?.state)
        }

    override fun createView(): View = root

    val root: View = context.linearLayout {
        background = selectableBackground()
        horizontalPadding = dip(24)
        verticalPadding = dip(8)
        // Reads selectedCity when the tap happens, so a row rebound to another city reports the
        // current one, and a null city is skipped.
        onClick {
            selectedCity?.let(onSelectCity)
        }
        textView {
            cityBinder.observe { _, value ->
                text = value
            }
        }.lparams(width = wrapContent, height = wrapContent)

        textView {
            textAppearance = R.style.TextViewAppearance_Light
            textColorResource = R.color.blueGray4
            stateBinder.observe { _, value ->
                text = value
            }
        }.lparams(width = wrapContent, height = wrapContent) {
            horizontalMargin = dip(8)
        }
    }.apply {
        // Set on the root so the row spans the parent's width when it is added as a list item.
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
    }

}
