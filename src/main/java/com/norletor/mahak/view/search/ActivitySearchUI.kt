/*
 * Builds the search screen's view tree in code: a rounded toolbar with back, clear, text, search
 * and extra icons, placed over a suggestion list, a fragment container and a thin progress bar.
 * Edits are trimmed, and once the text is at least two characters long the search icon is enabled
 * and the query goes to SearchListener.onQueryChanged. Tapping a suggestion, the search icon or
 * the keyboard's search action clears focus, hides the keyboard and sends a Suggestion through
 * onSuggestionSelected. Focus on the text box shows the list and calls onSearchFocused, and losing
 * focus hides it. The activity drives the view through setLoading, setSuggestions and
 * hideKeyboardDelayed.
 */
package com.norletor.mahak.view.search

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.ViewIds
import app.media.ItemClickListener
import app.recycler.ScrollCallbacksExtended
import app.search.ItemFactory
import app.search.SearchListener
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import app.ui.anko.DimensionUtils
import app.ui.anko.LayoutSizes
import app.ui.anko.LinearContainer
import app.ui.anko.ViewAttributes
import app.ui.anko.ViewBuilders
import app.ui.anko.ViewStyler
import app.ui.anko.internals.ViewInternals
import app.ui.base.BaseAnkoView
import app.ui.base.hideKeyboard
import app.ui.base.showKeyboard
import ui.ripple.RoundedDrawable
import ui.ripple.createRoundedDrawableOf
import org.jetbrains.anko.lparams
import app.ui.util.ColorResolver
import com.norletor.mahak.model.Suggestion
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults

class ActivitySearchUI(context: Context,
                       private val title: String?,
                       private var query: String?,
                       val listener: SearchListener) : BaseAnkoView(context), ScrollCallbacksExtended {

    override fun onScrollChanged(position: Int) {
    }

    private lateinit var edtSearch: EditText
    private lateinit var imgSearch: AppCompatImageView
    private lateinit var imgClear: AppCompatImageView
    private lateinit var progressSuggestion: MaterialProgressBar
    private lateinit var recyclerSuggestion: RecyclerView

    private val rootView: View

    /**
     * Owned by the adapter as its backing list; setSuggestions changes it in place, so the list
     * object is never replaced.
     */
    private val suggestions = ArrayList<Suggestion>()
    private var adapter: ItemFactory

    /**
     * Written by setLoading but not read anywhere in this class.
     */
    private var isLoading = false

    init {
        // An 8dp spacing in pixels, shared by the padding of the toolbar icons and the text box.
        val DEFAULT_SPACING = DimensionUtils.dpToPx(context, 8)

        // The click handler uses edtSearch, which is assigned later in init; this works because
        // the handler can only run after construction finishes.
        adapter = ItemFactory(suggestions, object : ItemClickListener<Suggestion> {
            override fun handleItemClick(view: View, itemSuggestion: Suggestion) {
                edtSearch.clearFocus()
                edtSearch.hideKeyboard()
                listener.onSuggestionSelected(itemSuggestion)
            }
        })

        // The children of this FrameLayout are stacked in the order they are added. The list comes
        // first, then the full-size fragment container, then the toolbar, then the progress bar,
        // so each later view draws over the earlier ones.
        val root = ViewBuilders.frameLayout(ViewInternals.wrapContext(context, 0))
        ViewAttributes.setBackgroundColorRes(root, ColorRes.searchBackground)

        val recycler = RecyclerView(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        recycler.layoutManager = LinearLayoutManager(context)
        // A zero add duration makes new suggestions appear at once instead of fading in after each
        // result update.
        recycler.itemAnimator = DefaultItemAnimator().apply { addDuration = 0 }
        recycler.adapter = adapter
        recycler.clipToPadding = false
        // The list keeps 56dp of bottom padding, and with clipToPadding off its items still scroll
        // through that padded strip.
        ViewAttributes.setBottomPadding(recycler, DimensionUtils.dpToPx(recycler.context, 56))
        ViewInternals.addChild(root, recycler)
        recyclerSuggestion = root.lparams(recycler, LayoutSizes.matchParent(), LayoutSizes.wrapContent())

        val frameSearch = ViewBuilders.frameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        // ActivitySearch replaces this container with SearchFragment, so the id must stay
        // ViewIds.searchContainer.
        frameSearch.id = ViewIds.searchContainer
        ViewInternals.addChild(root, frameSearch)
        root.lparams(frameSearch, LayoutSizes.matchParent(), LayoutSizes.matchParent())

        val toolbar = ViewBuilders.linearLayout(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        toolbar.background = toolbar.createRoundedDrawableOf { applyRoundBackground(toolbar, this) }
        toolbar.gravity = Gravity.CENTER_VERTICAL
        ViewAttributes.setAllPadding(toolbar, DimensionUtils.dpToPx(toolbar.context, 8))

        val toolbarButtonStyle = StringRes.toolbarButton

        //Back button
        val imgBack = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(toolbar), toolbarButtonStyle), null, toolbarButtonStyle)
        imgBack.setPadding(DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_SPACING)
        ViewStyler.setImageResource(imgBack, DrawableRes.icBack)
        imgBack.setOnClickHandler { onIconClick(context, it) }
        ViewInternals.addChild(toolbar, imgBack)

        //Clear search query
        val clearButton = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(toolbar), toolbarButtonStyle), null, toolbarButtonStyle)
        clearButton.setPadding(DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_SPACING)
        // Starts hidden, and nothing in this class makes it visible again.
        clearButton.visibility = View.GONE
        clearButton.supportImageTintList = ColorStateList.valueOf(ColorResolver.resolveColor(clearButton.context, ColorRes.clearIconTint))
        clearButton.setOnClickHandler { onClearClick(it) }
        ViewInternals.addChild(toolbar, clearButton)
        imgClear = clearButton

        //Search box
        val searchText = AppCompatEditText(ViewInternals.wrapContext(ViewInternals.contextOf(toolbar), 0))
        ViewStyler.setInputType(searchText, InputType.TYPE_CLASS_TEXT)
        ViewAttributes.setAllPadding(searchText, DEFAULT_SPACING)
        ViewStyler.setSingleLine(searchText, true)
        searchText.textSize = 20f
        // The initial query is set before the watcher is attached. The watcher therefore does not
        // run here, while imgSearch is still unassigned, and the search icon stays disabled until
        // the user edits.
        query?.let { searchText.setText(SpannableStringBuilder(it)) }
        searchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming means surrounding spaces never count: " a " gives "a", length 1, so the
                // icon is disabled, while "ab " gives "ab", length 2, so it is enabled and a
                // search fires.
                with(s?.trim()) {
                    query = this?.toString()
                    // The elvis operator binds tighter than >=, so a null text counts as length 0
                    // and disables the icon.
                    imgSearch.isEnabled = query?.length ?: 0 >= 2
                    // The non-null assertion holds because the icon is enabled only when the
                    // length is at least 2, which needs a non-null query.
                    if (imgSearch.isEnabled) listener.onQueryChanged(query!!)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        searchText.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_SEARCH
        searchText.setOnEditorActionListener { v, actionId, event -> onEditorAction(this, v, actionId, event) }
        // Focus is requested on a later frame, after the focus listener below is attached and the
        // view is laid out, so the first focus shows the list and calls onSearchFocused.
        searchText.post { requestSearchFocus(searchText) }
        searchText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) listener.onSearchFocused()
            // Any action that clears focus, such as a suggestion tap or a search submit, hides the
            // list, so the fragment container underneath becomes what the user sees.
            recyclerSuggestion.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        ViewInternals.addChild(toolbar, searchText)
        // Zero width with weight 1 lets the text box take all the toolbar width left over by the
        // icons.
        edtSearch = toolbar.lparams(searchText, 0, LayoutSizes.wrapContent(), 1f)

        //Search button
        val searchButton = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(toolbar), toolbarButtonStyle), null, toolbarButtonStyle)
        ViewStyler.setImageResource(searchButton, DrawableRes.icSearch)
        searchButton.setPadding(DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_SPACING)
        searchButton.supportImageTintList = ColorStateList.valueOf(ColorResolver.resolveColor(searchButton.context, ColorRes.accent))
        // Disabled until the watcher sees at least two trimmed characters.
        searchButton.isEnabled = false
        searchButton.setOnClickHandler { onSearchIconClick(this, it) }
        ViewInternals.addChild(toolbar, searchButton)
        imgSearch = searchButton

        //Extra action icon, always hidden
        val extraButton = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(toolbar), toolbarButtonStyle), null, toolbarButtonStyle)
        ViewStyler.setImageResource(extraButton, DrawableRes.icExtraAction)
        extraButton.visibility = View.GONE
        extraButton.setPadding(DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_SPACING)
        ViewInternals.addChild(toolbar, extraButton)

        ViewInternals.addChild(root, toolbar)
        // The toolbar is 56dp tall, the same amount as the list's bottom padding.
        root.lparams(toolbar, LayoutSizes.matchParent(), DimensionUtils.dpToPx(root.context, 56))

        val progress = ProgressBarFactory(ViewInternals.wrapContext(ViewInternals.contextOf(root), ProgressBarDefaults.defStyleAttr))
        progress.visibility = View.INVISIBLE
        ViewInternals.addChild(root, progress)
        // The bar is 1.5dp tall and stays INVISIBLE until setLoading(true).
        progressSuggestion = root.lparams(progress, LayoutSizes.matchParent(), DimensionUtils.fractionalDpToPx(root.context, 1.5f))

        ViewInternals.setContentView(context, root)
        // The root's layout params are set here, after it has been handed to setContentView.
        root.layoutParams = ViewGroup.MarginLayoutParams(LayoutSizes.matchParent(), LayoutSizes.matchParent())
        rootView = root
    }

    // Brings the keyboard back for the search box after a short delay
    fun hideKeyboardDelayed() {
        edtSearch.postDelayed({
            showSearchKeyboard(this@ActivitySearchUI)
        }, 200)
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
        progressSuggestion.visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A null or empty list clears the items and leaves the list's visibility unchanged. A
     * non-empty list shows the list even if the search box is not focused. For example, 3 results
     * give 3 rows and a visible list, and a following empty result gives 0 rows.
     */
    fun setSuggestions(list: List<Suggestion>?) {
        suggestions.clear()
        if (list?.isNotEmpty() == true) {
            suggestions.addAll(list)
            recyclerSuggestion.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    override fun onDownMotionEvent() {

    }

    override fun createView(): View {
        return rootView
    }

    /**
     * A singleton that implements the function type, so ProgressBarFactory(context) above reads
     * like a constructor call.
     */
    private object ProgressBarFactory : (Context) -> MaterialProgressBar {
        override fun invoke(context: Context): MaterialProgressBar {
            val progressBar = MaterialProgressBar(context, null, ProgressBarDefaults.defStyleAttr).apply {
                indeterminateDrawable = IndeterminateHorizontalProgressDrawable(context)
                useIntrinsicPadding = false
            }
            return progressBar
        }
    }

    companion object {

        private fun requestSearchFocus(editText: EditText) {
            editText.requestFocus()
        }

        private fun onSearchIconClick(activitySearchUI: ActivitySearchUI, view: View) {
            // Only a null check is made here, and query holds the trimmed text from the last edit.
            if (activitySearchUI.query != null) {
                activitySearchUI.edtSearch.clearFocus()
                activitySearchUI.edtSearch.hideKeyboard()
                // The typed text is wrapped as a free suggestion, so a submitted query takes the
                // same path as a tapped suggestion.
                val freeSuggestion = Suggestion.freeSuggestion(activitySearchUI.query!!)
                activitySearchUI.listener.onSuggestionSelected(freeSuggestion)
            }
        }

        private fun applyRoundBackground(it: LinearContainer, roundedDrawable: RoundedDrawable) {
            // An 80dp radius, which is more than half of the 56dp toolbar height, with an
            // accent-colored stroke over the toolbar fill.
            roundedDrawable.cornerRadius = DimensionUtils.dpToPxFloat(it.context, 80f)
            roundedDrawable.strokeColorRes = ColorRes.accent
            roundedDrawable.fillColorRes = ColorRes.toolbarBackground
        }

        private fun onIconClick(context: Context, view: View) {
            invokeBackPressed(context)
        }

        private fun showSearchKeyboard(activitySearchUI: ActivitySearchUI) {
            activitySearchUI.edtSearch.showKeyboard()
        }

        // The clear button has no action of its own
        private fun onClearClick(view: View) {

        }

        private fun onEditorAction(activitySearchUI: ActivitySearchUI, view: TextView?, intActionId: Int, intEvent: KeyEvent?): Boolean {
            // Returning true consumes the search key only while the icon is enabled. Any other
            // action, or a query shorter than 2 characters, returns false and is left to the
            // default handling.
            if (intActionId == EditorInfo.IME_ACTION_SEARCH && activitySearchUI.imgSearch.isEnabled) {
                val query = activitySearchUI.query
                if (query != null) {
                    activitySearchUI.edtSearch.clearFocus()
                    activitySearchUI.edtSearch.hideKeyboard()
                    activitySearchUI.listener.onSuggestionSelected(Suggestion.freeSuggestion(query))
                }
                return true
            }
            return false
        }
    }

}
