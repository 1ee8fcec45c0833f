/*
 * Builds the search panel of an EPUB reader drawer: a rounded toolbar holding a search icon, a
 * text field and a clear icon, above a RecyclerView of results, with a centred progress bar laid
 * over them in a frame. Queries leave through callback.onSearchQuery, sent from the search icon,
 * the keyboard's search action or submitSearch. Results come back through updateResults, which
 * refills the searchResults list that the adapter was built with. Two ObservableState objects back
 * isSearching and isLoading, and listeners added in init react when they change. applyTheme
 * recolours the root, the field text and the toolbar icons, and tells the adapter whether the
 * theme is dark.
 */
package com.norletor.mahak.view.reader.epub

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.model.EpubSearch
import ir.yadgirinovin.R
import bi.playFeedback
import gi.DividerDecoration
import h4.ObservableState
import ii.backgroundDrawable
import ji.getColorSelector
import ji.screenHeight
import mi.KeyboardUtils
import ui.MembersSection
import q6.EpubDrawerCallback
import q6.EpubSearchAdapter
import w4.ProgressBarFactory
import ankodsl.ColumnLayoutFactory
import ankodsl.LayoutFactories
import ankodsl.TextViewFactory
import org.jetbrains.anko.backgroundColor
import ankodsl.backgroundRes
import ankodsl.colorRes
import ankodsl.dp
import ankodsl.dpFloat
import org.jetbrains.anko.horizontalPadding
import ankodsl.imageRes
import ankodsl.isEditable
import org.jetbrains.anko.matchParent
import ankodsl.startMargin
import ankodsl.startPadding
import ankodsl.targetView
import ankodsl.textColorRes
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import internals.ContextWrapper as WrapperContext

class EpubDrawerSearchUI(context: Context, private val callback: EpubDrawerCallback) :
    MembersSection(context) {

    /**
     * Assigning isSearching or isLoading goes through these delegates, so the listeners added in
     * init run on each assignment.
     */
    private val searchingState = ObservableState()
    private val loadingState = ObservableState()
    /**
     * updateResults clears and refills this same list instance and then notifies the adapter that
     * was constructed with it.
     */
    private val searchResults = arrayListOf<EpubSearch>()
    private var isSearching by searchingState
    private var isLoading by loadingState
    private lateinit var adapterSearch: EpubSearchAdapter
    private lateinit var btnSearch: AppCompatImageView
    private lateinit var edtSearch: EditText
    private lateinit var btnClearSearch: AppCompatImageView
    private lateinit var searchToolbar: ViewGroup
    /**
     * Assigned only at the end of init, once the frame is fully built and attached.
     */
    override val rootView: View

    init {
        val halfMargin = context.dp(8)
        val normalMargin = context.dp(16)
        val fullMargin = context.dp(32)

        val frame = LayoutFactories.frameLayout(WrapperContext.wrap(context, 0))
        frame.colorRes(R.color.background)

        // Tapping a result forwards only its page number, not the whole EpubSearch item.
        adapterSearch = EpubSearchAdapter(searchResults) { callback.onResultSelected(it.page) }

        val column = ColumnLayoutFactory.verticalLayout(
            WrapperContext.wrap(WrapperContext.contextOf(frame), 0)
        )
        // The column's height is fixed to the screen height rather than to its parent.
        column.layoutSize(targetView(column), matchParent, context.screenHeight)

        val toolbar = LayoutFactories.linearLayout(
            WrapperContext.wrap(WrapperContext.contextOf(column), 0)
        )
        toolbar.background = toolbar.backgroundDrawable {
            radius = context.dpFloat(40f)
            strokeWidth = context.dpFloat(1.5f)
            color = context.getColorSelector(R.color.icon_state_color)
        }
        toolbar.startPadding = halfMargin
        toolbar.gravity = Gravity.CENTER_VERTICAL

        //lupa
        val searchIcon = AppCompatImageView(
            WrapperContext.wrap(WrapperContext.contextOf(toolbar), R.style.ButtonTheme),
            null,
            R.style.ButtonTheme
        )
        searchIcon.imageRes(R.drawable.ic_vector_search)
        searchIcon.setSupportImageTintList(
            ResourcesCompat.getColorStateList(searchIcon.resources, R.color.icon_state_color, null)
        )
        // Starts disabled. The text watcher below enables it once the trimmed text has at least
        // two characters.
        searchIcon.isEnabled = false
        searchIcon.setPadding(halfMargin, halfMargin, halfMargin, halfMargin)
        // Sends the trimmed text. Because the icon is enabled only for two or more trimmed
        // characters, a tap sends at least two, e.g. "  ab " becomes "ab".
        searchIcon.setOnClickListener {
            callback.onSearchQuery(
                edtSearch.text.trim().toString()
            )
            searchIcon.playFeedback()
        }
        WrapperContext.addView(toolbar, searchIcon)
        // The value returned by layoutSize is kept as btnSearch, whose enabled flag is read by the
        // watcher and by the editor action listener.
        btnSearch = toolbar.layoutSize(searchIcon, fullMargin, fullMargin)

        val searchField = TextViewFactory.editText(
            WrapperContext.wrap(WrapperContext.contextOf(toolbar), 0)
        )
        searchField.backgroundColor = Color.TRANSPARENT
        searchField.minimumHeight = searchField.context.dp(42)
        searchField.isEditable = true

        val fixed = searchField.context.dp(4)
        searchField.setPadding(fixed, fixed, fixed, fixed)

        searchField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // Examples: " a " trims to length 1, so the button is disabled; "ab" enables it; a
                // null Editable also disables it.
                btnSearch.isEnabled = text != null && text.trim().length >= 2
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }
        })
        searchField.imeOptions =
            EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_FULLSCREEN
        // The keyboard's search action follows the same two-character rule by checking btnSearch,
        // and hides the keyboard only when a query is actually sent. Returning true consumes every
        // editor action, not just search.
        searchField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (btnSearch.isEnabled) {
                    callback.onSearchQuery(searchField.text.trim().toString())
                    KeyboardUtils.hide(searchField)
                }
            }
            true
        }
        WrapperContext.addView(toolbar, searchField)
        // Zero width with weight 1 makes the field fill the space between the two fixed-size
        // icons.
        edtSearch = toolbar.layoutWeight(searchField, 0, wrapContent, 1f)

        //DEL
        val clearIcon = AppCompatImageView(
            WrapperContext.wrap(WrapperContext.contextOf(toolbar), R.style.ButtonTheme),
            null,
            R.style.ButtonTheme
        )
        clearIcon.imageRes(R.drawable.ic_vector_delete)
        clearIcon.setSupportImageTintList(
            ResourcesCompat.getColorStateList(clearIcon.resources, R.color.icon_state_color, null)
        )
        // Starts disabled. updateResults enables it whenever the result map is non-empty.
        clearIcon.isEnabled = false
        clearIcon.setPadding(halfMargin, halfMargin, halfMargin, halfMargin)
        clearIcon.setOnClickListener {
            // Emptying the field also disables the search icon through the watcher, and the null
            // query tells the callback to drop the current search.
            edtSearch.setText(null)
            callback.onSearchQuery(null)
        }
        // When the loading state turns true while results are listed, the current search is
        // dropped by sending a null query.
        loadingState.addListener { _, value ->
            if (value && searchResults.isNotEmpty())
                callback.onSearchQuery(null) //unsearch
        }
        WrapperContext.addView(toolbar, clearIcon)
        btnClearSearch = toolbar.layoutSize(clearIcon, fullMargin, fullMargin)

        WrapperContext.addView(column, toolbar)
        val toolbarParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        toolbarParams.topMargin = halfMargin
        toolbarParams.startMargin = halfMargin
        toolbar.layoutParams = toolbarParams
        searchToolbar = toolbar

        val recycler = RecyclerView(WrapperContext.wrap(WrapperContext.contextOf(column), 0))
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.preserveFocusAfterLayout = false
        recycler.clipToPadding = false
        // Together with clipToPadding = false, items scroll through the padding instead of being
        // clipped at it.
        recycler.horizontalPadding = recycler.context.dp(32)
        recycler.verticalPadding = halfMargin
        recycler.adapter = adapterSearch

        recycler.addItemDecoration(DividerDecoration(context, LinearLayoutManager.VERTICAL).apply {
            setDividerHeight(recycler.context.dp(1))
            setDivider(ColorDrawable(0x40909095))
            setPadding(normalMargin, halfMargin, normalMargin, halfMargin)
        })
        WrapperContext.addView(column, recycler)
        column.layoutSize(recycler, matchParent, matchParent)

        WrapperContext.addView(frame, column)
        frame.layoutSize(column, matchParent, matchParent)

        val progressBar = ProgressBarFactory(0f, true, 0f, false)(
            WrapperContext.wrap(WrapperContext.contextOf(frame), 0)
        )
        progressBar.alpha = 0.5f
        progressBar.visibility = View.GONE
        // The spinner shows only when searching starts while no results are listed. It is
        // re-evaluated only when searchingState changes, so results arriving mid-search do not
        // hide it until the next change.
        searchingState.addListener { _, value ->
            progressBar.visibility =
                if (value && searchResults.isEmpty())
                    View.VISIBLE
                else View.GONE
        }
        WrapperContext.addView(frame, progressBar)
        val progressParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        progressParams.gravity = Gravity.CENTER
        progressBar.layoutParams = progressParams

        WrapperContext.addToContext(context, frame)
        frame.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        rootView = frame
    }

    /**
     * Reapplies the given colour state list to every AppCompatImageView child, which here means
     * the search and clear icons; the EditText is skipped. The parameter, despite its name, must
     * be a colour resource id.
     */
    private fun tintToolbarIcons(viewId: Int) {
        for (index in 0 until searchToolbar.childCount) {
            val v = searchToolbar.getChildAt(index)
            if (v is AppCompatImageView) {
                v.setSupportImageTintList(ResourcesCompat.getColorStateList(v.resources, viewId, null))
            }
        }
    }

    /**
     * Unlike the icon and keyboard paths, this sends any non-empty trimmed text, even a single
     * character. A null Editable returns early.
     */
    fun submitSearch() {
        val text = edtSearch.text?.toString()?.trim() ?: return
        if (text.isNotEmpty()) {
            callback.onSearchQuery(text)
        }
    }

    fun hideKeyboard() {
        KeyboardUtils.hide(edtSearch)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateResults(result: Map<Int, List<EpubSearch>>) {
        btnClearSearch.isEnabled = result.isNotEmpty()
        searchResults.clear()
        for ((_, results) in result) {
            searchResults.addAll(results)
        }
        // Redraws the whole list, since the list is rebuilt from scratch each time.
        adapterSearch.notifyDataSetChanged()
    }

    fun setSearchingState(isSearching: Boolean) {
        this.isSearching = isSearching
    }

    fun showKeyboard() {
        KeyboardUtils.show(edtSearch)
    }

    /**
     * Handles theme ids 0 to 3. Any other id leaves the colours unchanged but still marks the
     * adapter as not dark. Theme 2 counts as dark for the adapter yet keeps the primary text
     * colour and the default icon tint; only theme 3 switches to light text and a different icon
     * tint.
     */
    fun applyTheme(themeId: Int) {
        val isDarkMode = when (themeId) {
            0 -> {
                //for first theme/default
                rootView.backgroundColor = Color.WHITE
                edtSearch.textColorRes(R.color.textColorPrimary)
                tintToolbarIcons(R.color.icon_state_color)
                false
            }
            1 -> {
                //for paper theme
                rootView.backgroundRes(R.drawable.paper)
                edtSearch.textColorRes(R.color.textColorPrimary)
                tintToolbarIcons(R.color.icon_state_color)
                false
            }
            2 -> {
                //for blue-gray theme
                rootView.colorRes(R.color.reader_bg_bluegray_color)
                edtSearch.textColorRes(R.color.textColorPrimary)
                tintToolbarIcons(R.color.icon_state_color)
                true
            }
            3 -> {
                //for dark theme
                rootView.colorRes(R.color.reader_dark_mode_bg_color)
                edtSearch.textColorRes(R.color.textColorLight)
                tintToolbarIcons(R.color.button_action3_state_color)
                true
            }
            else -> {
                false
            }
        }
        // Passes the resolved dark flag on so the result rows can match the chosen background.
        adapterSearch.setDarkMode(isDarkMode)

    }

}
