/*
 * Builds a city search panel: a header with a title and a loading spinner, a rounded single-line
 * search field, and a RecyclerView for results. Each text edit is trimmed and passed to the search
 * callback. Callers show progress by setting isLoading, which shows or hides the spinner through
 * an observable delegate. listSearch is assigned while root is built, so it is ready once
 * construction ends, and the caller sets its adapter. The background comes from the builder, and
 * the builder's shadow extents also set negative outer margins.
 */
package com.norletor.mahak.view.other.picker.city

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.view.general.ViewStyles
import drawable.roundDrawable
import ir.yadgirinovin.R
import observable.ObservableBoolean
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ui.BaseUI
import ui.textColorStateList
import views.ListRecyclerView
import views.ProgressBarFactory

class CityPickerUI(
    context: Context,
    builder: ViewStyles.BackgroundBuilder,
    search: (String) -> Unit
) : BaseUI(context) {

    /**
     * Must be declared before root, whose initializer observes it; reads and writes of isLoading
     * go through this delegate.
     */
    private val isLoadingDelegate = ObservableBoolean()
    var isLoading: Boolean by isLoadingDelegate

    /**
     * Assigned inside root's initializer during construction; no adapter is set in this class.
     */
    lateinit var listSearch: RecyclerView

    override fun createView(): View = root

    val root: View = context.verticalLayout {
        background = builder.build()

        frameLayout {
            minimumHeight = dip(52)
            padding = dip(8)
            textView {
                textResource = R.string.profile_city_select_title
                textColorResource = R.color.blueGray4
            }.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                // Keeps the title clear of the 28dp spinner placed at the end side of this frame.
                marginEnd = dip(52)
            }

            ankoView(ProgressBarFactory(0f, true, 0f, false), 0) {
                // Hidden at first; the observer below switches it between VISIBLE and GONE
                // whenever isLoading is set.
                visibility = View.GONE
                isLoadingDelegate.observe { _, value ->
                    visibility = if (value) View.VISIBLE else View.GONE
                }
            }.lparams(width = dip(28), height = dip(28)) {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

        }.lparams(width = matchParent, height = wrapContent) {
            horizontalMargin = dip(24)
        }

        editText {
            background = roundDrawable {
                cornerDp = dip(36f)
                stroke = dip(1f)
                strokeRes = R.color.round_stroke_state_color
            }
            minHeight = dip(42)
            horizontalPadding = dip(16)
            verticalPadding = dip(8)
            textColorStateList(R.color.text_color_state)
            // Puts a search action on the keyboard and turns off fullscreen editing mode; searches
            // are driven by the text watcher, not by this action.
            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_SEARCH
            hintResource = R.string.profile_city_search_hint
            setSingleLine(true)
            addTextChangedListener(SearchTextWatcher(search))
        }.lparams(width = matchParent, height = wrapContent) {
            horizontalMargin = dip(12)
        }

        listSearch = ankoView({ ListRecyclerView(it) }, 0) {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            // With clipToPadding off, rows scroll through the 8dp vertical padding instead of
            // being cut off at its edge.
            clipToPadding = false
            minimumHeight = dip(350)
            verticalPadding = dip(8)
        }.lparams(width = matchParent, height = matchParent)
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent).apply {
            // Negative margins cancel the outer extents of the background drawable
            val drawable = builder.build()
            // Example: radius 6.0, shadowDx 0 and shadowDy 2 give topMargin -6, left and right
            // margins -6, and bottomMargin -8; a radius of 0 or less leaves all margins at zero.
            val radius = drawable.shadowRadius
            if (radius > 0f) {
                val margin = -(radius.toInt())
                topMargin = margin
                horizontalMargin = margin - drawable.shadowDx.toInt()
                bottomMargin = margin - drawable.shadowDy.toInt()
            }
        }
    }

    private class SearchTextWatcher(private val search: (String) -> Unit) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Fires on every edit, including deletions; the text is trimmed first, so "  abc "
         * searches for "abc" and whitespace-only input sends an empty string.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            search(s.toString().trim())
        }
    }
}
