/*
 * Builds a toolbar from code: a row with a back button, a centred logo and a search button, then a
 * search field that can be shown or hidden, a title and subtitle, and a shadow strip under them.
 * The search button flips searchExpanded. Two observers react to that flag: the field's container
 * shows or hides itself, and the edit text either takes focus and opens the keyboard, or clears
 * its text, focus and keyboard. Typed text is trimmed and published through searchQuery. The
 * block's height is reported through the toolbarHeight callback, and setLogoPath loads or clears
 * the logo with Coil.
 */
package com.norletor.mahak.view.school

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import coil3.dispose
import coil3.load
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import designsystem.StyleRes
import drawable.roundDrawable
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import extensions.hideKeyboard
import app.data.ResourceIds
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import state.ObservableBoolean
import state.ObservableText

/**
 * toolbarHeight receives the height in pixels of the coloured block, excluding the shadow strip,
 * each time that block is laid out.
 */
class ToolbarSchoolUI(
    context: Context,
    toolbarHeight: (Int) -> Unit
) : ToolbarUI(context) {

    /**
     * Public so other code can read the search text. It holds the trimmed text, so typing "  math
     * " stores "math".
     */
    val searchQuery: ObservableText = ObservableText()
    /**
     * Shared by the search button, the close icon and the two observers in init. The button
     * negates it and the close icon sets it to false.
     */
    private val searchExpanded = ObservableBoolean()
    private var logoPath: String? = null

    /**
     * Assigned inside the init builder, so it is ready before any method that uses it can run.
     */
    private lateinit var shadow: View
    private lateinit var imgLogo: AppCompatImageView
    private val rootView: View

    init {
        val paddingM = context.dip(8)
        val searchHeight = context.dip(46)
        val buttonSize = context.dip(36)

        rootView = context.verticalLayout {
            verticalLayout {
                backgroundColorResource = ColorRes.toolbarBackground

                // Reports the new height on every layout pass, not only when it changes. Showing
                // the search field grows the block, and the callback then reports the larger
                // value.
                addOnLayoutChangeListener { v, l, t, r, b, _, _, _, _ ->
                    toolbarHeight(b - t)
                }

                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    padding = paddingM

                    ankoView({ AppCompatImageView(it, null, StyleRes.iconButton) }, theme = StyleRes.iconButton) {
                        imageResource = DrawableRes.icBack
                        padding = dip(16)
                        setDebouncedClickListener { navigationOnClick(context, it) }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }

                    // With zero width and weight 1, this frame fills the space between the two
                    // icon buttons, and the logo is centred in it.
                    frameLayout {
                        imgLogo = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        }.lparams(width = wrapContent, height = dip(42)) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = 0, height = wrapContent, weight = 1f)

                    ankoView({ AppCompatImageView(it, null, StyleRes.iconButton) }, theme = StyleRes.iconButton) {
                        imageResource = DrawableRes.icSearch
                        setPadding(paddingM, paddingM, paddingM, paddingM)
                        setOnClickHandler { toggleSearch(it) }
                    }.lparams(width = wrapContent, height = wrapContent)
                }.lparams(width = matchParent, height = dip(56))

                // The LayoutTransition animates the search container when it changes between GONE
                // and VISIBLE.
                verticalLayout {
                    gravity = Gravity.CENTER
                    layoutTransition = LayoutTransition()
                    verticalPadding = dip(8)

                    frameLayout {
                        // Starts hidden. The observer below then sets visibility each time
                        // searchExpanded changes.
                        visibility = View.GONE
                        searchExpanded.observe { _, expanded ->
                            visibility = if (expanded) View.VISIBLE else View.GONE
                        }
                        ankoView({ AppCompatEditText(it) }, theme = 0) {
                            background = roundDrawable {
                                cornerRadius = dip(15f)
                                strokeWidth = dip(1.5f)
                                strokeColorStateListRes = ColorRes.searchFieldStroke
                            }
                            // The 56dp end padding keeps typed text clear of the close icon, which
                            // sits over the field's end edge in the same frame.
                            setPaddingRelative(paddingM, 0, dip(56), 0)
                            minHeight = dip(56)

                            addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(s: Editable?) {
                                    // Runs after every edit, including the setText(null) made on
                                    // collapse. That edit clears the field, so searchQuery becomes
                                    // an empty string.
                                    searchQuery.value = s?.trim()?.toString()
                                }

                                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                            })

                            searchExpanded.observe { _, expanded ->
                                if (expanded) {
                                    requestFocus()
                                    context.inputMethodManager.showSoftInput(
                                        this,
                                        InputMethodManager.SHOW_FORCED
                                    )
                                } else {
                                    // Collapsing discards the query. Clearing the text here also
                                    // resets searchQuery through the watcher above.
                                    setText(null)
                                    clearFocus()
                                    hideKeyboard()
                                }
                            }
                        }.lparams(width = matchParent, height = wrapContent)
                        ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            imageResource = DrawableRes.icClose
                            supportImageTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(this.context, ColorRes.textSecondary)
                            )
                            setPadding(paddingM, paddingM, paddingM, paddingM)
                            // The close icon does not edit the text itself. It only collapses the
                            // search, and the observer does the clearing.
                            setDebouncedClickListener { clearSearch(it) }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        // Side margins shrink on narrow screens
                        val listWidth = (dip(32))
                            .coerceAtMost(context.resources.displayMetrics.widthPixels - dip(328)).coerceAtLeast(0)
                        // The margin is 32dp minus any shortfall below 328dp of screen width, and
                        // never negative. At 1px per dip: a 400px screen gives 32, a 340px screen
                        // gives 12, and a 300px screen gives 0.
                        horizontalMargin = listWidth
                        bottomMargin = dip(4)
                    }

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StyleRes.titleTextAppearance
                        textSizeDimen = DimenRes.textSizeTitle
                        textColorResource = ColorRes.textPrimary
                        textResource = ResourceIds.toolbarTitle
                    }.lparams(width = wrapContent, height = wrapContent)

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColorResource = ColorRes.textSecondary
                        textResource = ResourceIds.toolbarSubtitle
                        textSize = 14f
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(8)
                    }
                }.lparams(width = matchParent, height = wrapContent)
            }.lparams(width = matchParent, height = wrapContent)

            shadow = view {
                backgroundResource = DrawableRes.toolbarShadow
                // Starts fully transparent. Nothing in this class changes its alpha.
                alpha = 0f
            }.lparams(width = matchParent, height = dip(6))
        }

        // Gives the root full width and content height before it is added to a parent.
        rootView.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    override fun createView(): View = rootView

    /**
     * Returns the shadow strip, not the root built in init.
     */
    override fun getToolbarView(): View = shadow

    /**
     * Stores the path and loads it at once. Passing null clears the logo.
     */
    fun setLogoPath(value: String?) {
        this.logoPath = value
        loadLogo(value)
    }

    private fun loadLogo(path: String?) {
        // dispose cancels any Coil request still pending, so a late load cannot put an old image
        // back after it has been cleared.
        if (path == null) {
            imgLogo.dispose()
            imgLogo.setImageDrawable(null)
            return
        }

        imgLogo.load(path)
    }

    /**
     * Ignores the clicked view. It only collapses the search.
     */
    private fun clearSearch(it: View) {
        searchExpanded.value = false
    }

    /**
     * Ignores the clicked view and calls invokeBackPressed on the context passed from init.
     */
    private fun navigationOnClick(context: Context, view: View) {
        context.invokeBackPressed()
    }

    private fun toggleSearch(v: View) {
        // Each tap flips the state. The first tap expands the search if the flag starts false, and
        // the next tap collapses it and clears the query.
        searchExpanded.value = !searchExpanded.value
    }
}
