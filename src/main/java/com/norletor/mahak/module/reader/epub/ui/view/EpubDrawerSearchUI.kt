/*
 * Builds the search panel of the reader's drawer: a rounded toolbar with a search button, a query
 * field and a clear button above a list of results, with a centered progress bar stacked over them
 * in one frame. Queries go out through the callback's onSearchQuery, and a null query is sent to
 * clear the search. Results come back through setResults, which flattens them into the list the
 * adapter shows, and tapping a result passes its page to onPageSelected. Two observable flags
 * drive the views: searching shows the progress bar, and loading sends a null query when it turns
 * on while results exist. All views are built once in init, so view and createView return the same
 * root.
 */
package com.norletor.mahak.module.reader.epub.ui.view

import app.reader.adapters.SearchResultAdapter
import app.reader.adapters.ReaderCallback
import observable.ObservableBoolean
import app.ui.base.BaseAnkoView
import base.hideKeyboard
import base.showKeyboard
import drawable.roundDrawable
import app.recycler.InsetDividerDecoration
import app.reader.EpubSearch
import utils.getColor
import utils.statusBarHeight
import com.norletor.mahak.R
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
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class EpubDrawerSearchUI(context: Context, private val callback: ReaderCallback) : BaseAnkoView(context) {


    private val searching = ObservableBoolean()

    private val loading = ObservableBoolean()

    /**
     * Reads and writes go through searching by delegation, and the progress bar's change listener
     * below reacts to them.
     */
    var isSearching: Boolean by searching

    private var isLoading: Boolean by loading


    /**
     * Holds the flattened results. setResults refills this list in place and then notifies the
     * adapter, which was built from it. A tapped item is cast to EpubSearch, and only its page
     * goes to the callback.
     */
    private val results = mutableListOf<EpubSearch>()
    private val adapterSearch = SearchResultAdapter(results){
        callback.onPageSelected((it as EpubSearch).page)
    }
    private val __margin = context.dip(8)
    private val __padding = context.dip(16)
    private val __padding_small = context.dip(32)
    private lateinit var searchToolbar : ViewGroup
    private lateinit var edtSearch : EditText
    private lateinit var btnSearch :  AppCompatImageView
    private lateinit var btnClearSearch :  AppCompatImageView

    private val root: View

    init {
        root = context.frameLayout {
            backgroundColorResource = R.color.drawer_background
            verticalLayout {
                // leaves room for the status bar
                space().lparams(matchParent, context.statusBarHeight)

                searchToolbar = linearLayout {
                    background = roundDrawable {
                        cornerRadius = context.dip(40f)
                        strokeWidth = context.dip(1.5f)
                        strokeColor = getColor(context, R.color.icon_tint)
                    }
                    gravity = Gravity.CENTER_VERTICAL
                    horizontalPadding = __margin
                    // Starts disabled. The field's text watcher enables it once the trimmed query
                    // has at least two characters, and a click submits through submitSearch.
                    btnSearch = ankoView({ AppCompatImageView(it, null, R.style.toolbar_icon_button) }, R.style.toolbar_icon_button) {
                        imageResource = R.drawable.ic_baseline_search_24
                        supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.icon_tint, null)
                        isEnabled = false
                        setPadding(__margin, __margin, __margin, __margin)
                        setOnClickListener {
                            submitSearch(this)
                        }
                    }.lparams(__padding_small,__padding_small)

                    edtSearch = ankoView({ AppCompatEditText(it) }, 0) {
                        backgroundColor = Color.TRANSPARENT
                        minimumHeight = dip(42)
                        singleLine = true
                        val innerPadding = dip(4)
                        setPadding(innerPadding, innerPadding, innerPadding, innerPadding)
                        addTextChangedListener (object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                            }

                            override fun afterTextChanged(s: Editable?) {
                                // Elvis binds tighter than >=, so null text counts as length 0.
                                // For example, "  a " trims to length 1 and disables the button,
                                // while "ab" enables it.
                                btnSearch.isEnabled = s?.trim()?.length ?:0 >= 2
                            }

                        })
                        imeOptions = EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_FULLSCREEN
                        // The IME search key submits only while the search button is enabled, so
                        // it follows the same two-character rule. The listener returns true for
                        // every action, so it consumes them all.
                        setOnEditorActionListener { v, actionId, event ->
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                if (btnSearch.isEnabled) {
                                    callback.onSearchQuery(text?.trim().toString())
                                    this.hideKeyboard()
                                }
                            }
                            true
                        }
                    }.lparams(0, wrapContent, 1f)
                    btnClearSearch = ankoView({ AppCompatImageView(it, null, R.style.toolbar_icon_button) }, R.style.toolbar_icon_button) {
                        imageResource = R.drawable.ic_baseline_close_24
                        supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.icon_tint, null)
                        // Stays disabled until setResults receives a non-empty map.
                        isEnabled = false
                        setPadding(__margin, __margin, __margin, __margin)
                        setOnClickListener {
                            clearSearch()
                        }
                        // When loading turns on while results are still listed, a null query is
                        // sent so the old search is cleared.
                        loading.onChange { _, newValue ->
                            if(newValue && results.isNotEmpty()){
                                callback.onSearchQuery(null)
                            }
                        }
                    }.lparams(__padding_small,__padding_small)
                }.lparams(matchParent, wrapContent){
                    topMargin = __margin
                    horizontalMargin = __margin
                }

                ankoView({ RecyclerView(it) }, 0) {
                    layoutManager = LinearLayoutManager(context)
                    itemAnimator = DefaultItemAnimator()
                    setPreserveFocusAfterLayout(false)
                    // With clipToPadding off, the 32dp top padding leaves space above the first
                    // row, and rows scroll up through that padding instead of being cut at its
                    // edge.
                    clipToPadding = false
                    topPadding = dip(32)
                    bottomPadding = __margin
                    adapter = adapterSearch
                    val divider = InsetDividerDecoration(context, 1)
                    divider.setDividerHeight(dip(1))
                    divider.setDivider(ColorDrawable(0x40909095))
                    divider.setMargins(__padding, __margin, __padding, __margin)
                    addItemDecoration(divider)
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, matchParent)

            // It is added after the vertical layout, so it draws above the toolbar and list. The
            // factory gives a circular indeterminate bar 2f wide, with zero radius and no padding.
            ankoView(ProgressBarFactory(2f, true, 0f, false), 0) {
                alpha = .5f
                visibility = View.GONE
                // results is read only when searching changes. The bar shows for a search that
                // starts with no results listed, and filling results afterwards does not by itself
                // hide it.
                searching.onChange { _, newValue ->
                    visibility = if(newValue && results.isEmpty())
                        View.VISIBLE
                    else
                        View.GONE
                }
            }.lparams {
                gravity = Gravity.CENTER
            }
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Emptying the field fires the text watcher, which disables the search button, and then a null
     * query is sent.
     */
    private fun clearSearch() {
        edtSearch.setText(null)
        callback.onSearchQuery(null)
    }


    /**
     * Reached only from the search button, so the trimmed text already has two or more characters.
     */
    private fun submitSearch(view:View) {
        callback.onSearchQuery(edtSearch.text.trim().toString())
        view.hideKeyboard()
    }

    val view: View
        get() = root

    override fun createView(): View = root

    /**
     * Unlike the button and the IME key, this sends any non-empty trimmed text, even a single
     * character. Empty or blank text sends nothing.
     */
    fun submitQuery() {
        edtSearch.text?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let {
            callback.onSearchQuery(it)
        }
    }

    fun hideKeyboard() {
        edtSearch.hideKeyboard()
    }

    /**
     * Map keys are ignored, and the value lists are appended in the map's iteration order; for
     * example, {3=[a, b], 7=[c]} gives [a, b, c]. The clear button is enabled for any non-empty
     * map, even one whose lists are all empty.
     */
    fun setResults(result: Map<Int, List<EpubSearch>>) {
        btnClearSearch.isEnabled = !result.isEmpty()
        results.clear()
        if(!result.isEmpty()){
            result.forEach {
                results.addAll(it.value)
            }
        }
        adapterSearch.notifyDataSetChanged()
    }

    fun showKeyboard() {
        edtSearch.showKeyboard()
    }

    /**
     * Themes 2 and 3 turn on adapter highlighting, and only 3 uses inverse text and icon colors.
     * Any other value only turns highlighting off and leaves the current background and colors in
     * place.
     */
    fun applyTheme(theme: Int) {
        when (theme) {
            0 -> {
                view.backgroundColor = Color.WHITE
                edtSearch.textColorResource = R.color.text_primary
                tintToolbarIcons(R.color.icon_tint)
                adapterSearch.setHighlighted(false)
            }
            1 -> {
                view.backgroundResource = R.drawable.theme_background_1
                edtSearch.textColorResource = R.color.text_primary
                tintToolbarIcons(R.color.icon_tint)
                adapterSearch.setHighlighted(false)
            }
            2 -> {
                view.backgroundColorResource = R.color.theme_background_2
                edtSearch.textColorResource = R.color.text_primary
                tintToolbarIcons(R.color.icon_tint)
                adapterSearch.setHighlighted(true)
            }
            3 -> {
                view.backgroundColorResource = R.color.theme_background_3
                edtSearch.textColorResource = R.color.text_primary_inverse
                tintToolbarIcons(R.color.icon_tint_inverse)
                adapterSearch.setHighlighted(true)
            }
            else -> adapterSearch.setHighlighted(false)
        }
    }

    /**
     * Only image views in the toolbar are tinted, which are the search and clear buttons; the
     * query field is skipped.
     */
    private fun tintToolbarIcons(tintRes: Int) {
        val s = searchToolbar
        for (i in 0 until s.childCount) {
            val child = s.getChildAt(i)
            if (child is AppCompatImageView) {
                child.supportImageTintList = ResourcesCompat.getColorStateList(child.resources, tintRes, null)
            }
        }
    }

    /**
     * Serves as the view factory passed to ankoView, and its four arguments go straight to the
     * indeterminate drawable.
     */
    class ProgressBarFactory(private val width:Float,private val circular:Boolean,private val radius:Float,private val showPadding:Boolean): (Context) -> MaterialProgressBar{
        override fun invoke(ctx: Context): MaterialProgressBar {
            val bar = MaterialProgressBar(ctx)
            bar.indeterminateDrawable = IndeterminateProgressDrawable(ctx, width, circular, radius, showPadding)
            bar.setUseIntrinsicPadding(false)
            return bar
        }

    }

}
