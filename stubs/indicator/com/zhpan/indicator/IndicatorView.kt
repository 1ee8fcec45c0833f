// Stand-in for com.zhpan.indicator.IndicatorView (not served), written from the app's calls: a row of page sliders
// (rounded bars, or dots unless the round-rect style is set), the checked one wider and in the checked colour,
// sliding between pages as the pager scrolls; mirrored for right-to-left.
package com.zhpan.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var pageSize = 0
    private var currentPage = 0
    private var offset = 0f
    private var normalColor = 0xFF8C6C6C.toInt()
    private var checkedColor = 0xFF6C6C8C.toInt()
    private val density = resources.displayMetrics.density
    private var normalWidth = 8 * density
    private var checkedWidth = 8 * density
    private var sliderHeight = 0f
    private var gap = 8 * density
    private var rightToLeft = false
    private var slideMode = SLIDE_NORMAL
    private var style = STYLE_CIRCLE

    /** [ORIENTATION_RTL] lays the sliders out from the right. */
    fun setOrientation(orientation: Int) {
        rightToLeft = orientation == ORIENTATION_RTL
        invalidate()
    }

    fun setSliderColor(normalColor: Int, checkedColor: Int) {
        this.normalColor = normalColor
        this.checkedColor = checkedColor
        invalidate()
    }

    fun setSliderWidth(normalWidth: Float, checkedWidth: Float) {
        this.normalWidth = normalWidth
        this.checkedWidth = checkedWidth
        requestLayout()
    }

    fun setSliderHeight(height: Float) {
        sliderHeight = height
        requestLayout()
    }

    fun setSliderGap(gap: Float) {
        this.gap = gap
        requestLayout()
    }

    /** Any mode but the normal one follows the pager's scroll offset. */
    fun setSlideMode(mode: Int) {
        // Every mode other than SLIDE_NORMAL is drawn the same way in this stub, with the checked
        // width and colour shared between two sliders by the scroll offset, unlike the library,
        // whose other slide modes each animate in their own way.
        slideMode = mode
    }

    fun setIndicatorStyle(style: Int) {
        this.style = style
        invalidate()
    }

    fun setPageSize(size: Int) {
        pageSize = size
    }

    fun notifyDataChanged() {
        currentPage = currentPage.coerceIn(0, (pageSize - 1).coerceAtLeast(0))
        offset = 0f
        requestLayout()
        invalidate()
    }

    fun setupWithViewPager(pager: ViewPager2) {
        pageSize = pager.adapter?.itemCount ?: 0
        currentPage = pager.currentItem
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = this@IndicatorView.onPageSelected(position)
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                this@IndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels)
        })
        notifyDataChanged()
    }

    fun onPageSelected(position: Int) {
        if (slideMode == SLIDE_NORMAL) {
            currentPage = position
            offset = 0f
            invalidate()
        }
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (slideMode != SLIDE_NORMAL && pageSize > 0) {
            currentPage = position % pageSize
            offset = if (currentPage == pageSize - 1) 0f else positionOffset
            invalidate()
        }
    }

    fun onPageScrollStateChanged(state: Int) {}

    private fun height() = if (sliderHeight > 0) sliderHeight else normalWidth

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (pageSize == 0) 0f else (pageSize - 1) * (normalWidth + gap) + checkedWidth
        setMeasuredDimension(
            resolveSize((width + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((height() + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (pageSize <= 1) return
        val height = height()
        val top = paddingTop + (measuredHeight - paddingTop - paddingBottom - height) / 2
        var x = paddingLeft.toFloat()
        for (index in 0 until pageSize) {
            // The checked width moves from the current slider to the next one as the pager scrolls.
            val checkedShare = when (index) {
                currentPage -> 1 - offset
                currentPage + 1 -> offset
                else -> 0f
            }
            val width = normalWidth + (checkedWidth - normalWidth) * checkedShare
            val left = if (rightToLeft) measuredWidth - paddingRight - x - width else x
            rect.set(left, top, left + width, top + height)
            paint.color = blend(normalColor, checkedColor, checkedShare)
            if (style == STYLE_ROUND_RECT || width != height) canvas.drawRoundRect(rect, height / 2, height / 2, paint)
            else canvas.drawCircle(rect.centerX(), rect.centerY(), height / 2, paint)
            x += width + gap
        }
    }

    private fun blend(from: Int, to: Int, fraction: Float): Int {
        fun channel(shift: Int) = (((from shr shift) and 0xFF) + (((to shr shift) and 0xFF) - ((from shr shift) and 0xFF)) * fraction).toInt() shl shift
        return channel(24) or channel(16) or channel(8) or channel(0)
    }

    private companion object {
        const val ORIENTATION_RTL = 3
        const val SLIDE_NORMAL = 0
        const val STYLE_CIRCLE = 0
        const val STYLE_ROUND_RECT = 4
    }
}
