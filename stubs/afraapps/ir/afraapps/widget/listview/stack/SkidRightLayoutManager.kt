// Stand-in for ir.afraapps.widget.listview.stack.SkidRightLayoutManager (not served), written from the app's calls:
// a horizontal stack of cards. The current card stands at the right edge at full size; the next ones wait behind it
// to the left, each smaller by [scale]; scrolling slides the current card out to the right. Cards are as high as the
// list and height / [itemHeightWidthRatio] wide. Snapping is done by the app's app.widget.SkidRightSnapHelper.
package ir.afraapps.widget.listview.stack

import androidx.recyclerview.widget.RecyclerView
import app.widget.SkidRightSnapHelper
import kotlin.math.floor
import kotlin.math.pow

class SkidRightLayoutManager(
    private val itemHeightWidthRatio: Float,
    private val scale: Float
) : RecyclerView.LayoutManager() {

    private var scrollOffset = 0
    private var itemWidth = 0
    private var itemHeight = 0
    private val snapHelper = SkidRightSnapHelper()

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
    }

    override fun canScrollHorizontally() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            scrollOffset = 0
            return
        }
        itemHeight = height - paddingTop - paddingBottom
        val available = width - paddingLeft - paddingRight
        itemWidth = if (itemHeightWidthRatio > 0) (itemHeight / itemHeightWidthRatio).toInt().coerceAtMost(available) else available
        scrollOffset = scrollOffset.coerceIn(0, maxOffset(state.itemCount))
        fill(recycler, state.itemCount)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 && state.itemCount == 0) return 0
        val target = (scrollOffset + dx).coerceIn(0, maxOffset(state.itemCount))
        val consumed = target - scrollOffset
        scrollOffset = target
        fill(recycler, state.itemCount)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        scrollOffset = position * itemWidth
        requestLayout()
    }

    /** Pixels to scroll so that [position] becomes the current card. */
    fun calculateDistanceToPosition(position: Int): Int = position * itemWidth - scrollOffset

    /**
     * The card to settle on: moving on ([direction] > 0) or back (< 0) once the current card has slid past
     * 1 - [threshold] (resp. [threshold]) of its width; without a direction, the nearer one. -1 when empty.
     */
    fun findSnapPosition(direction: Int, threshold: Float): Int {
        if (itemCount == 0 || itemWidth == 0) return -1
        val current = scrollOffset.toFloat() / itemWidth
        val base = floor(current).toInt()
        val fraction = current - base
        val position = when {
            direction > 0 -> if (fraction > 1 - threshold) base + 1 else base
            direction < 0 -> if (fraction >= threshold) base + 1 else base
            else -> if (fraction >= threshold) base + 1 else base
        }
        return position.coerceIn(0, itemCount - 1)
    }

    private fun maxOffset(count: Int) = (count - 1).coerceAtLeast(0) * itemWidth

    private fun fill(recycler: RecyclerView.Recycler, count: Int) {
        detachAndScrapAttachedViews(recycler)
        if (itemWidth == 0) return
        val current = scrollOffset.toFloat() / itemWidth
        val first = floor(current).toInt().coerceAtLeast(0)
        val last = (first + VISIBLE_BEHIND).coerceAtMost(count - 1)
        val right = width - paddingRight
        val gap = (width - paddingLeft - paddingRight - itemWidth) / VISIBLE_BEHIND.toFloat()
        // The farthest card first, so nearer cards draw over it.
        for (position in last downTo first) {
            val relative = position - current
            val view = recycler.getViewForPosition(position)
            addView(view)
            view.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(itemWidth, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(itemHeight, android.view.View.MeasureSpec.EXACTLY)
            )
            val left = if (relative < 0) right - itemWidth - (relative * itemWidth).toInt()
            else right - itemWidth - (relative * gap).toInt()
            layoutDecorated(view, left, paddingTop, left + itemWidth, paddingTop + itemHeight)
            val factor = if (relative <= 0) 1f else scale.pow(relative)
            view.pivotX = 0f
            view.pivotY = itemHeight / 2f
            view.scaleX = factor
            view.scaleY = factor
        }
        for (scrap in recycler.scrapList.toList()) removeAndRecycleView(scrap.itemView, recycler)
    }

    private companion object {
        const val VISIBLE_BEHIND = 3
    }
}
