/*
 * Shows a page element as a pager of slides, with an optional page indicator beneath it.
 * layoutContent builds a vertical layout that holds the DigitPickerView pager and a frame with the
 * IndicatorView. When the indicator is enabled, it links the two through PageChangeListener, which
 * passes every pager event on to the indicator. bindElement later updates auto scrolling and the
 * indicator's page count for new data, so layoutContent must run first or the lateinit fields
 * throw. Vertical element padding sits on the outer layout, and horizontal padding sits on the
 * pager and on the indicator frame.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norletor.mahak.R
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageElementWithItemData
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import com.zhpan.indicator.IndicatorView
import extensions.getColorCompat
import extensions.isRtl
import config.AppConfig
import app.media.DigitPickerView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import pageview.PageCallback
import app.recycler.UniformSpaceDecoration
import app.pager.transform.NoOpPageTransformer
import app.pager.transform.ScalePageTransformer
import org.jetbrains.anko.verticalPadding

internal class PageElementSlideUI(context: Context, config: PageConfig, callback: PageCallback) : PageElementUI(context, config, callback) {

    private lateinit var slide: DigitPickerView
    private lateinit var indicatorParent: ViewGroup
    private lateinit var indicatorView: IndicatorView

    override fun bindElement(pageElement: PageElementWithItemData?) {
        super.bindElement(pageElement)

        // Auto scrolling is halted first and restarted at the end only if allowed, so it does not
        // keep running across a rebind.
        slide.setAllowScroll(config.eSlideIsAutoScroll == 1)
        slide.stopAutoScroll()
        // A null element or a null item list counts as zero items and hides the indicator. A
        // single item hides it too, since there is nothing to page between.
        val size = pageElement?.items?.size ?: 0
        if (config.eSlideShowIndicator == 1 && size > 1) {
            indicatorParent.visibility = View.VISIBLE
            indicatorView.setPageSize(size)
            indicatorView.notifyDataChanged()
        } else {
            indicatorParent.visibility = View.GONE
        }
        // This is true only when the setAllowScroll call above enabled scrolling, that is, when
        // eSlideIsAutoScroll is 1.
        if (slide.getAllowScroll()) {
            slide.startAutoScroll()
        }
    }

    override fun layoutContent(parent: LinearLayout) {
        // This is 8 dp as a float, reused below for a slider width and for the slider gap.
        val _8dpFloat = parent.context.dip(8f).toFloat()
        val padding = config.getElementPaddings(parent.context)
        val view = parent.verticalLayout {
            setPadding(0, padding.top, 0, padding.bottom)

            slide = ankoView({ DigitPickerView(it) }, 0) {

                offscreenPageLimit = 1
                setAllowScroll((config.eSlideIsAutoScroll == 1))
                // Turning clipping off lets pages show inside the horizontal padding, which is
                // where the neighbouring pages set up for type 2 appear.
                setListClipToPadding(false)
                setPadding(padding.left, 0, padding.right, 0)

                adapter = itemUi
                if (config.eSlideAnimType == 2) {
                    val itemMargin = config.getItemMargins(context).horizontal()
                    val otherSpace = config.getElementPaddings(context).horizontal() + config.getElementMargins(context).horizontal()

                    // The visible share of a page must lie in (0, 1]. Any other value, such as 0
                    // or a count above 1, falls back to 0.75.
                    val realRate = config.eVisibleItemCount.takeIf { it > 0f && it <= 1f } ?: 0.75f

                    // half of the width that the visible rate leaves to the neighbouring pages
                    val hiddenSpaceHalf =
                        (context.resources.displayMetrics.widthPixels - otherSpace) * (1F - realRate) / 2
                    // Example: a 1080 px screen, otherSpace 40, rate 0.75 and itemMargin 16 give
                    // hiddenSpaceHalf (1080 − 40) × 0.25 / 2 = 130, firstItemOffset 114 and
                    // itemRightMargin 130. itemRightMargin therefore always equals the whole-pixel
                    // part of hiddenSpaceHalf.
                    val firstItemOffset = hiddenSpaceHalf.toInt() - itemMargin
                    val itemRightMargin = itemMargin + firstItemOffset
                    // The transformer receives the first-page offset and the spacing, and the
                    // decoration spaces each page by the same itemRightMargin.
                    setPageTransformer(ScalePageTransformer(firstItemOffset, itemRightMargin))
                    addItemDecoration(
                        UniformSpaceDecoration(
                            itemRightMargin
                        )
                    )
                } else {
                    // Other animation types use a transformer that changes nothing and add no
                    // spacing decoration.
                    setPageTransformer(NoOpPageTransformer())

                }
            }.lparams(matchParent, wrapContent)

            indicatorParent = frameLayout {
                backgroundColor = config.getItemBackgroundColor()
                setPadding(padding.left, 0, padding.right, 0)
                this.verticalPadding = dip(13)
                // Initial visibility follows the indicator flag only. bindElement later also hides
                // the frame when there are fewer than two items.
                visibility =
                    when (config.eSlideShowIndicator == 1) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }

                indicatorView = include<IndicatorView>(R.layout.slide_indicator) {
                    if (isRtl()) {
                        setOrientation(3)
                    }
                    if ("Sampleflavor" == AppConfig.Flavor.HAERI.value) {
                        setSliderColor(-10922679, -3292251)
                    } else {
                        setSliderColor(
                            context.getColorCompat(R.color.indicator_normal),
                            primaryColor
                        )
                    }

                    // Two slider widths are passed, 8 dp and 16 dp, with an 8 dp gap and a 6 dp
                    // height, all within the 8 dp tall indicator view.
                    setSliderWidth(_8dpFloat, dip(16f).toFloat())
                    setSliderGap(_8dpFloat)
                    setSliderHeight(dip(6f).toFloat())
                    setSlideMode(4)
                    setIndicatorStyle(4)
                }.lparams(wrapContent, dip(8)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }.lparams(matchParent, wrapContent)

            // The listener is registered only when the flag is set at layout time. Without it, the
            // indicator would not follow the pager.
            if (config.eSlideShowIndicator == 1) {
                slide.addOnPageChangeListener(PageChangeListener())
            }
        }
        view.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
    }

    /**
     * Each of the pager's three callbacks goes unchanged to indicatorView, which layoutContent
     * assigns before it registers this listener.
     */
    private inner class PageChangeListener: ViewPager3.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            indicatorView.onPageSelected(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            indicatorView.onPageScrollStateChanged(state)
        }

    }
}
