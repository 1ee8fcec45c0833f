/*
 * Builds the country picker's bottom sheet layout and relays its events to a Listener. A
 * full-screen view behind the sheet hides it when tapped, and the sheet holds a search field above
 * the list that the activity fills. The BottomSheetBehavior starts hidden and is set to collapsed
 * after layout, so the sheet slides in. Once the sheet is hidden again, onHidden finishes the
 * hosting activity. Expanding swaps the rounded background for a flat colour, and collapsing
 * restores it.
 */
package com.norletor.mahak.view.user

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.jetbrains.anko.design.coordinatorLayout
import ui.ripple.RoundedDrawable
import drawables.roundDrawable
import extensions.finishActivity
import theme.Colors
import theme.itemBackground
import androidx.core.widget.TextViewCompat
import views.appCompatEditText
import views.backgroundColor
import views.dp
import views.dpF
import views.imageView
import views.linearLayout
import views.margin
import views.matchParent
import views.recyclerView
import views.wrapContent

class SheetPickCountryUI(ctx: Context, val callback: Listener) : BottomSheetUI(ctx) {

    private lateinit var sheetLayout: ViewGroup

    lateinit var countryListView: RecyclerView

    var isLoading: Boolean = false
    var empty: Boolean = false

    override fun getBehavior() = behavior

    /**
     * Must stay declared before rootView, because the rootView initializer reads behavior and
     * background, which would still be null if declared after it. For peek height, a 2000 px tall
     * screen gives 2000 / 2.5 = 800 px.
     */
    private val behavior = BottomSheetBehavior<View>().apply {
        // 40% of the screen height
        peekHeight = (ctx.resources.displayMetrics.heightPixels / 2.5F).toInt()
        isHideable = true
        state = BottomSheetBehavior.STATE_HIDDEN
        addBottomSheetCallback(SheetCallback())
    }

    private val background = roundDrawable(ctx) {
        createRoundedBackground(ctx)
    }

    private fun RoundedDrawable.createRoundedBackground(ctx: Context) {
        val cornerRadius = ctx.dpF(16)
        // The first two radii are 16 dp and the last two are 0, so only two corners are rounded.
        val radiusArray = floatArrayOf(cornerRadius, cornerRadius, 0F, 0F)
        setCornerRadii(radiusArray)
        setFillColorRes(Colors.sheetBackground)
    }

    override val rootView: View = ctx.coordinatorLayout {
        val dp = ctx.dp(16)

        // Added first, so it lies under the sheet and fills the coordinator. A tap anywhere
        // outside the sheet hides it, and the click sound is off.
        imageView {
            isSoundEffectsEnabled = false
            setOnClickListener {
                hide()
            }
        }.lparams(matchParent, matchParent)

        // Slide the sheet up from its hidden start state once laid out
        post {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        linearLayout {
            orientation = LinearLayout.VERTICAL

            background = this@SheetPickCountryUI.background

            elevation = 16F
            // With an elevation of 16 px, this gives a translationZ of 28 px, lifting the sheet's
            // shadow further above the backdrop.
            translationZ = elevation * 1.75F

            appCompatEditText {
                TextViewCompat.setTextAppearance(this, android.R.style.TextAppearance_Material_Subhead)
                background = ctx.itemBackground { setCornerRadius(dp.toFloat()) }

                minHeight = context.dp(52)

                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    // Text is trimmed before it is sent, so "  fr " goes out as "fr". Text that is
                    // empty after trimming is not forwarded, so clearing the field sends no query
                    // and the listener keeps the last one it received.
                    override fun afterTextChanged(s: Editable?) {
                        s?.let {
                            it.trim()
                                .takeIf(CharSequence::isNotEmpty)
                                ?.let {
                                    callback.onQueryChanged(it.toString())
                                }
                        }
                    }
                })

                layoutParams = LinearLayout.LayoutParams(
                    matchParent,
                    wrapContent
                ).apply {
                    margin = dp
                }
            }

            this.recyclerView {
                layoutManager = LinearLayoutManager(ctx)
                itemAnimator = DefaultItemAnimator()
                // Stops the list from passing nested scroll events to the coordinator, so
                // scrolling the list does not drag the sheet.
                isNestedScrollingEnabled = false
            }.also {
                countryListView = it
            }.lparams(matchParent, wrapContent)

        }.also {
            sheetLayout = it
        }.lparams(matchParent, matchParent) {
            // Attaching the behavior here makes this layout act as the bottom sheet inside the
            // coordinator, and the behavior drives its states and callbacks.
            behavior = this@SheetPickCountryUI.behavior
        }

    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    override fun createView(): View = rootView

    override fun onHidden() {
        ctx.finishActivity()
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        callback.onSheetSlide(bottomSheet, slideOffset)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        callback.onSheetStateChanged(bottomSheet, newState)
    }

    override fun onExpandedChanged(isExpanded: Boolean) {
        // The listener is notified before the background is swapped.
        callback.onSheetExpanded(isExpanded)
        if (isExpanded)
            sheetLayout.setBackgroundResource(Colors.sheetBackground)
        else
            sheetLayout.background = background
    }

    interface Listener {
        fun onSheetSlide(bottomSheet: View, slideOffset: Float)
        fun onSheetExpanded(expanded: Boolean)
        fun onSheetStateChanged(bottomSheet: View, newState: Int)
        fun onQueryChanged(query: String)
    }
}
