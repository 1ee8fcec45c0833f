/*
 * Builds the intro screen as a vertical layout: a ViewPager2 that fills the spare height, a row
 * with skip and next labels, and a page indicator bound to that pager. The page layout ids are
 * read from a typed array resource and passed to IntroPagerAdapter. The page callback and the next
 * button both compare against pagerAdapter.itemCount to treat the last page differently. The whole
 * view tree is built in init, so createView only hands back the finished root.
 */
package com.norletor.mahak.view.intro

import adapter.IntroPagerAdapter
import app.ui.base.BaseAnkoView
import extensions.getColorFromView
import extensions.isRtl
import extensions.setDebouncedClickListener
import app.resid.LayoutIds
import layouts.LayoutRes
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import app.data.ResourceIds
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.StringRes
import uikit.itemBackground
import android.animation.LayoutTransition
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zhpan.indicator.IndicatorView

class ActivityIntroUI(
    context: Context,
    private val onSkipIntro: () -> Unit
) : BaseAnkoView(context) {
    private val root: View
    private lateinit var pager: ViewPager2
    /**
     * Built before init runs, because property initializers run in declaration order; init then
     * assigns this adapter to the pager.
     */
    private val pagerAdapter = IntroPagerAdapter(loadPageResIds())
    /**
     * Lateinit because it is assigned inside the init builder; PageChangeListener relabels it when
     * the page changes.
     */
    private lateinit var btnNext: TextView

    init {
        val margin8 = context.dip(8)
        val margin16 = context.dip(16)
        root = context.verticalLayout {
            backgroundColorResource = ColorRes.introBackground
            // A height of 0 with weight 1 lets the pager take all height left over by the controls
            // below it. Child 0 is ViewPager2's inner RecyclerView, and setting its overscroll
            // mode removes the edge glow.
            pager = ankoView({ ViewPager2(it) }, theme = 0) {
                registerOnPageChangeCallback(PageChangeListener())
                adapter = pagerAdapter
                (getChildAt(0) as RecyclerView).overScrollMode = View.OVER_SCROLL_NEVER
            }.lparams(matchParent, 0, 1f) {
                topMargin = dip(10)
            }
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                linearLayout {
                    layoutTransition = LayoutTransition()
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        background = itemBackground { setCornerRadius(dip(50f)) }
                        textResource = ResourceIds.skip
                        textColorResource = ColorRes.textSecondary
                        padding = margin16
                        setDebouncedClickListener { onSkipIntro() }
                    }.lparams(wrapContent, wrapContent)

                    // spacer that pushes the next button to the far end
                    space().lparams(0, 1, 1f)

                    // Kept as a field so that the page callback can swap its label between next
                    // and finish.
                    btnNext = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StringRes.buttonTextAppearance
                        background = itemBackground { setCornerRadius(dip(50f)) }
                        textResource = ResourceIds.next
                        textSizeDimen = DimenRes.buttonTextSize
                        padding = margin16
                        textColor = getColorAccent()

                        setDebouncedClickListener {
                            // With 3 pages the last index is 2, so a click on page 2 ends the
                            // intro, while on page 0 or 1 it moves one page forward.
                            if (pager.currentItem == pagerAdapter.itemCount - 1) {
                                onSkipIntro()
                            } else {
                                // Setting currentItem through the property scrolls smoothly, so
                                // the indicator animates as if the user had swiped.
                                pager.currentItem = pager.currentItem + 1
                            }
                        }
                    }.lparams(wrapContent, wrapContent)
                }.lparams(matchParent, wrapContent)

                include<IndicatorView>(LayoutRes.pageIndicator) {
                    // mirror the indicator for right-to-left layouts
                    if (isRtl()) {
                        setOrientation(3)
                    }
                    setSliderColor(getColorFromView(ColorRes.textSecondary), getColorAccent())
                    val itemWidth = margin8.toFloat()
                    // Unselected dots are 8dp wide, the selected one is 16dp wide, and the gap
                    // between dots is 8dp.
                    setSliderWidth(itemWidth, dip(16f).toFloat())
                    setSliderGap(itemWidth)
                    setSlideMode(4)
                    setIndicatorStyle(4)
                    // Bound last, after all styling is set, so that the indicator follows pager
                    // swipes and programmatic page changes.
                    setupWithViewPager(pager)
                }.lparams {
                    // put it in the center, at the bottom
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    topMargin = dip(32)
                }
            }.lparams(matchParent, wrapContent) {
                // Setting margin first applies 40dp to every side, then the top and bottom values
                // override it: 40dp left and right, 32dp top, 24dp bottom.
                margin = dip(40)
                bottomMargin = dip(24)
                topMargin = dip(32)
            }
        }.also {
            it.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Entries that are not resource references read as -1 and are dropped, so an array of 4 with
     * one plain value yields 3 pages. The TypedArray is recycled after reading.
     */
    private fun loadPageResIds(): List<Int> {
        val array = context.resources.obtainTypedArray(LayoutIds.layoutFirst)
        val pages = buildList {
            repeat(array.length()) { index ->
                array.getResourceId(index, -1).takeIf { id -> id != -1 }?.let { id -> add(id) }
            }
        }
        array.recycle()
        return pages
    }

    override fun createView(): View {
        return root
    }

    private inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        // the last page shows the finishing label instead of "next"
        override fun onPageSelected(i: Int) {
            // With 3 pages, indices 0 and 1 show next and index 2 shows finish.
            btnNext.textResource = if (i < pagerAdapter.itemCount - 1) ResourceIds.next else ResourceIds.finish
        }
    }
}
