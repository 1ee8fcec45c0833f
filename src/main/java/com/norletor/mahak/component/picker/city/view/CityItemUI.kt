/*
 * Builds a single clickable row showing a city name and, beside it, a secondary-styled state name.
 * bindCity stores the city and pushes its fields into two ObservableText holders, whose observers
 * write them into the text views. A click passes whichever city was bound most recently to
 * onSelectCity. As a result, one instance can be rebound to different cities.
 */
package com.norletor.mahak.component.picker.city.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import extensions.setDebouncedClickListener
import app.location.LocationInfo
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import strings.R as StringsR
import theme.R
import common.buildDrawable
import app.ui.base.BaseAnkoView
import org.jetbrains.anko.horizontalMargin

class CityItemUI(
    context: Context,
    private val onSelectCity: (LocationInfo) -> Unit
) : BaseAnkoView(context) {

    /**
     * Bound to the first text view. Each setValue updates that view through the observer
     * registered in init.
     */
    private val titleText = ObservableText()
    private val subtitleText = ObservableText()
    private val placeholder = context.getString(StringsR.string.label_empty)
    private val rootView: View

    /**
     * Stays null until bindCity is called. While it is null, clicks do nothing.
     */
    private var city: LocationInfo? = null

    init {
        rootView = context.linearLayout {
            background = buildDrawable()
            horizontalPadding = dip(24)
            verticalPadding = dip(8)
            // The city is read when the click happens, not when the row is built, so after a
            // rebind the callback gets the newest city. The debounced listener guards against
            // rapid repeat clicks.
            setDebouncedClickListener { city?.let(onSelectCity) }

            ankoView({ AppCompatTextView(it) }, 0) {
                // Only newValue is used. The view text is replaced on each change.
                titleText.observe { oldValue, newValue ->
                    text = newValue
                }
            }.lparams(wrapContent, wrapContent)

            ankoView({ AppCompatTextView(it) }, 0) {
                textAppearance = R.style.TextAppearance_Secondary
                textColorResource = R.color.text_secondary
                subtitleText.observe { oldValue, newValue ->
                    text = newValue
                }
            }.lparams(wrapContent, wrapContent) {
                // An 8dp margin on each side separates the state text from the city text.
                this.horizontalMargin = dip(8)
            }
        }.apply {
            // Full width, wrap height, so the row spans its list.
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * Sets city first so that a click after this call reports the same value being shown. Passing
     * null forwards null city and state to both observables.
     */
    fun bindCity(value: LocationInfo?) {
        city = value
        titleText.setValue(city?.city)
        subtitleText.setValue(city?.state)
    }
}
