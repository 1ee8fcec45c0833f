/*
 * Builds a city search screen. It stacks a header holding a title and a small loading spinner, a
 * rounded search field, and a list for results. Writing isLoading changes loadingState, whose
 * observer shows or hides the spinner. Each edit in the field calls the search callback with the
 * trimmed text, while the caller fills listSearch with results. ProgressBarFactory is passed to
 * ankoView as the constructor of the spinner.
 */
package com.norletor.mahak.component.picker.city.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import drawable.roundDrawable
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import observable.ObservableBoolean
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableScrollView
import strings.R as StringsR
import theme.R
import app.ui.base.BaseAnkoView
import layout.applyTextColor
import org.jetbrains.anko.horizontalMargin

class CityPickerUI(
    context: Context,
    search : (String) -> Unit
) : BaseAnkoView(context) {

    private val loadingState = ObservableBoolean()

    /**
     * Delegated to loadingState, so every write reaches the observer registered on the spinner in
     * init.
     */
    var isLoading: Boolean by loadingState

    private val rootView : View

    /**
     * Exposed so the caller can set an adapter. It is assigned in init.
     */
    lateinit var listSearch : RecyclerView

    init {
        rootView = context.verticalLayout {

            frameLayout {

                minimumHeight = dip(52)
                padding = dip(8)

                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = StringsR.string.city_picker_title
                    textColorResource = R.color.text_secondary
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    // A 52dp end margin keeps the title clear of the 28dp spinner on the same
                    // side.
                    marginEnd = dip(52)
                }

                // Builds the spinner with stroke width 2, animation on, delay 0 and reverse off.
                ankoView(ProgressBarFactory(2.0f, true, 0.0f, false), 0) {
                    // Hidden until loadingState reports true. For example, isLoading = true makes
                    // it VISIBLE, and false makes it GONE again.
                    visibility = View.GONE
                    loadingState.observe { oldValue, newValue ->
                        visibility = if (newValue) View.VISIBLE else View.GONE
                    }
                }.lparams(dip(28), dip(28)) {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }

            }.lparams(matchParent, wrapContent) {
                this.horizontalMargin = dip(24)
            }

            ankoView({ AppCompatEditText(it) }, 0) {
                background = roundDrawable {
                    setCornerRadius(dip(36f))
                    setStrokeWidth(dip(1f))
                    setStrokeColorStateListRes(R.color.input_stroke)
                }
                minHeight = dip(42)
                horizontalPadding = dip(16)
                verticalPadding = dip(8)
                applyTextColor(R.color.input_text)
                // Both flags are combined: the keyboard shows a search action, and landscape does
                // not switch to a fullscreen editor.
                imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_SEARCH
                hintResource = StringsR.string.city_search_hint
                isSingleLine = true
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    // Fires on every change, including deletions and pastes, with no delay, so the
                    // callback must handle frequent calls. Surrounding spaces are removed, so " ab
                    // " is searched as "ab".
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        search(s.toString().trim())
                    }
                    override fun afterTextChanged(s: Editable?) {}
                })
            }.lparams(matchParent, wrapContent) {
                this.horizontalMargin = dip(12)
            }

            listSearch = ankoView({ ObservableScrollView(it) }, 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                // With clipToPadding off, items can scroll through the 8dp top and bottom padding
                // instead of being cut at it.
                clipToPadding = false
                verticalPadding = dip(8)
            }.lparams(matchParent, matchParent)

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * A function object that matches ankoView's (Context) -> View factory, which lets the spinner
     * settings be fixed at the call site.
     */
    class ProgressBarFactory(
        private val strokeWidth:Float,
        private val isAnimated:Boolean,
        private val delay:Float,
        private val reverse:Boolean
    ): (Context) -> MaterialProgressBar {

        override fun invoke(context: Context): MaterialProgressBar {

            val progressBar = MaterialProgressBar(context)

            progressBar.apply {

                // Replaces the indeterminate drawable with one built from the four constructor
                // values, so those values control how the spinner looks.
                indeterminateDrawable = IndeterminateProgressDrawable(context, strokeWidth,isAnimated, delay, reverse)
                setUseIntrinsicPadding(false)

            }

            return progressBar

        }

    }

}
