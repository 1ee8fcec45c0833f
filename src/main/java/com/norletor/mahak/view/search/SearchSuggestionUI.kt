/*
 * Builds a search screen in code: a rounded toolbar row with back, text field and search icons, a
 * thin progress bar under it, and a suggestion list below. Each edit stores the trimmed text in
 * query, and once it has at least two characters the search icon is enabled and
 * listener.onQueryChanged fires. Results come back through setSuggestions, which refills the list
 * instance the adapter reads, and setLoading toggles the progress bar. Picking a suggestion,
 * tapping the search icon or pressing the keyboard's search key clears focus, hides the keyboard
 * and hands a Suggestion to listener.onSuggestionSelected.
 */
package com.norletor.mahak.view.search

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bi.KeyboardUtils
import com.norletor.mahak.model.Suggestion
import f7.SearchListener
import f7.SuggestionAdapter
import ii.roundDrawable
import ir.afraapps.gviews.progressbar.MaterialProgressBar
import ir.yadgirinovin.R
import ji.bindClick
import ui.MembersSection
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.sp
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import w4.ProgressBarFactory
import w4.SuggestionItemListener

class SearchSuggestionUI(context: Context, private val hint: String?, private val listener: SearchListener) : MembersSection(context) {

    /**
     * Assigned once in init from the layout built below; the lateinit views are filled in during
     * that same build.
     */
    override val rootView: View
    private lateinit var edtSearch: EditText
    private lateinit var clearButton: AppCompatImageView
    private lateinit var imgSearch: AppCompatImageView
    private lateinit var progressSuggestion: MaterialProgressBar
    private lateinit var recyclerSuggestion: RecyclerView
    private var query: String? = null
    private var adapter: SuggestionAdapter
    private var loading = false

    /**
     * This one list instance is shared with the adapter, so setSuggestions edits it in place and
     * then notifies the adapter instead of replacing it.
     */
    private val suggestions = arrayListOf<Suggestion>()

    init {
        val spacing = context.dip(8)
        // The adapter is created before the layout because the RecyclerView block reads it; the
        // click handler reads edtSearch only when an item is tapped, after the layout exists.
        adapter = SuggestionAdapter(
            suggestions,
            object : SuggestionItemListener<Suggestion> {
                override fun onItemClick(view: View, item: Suggestion) {
                    // Clearing focus first also hides the suggestion list through the focus
                    // listener on edtSearch, before the selection is reported.
                    edtSearch.clearFocus()
                    KeyboardUtils.hide(edtSearch)
                    listener.onSuggestionSelected(item)
                }
            },
        )

        rootView = context.verticalLayout {
            backgroundColorResource = R.color.background
            linearLayout {
                backgroundColorResource = R.color.background
                gravity = Gravity.CENTER_VERTICAL
                padding = dip(8)
                background = roundDrawable {
                    radius(this@linearLayout.sp(80f))
                    strokeColor(R.color.blueGray1)
                    solidColor(R.color.search_toolbar_bg)
                }

                ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, theme = R.style.ButtonTheme) {
                    setPadding(spacing, spacing, spacing, spacing)
                    imageResource = R.drawable.ic_vector_back
                    bindClick {
                        // Going back works only when the context is an Activity; otherwise the tap
                        // does nothing.
                        if (context is Activity) {
                            context.onBackPressed()
                        }
                    }
                }

                clearButton = ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, theme = R.style.ButtonTheme) {
                    setPadding(spacing, spacing, spacing, spacing)
                    visibility = View.GONE
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.search_toolbar_icon))
                    bindClick {
                    }
                }

                edtSearch = editText {
                    backgroundColor = 0
                    padding = spacing
                    singleLine = true
                    textSize = 20f
                    hint = this@SearchSuggestionUI.hint
                    query?.let {
                        setText(SpannableStringBuilder(it))
                    }

                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // The text is trimmed before the length check, e.g. "  ab " becomes
                            // "ab" (length 2), which enables the icon and calls
                            // onQueryChanged("ab"), while " a " becomes "a", which disables it and
                            // makes no call.
                            query = s?.trim()?.toString()
                            // imgSearch's enabled state doubles as the query-long-enough flag that
                            // the keyboard search action also checks; query is non-null whenever
                            // it is true, which the !! below relies on.
                            imgSearch.isEnabled = query?.let { it.length >= 2 } ?: false
                            if (imgSearch.isEnabled) {
                                listener.onQueryChanged(query!!)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                                   count: Int) {}
                    })

                    // IME_FLAG_NO_FULLSCREEN keeps the keyboard from taking over the screen in
                    // landscape, and IME_ACTION_SEARCH shows a search key.
                    imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_SEARCH
                    // Returns true only for the search action while the query is long enough, so
                    // any other action falls through to the default handling.
                    setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_SEARCH && imgSearch.isEnabled) {
                            query?.let {
                                edtSearch.clearFocus()
                                KeyboardUtils.hide(edtSearch)
                                listener.onSuggestionSelected(Suggestion.freeSuggestion(it))
                            }
                            true
                        } else {
                            false
                        }
                    }
                    // Posting delays the focus request until the queued layout work has run,
                    // rather than asking while the view is still being built.
                    post {
                        requestFocus()
                    }

                    // The list shows only while the field has focus, so it hides after any
                    // selection that clears focus.
                    setOnFocusChangeListener { _, hasFocus ->
                        recyclerSuggestion.visibility = if (hasFocus) View.VISIBLE else View.GONE
                    }
                }.lparams(0, wrapContent, 1f)

                imgSearch = ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, theme = R.style.ButtonTheme) {
                    imageResource = R.drawable.ic_vector_search
                    setPadding(spacing, spacing, spacing, spacing)
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.blueGray1))
                    isEnabled = false
                    // Sends the current text as a free suggestion; the length rule is enforced
                    // here only by the icon's enabled state.
                    bindClick {
                        query?.let { text ->
                            edtSearch.clearFocus()
                            KeyboardUtils.hide(edtSearch)
                            listener.onSuggestionSelected(Suggestion.freeSuggestion(text))
                        }
                    }
                }

                ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, theme = R.style.ButtonTheme) {
                    imageResource = R.drawable.ic_vector_delete
                    visibility = View.GONE
                    setPadding(spacing, spacing, spacing, spacing)
                }
            }.lparams(matchParent, dip(56))

            // INVISIBLE rather than GONE keeps the 1.5dp row reserved, so the list below doesn't
            // move when loading starts or stops.
            progressSuggestion = ankoView(ProgressBarFactory.MATERIAL_PROGRESS_BAR, theme = R.style.ProgressBarHorizontal) {
                visibility = View.INVISIBLE
            }.lparams(matchParent, dip(1.5f))

            recyclerSuggestion = ankoView({ RecyclerView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context)
                val animator: RecyclerView.ItemAnimator = DefaultItemAnimator()
                animator.w(0L)
                itemAnimator = animator

                // The qualifier is needed because inside this block a plain adapter would be the
                // RecyclerView's own property.
                adapter = this@SearchSuggestionUI.adapter
            }.lparams(matchParent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * The bar is visible while loading is true and invisible otherwise.
     */
    fun setLoading(isLoading: Boolean) {
        loading = isLoading
        progressSuggestion.visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A null or empty list only clears the items and leaves the list's visibility as it was, while
     * a non-empty list makes it visible even if the field has no focus.
     */
    fun setSuggestions(suggestions: List<Suggestion>?) {
        this.suggestions.clear()
        if (suggestions != null && suggestions.isNotEmpty()) {
            this.suggestions.addAll(suggestions)
            recyclerSuggestion.visibility = View.VISIBLE
        }

        // The adapter is notified in both cases, so a cleared result also removes the old rows
        // from the screen.
        adapter.notifyDataSetChanged()
    }


}
