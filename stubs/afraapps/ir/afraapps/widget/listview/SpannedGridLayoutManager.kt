// Stand-in for ir.afraapps.widget.listview.SpannedGridLayoutManager (not served), written from the app's calls: a
// vertical grid of [spans] square columns where each item takes the cells its SpanSizeLookup gives (Bounds: start =
// columns, end = rows), placed in the first free place, row by row. When the list wraps its content it is as high as
// the grid; otherwise it scrolls.
package ir.afraapps.widget.listview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.recycler.Bounds

class SpannedGridLayoutManager(
    private val orientation: Orientation,
    private val spans: Int
) : RecyclerView.LayoutManager() {

    enum class Orientation { VERTICAL }

    fun interface SpanSizeLookup {
        fun getSpanSize(position: Int): Bounds
    }

    private var lookup = SpanSizeLookup { Bounds(1, 1) }
    private var itemOrderIsStable = false
    private var rects: List<Rect> = emptyList()
    private var rectsWidth = -1
    private var contentHeight = 0
    private var scrollOffset = 0

    /** With a stable item order, the places computed once are kept while the width and item count stay the same. */
    fun setItemOrderIsStable(stable: Boolean) {
        itemOrderIsStable = stable
    }

    fun setSpanSizeLookup(lookup: SpanSizeLookup) {
        this.lookup = lookup
        rectsWidth = -1
    }

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    override fun canScrollVertically() = orientation == Orientation.VERTICAL

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val width = View.MeasureSpec.getSize(widthSpec)
        computeRects(width - paddingLeft - paddingRight, state.itemCount)
        val height = if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) View.MeasureSpec.getSize(heightSpec)
        else chooseSize(heightSpec, contentHeight + paddingTop + paddingBottom, minimumHeight)
        setMeasuredDimension(width, height)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        computeRects(width - paddingLeft - paddingRight, state.itemCount)
        scrollOffset = scrollOffset.coerceIn(0, maxOffset())
        fill(recycler)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val target = (scrollOffset + dy).coerceIn(0, maxOffset())
        val consumed = target - scrollOffset
        scrollOffset = target
        fill(recycler)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        rects.getOrNull(position)?.let { scrollOffset = it.top }
        requestLayout()
    }

    private fun maxOffset() = (contentHeight - (height - paddingTop - paddingBottom)).coerceAtLeast(0)

    private fun computeRects(width: Int, count: Int) {
        if (itemOrderIsStable && width == rectsWidth && rects.size == count) return
        val cell = if (spans > 0) width / spans else 0
        val taken = ArrayList<BooleanArray>()
        val result = ArrayList<Rect>(count)
        var row = 0
        var column = 0
        for (position in 0 until count) {
            val size = lookup.getSpanSize(position)
            val columns = size.start.coerceIn(1, spans)
            val rows = size.end.coerceAtLeast(1)
            // The first free place at or after (row, column) that fits the item.
            while (!fits(taken, row, column, columns, rows)) {
                column++
                if (column + columns > spans) { column = 0; row++ }
            }
            for (r in row until row + rows) for (c in column until column + columns) rowOf(taken, r)[c] = true
            result.add(Rect(column * cell, row * cell, (column + columns) * cell, (row + rows) * cell))
        }
        rects = result
        rectsWidth = width
        contentHeight = result.maxOfOrNull { it.bottom } ?: 0
    }

    private fun rowOf(taken: ArrayList<BooleanArray>, row: Int): BooleanArray {
        while (taken.size <= row) taken.add(BooleanArray(spans))
        return taken[row]
    }

    private fun fits(taken: ArrayList<BooleanArray>, row: Int, column: Int, columns: Int, rows: Int): Boolean {
        if (column + columns > spans) return false
        for (r in row until row + rows) for (c in column until column + columns) if (rowOf(taken, r)[c]) return false
        return true
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val visibleTop = scrollOffset
        val visibleBottom = scrollOffset + height - paddingTop - paddingBottom
        rects.forEachIndexed { position, rect ->
            if (rect.bottom <= visibleTop || rect.top >= visibleBottom) return@forEachIndexed
            val view = recycler.getViewForPosition(position)
            addView(view)
            val insets = Rect()
            calculateItemDecorationsForChild(view, insets)
            view.measure(
                View.MeasureSpec.makeMeasureSpec(rect.width() - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rect.height() - insets.top - insets.bottom, View.MeasureSpec.EXACTLY)
            )
            val left = paddingLeft + rect.left
            val top = paddingTop + rect.top - scrollOffset
            layoutDecorated(view, left, top, left + rect.width(), top + rect.height())
        }
        for (scrap in recycler.scrapList.toList()) removeAndRecycleView(scrap.itemView, recycler)
    }
}
