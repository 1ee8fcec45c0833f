/*
 * Builds an answer screen as a frame layout that stacks a background image cropped to its bottom
 * centre, a pager with isLocked set, and a page indicator pinned to the bottom centre. The whole
 * view tree is created once when the object is constructed, and createView hands back that same
 * instance. Callers give an adapter to bindAdapter, which sizes the indicator and jumps to the
 * last page. After that, goToNextPage and goToPreviousPage move between pages, and every pager
 * event is passed on to the indicator so it stays in step.
 */
package com.norletor.mahak.view.competition.answer

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.R
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import com.norletor.mahak.module.widget.viewpager3.ViewPager3.OnPageChangeListener
import com.zhpan.indicator.IndicatorView
import cropview.CropImageView
import extensions.getColorFromView
import extensions.isRtl
import logging.Logger
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import androidx.recyclerview.widget.RecyclerView

class FragmentAnswerPageUI(context: Context) : BaseAnkoView(context) {

    private lateinit var pager: ViewPager3
    private lateinit var indicatorView: IndicatorView

    /**
     * Built eagerly at construction, so pager and indicatorView are assigned before any public
     * method can read them; the listener uses indicatorView only when events fire later.
     */
    private val rootView: View = run {
        Logger.log("on create view")
        // 8 dp serves both as the first slider width and as the gap between sliders.
        val indicatorH = context.dip(8)
        context.frameLayout {
            ankoView({ CropImageView(it) }, theme = 0) {
                imageResource = R.drawable.bg_answer_page
                scaleType = ImageView.ScaleType.MATRIX
                setCropType(CropImageView.CropType.CENTER_BOTTOM)
            }.lparams(width = matchParent, height = wrapContent)
            pager = ankoView({ ViewPager3(it) }, theme = 0) {
                isLocked = true
            }.lparams(width = matchParent, height = matchParent) {
                topMargin = dip(24)
            }
            indicatorView = include<IndicatorView>(R.layout.view_indicator) {
                // Orientation is changed only for right-to-left layouts.
                if (isRtl()) {
                    setOrientation(3)
                }
                setSliderColor(getColorFromView(R.color.indicator_normal), getColorAccent())
                setSliderWidth(indicatorH.toFloat(), dip(16f).toFloat())
                setSliderGap(indicatorH.toFloat())
                setSlideMode(4)
                setIndicatorStyle(4)
            }.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(24)
            }
            // Forward the pager's page events to the indicator
            pager.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    indicatorView.onPageSelected(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    indicatorView.onPageScrollStateChanged(state)
                }
            })
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        pager.adapter = adapter
        // Must follow the adapter assignment, since updateIndicator reads the count from
        // pager.adapter.
        updateIndicator()
        val startItem = adapter.itemCount
        // An empty adapter skips the jump; with 5 items the pager opens on index 4 without
        // animation.
        if (startItem > 0) {
            // Open on the last page
            pager.setCurrentItem(startItem - 1, false)
        }
    }

    /**
     * Bounds come from the caller's index, not pager.currentItem: with 3 items, 1 moves to 2 and 2
     * returns false; with no adapter the total is 0, so any index of -1 or more returns false.
     */
    fun goToNextPage(currentPage: Int): Boolean {
        val total = pager.adapter?.itemCount ?: 0
        if (currentPage >= total - 1) return false
        pager.setCurrentItem(currentPage + 1)
        return true
    }

    fun goToPreviousPage(): Boolean {
        val current = pager.currentItem
        // Reads the pager's own position, so index 0 returns false without moving.
        if (current <= 0) return false
        pager.setCurrentItem(current - 1)
        return true
    }

    /**
     * Call again whenever the item count changes so the number of sliders matches; a null adapter
     * sets zero pages.
     */
    fun updateIndicator() {
        indicatorView.setPageSize(pager.adapter?.itemCount ?: 0)
        indicatorView.notifyDataChanged()
    }
}
