/*
 * Lays out RecyclerView children at fixed positions taken from a list of cells, one cell per
 * adapter position, instead of stacking them in sequence. The caller must assign cells before the
 * first layout and should set gridHeight, because measuring uses it as the height whatever the
 * spec says. Width comes from the children's bounds plus horizontal padding, resolved against the
 * width spec. During layout, each child without a parent takes its size from its cell when the
 * cell has both dimensions, is measured, and is then placed at the cell's left and top.
 */
package com.norletor.mahak.module.widget.recyclerview.gamemap

import model.GameMapCell
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import org.jetbrains.anko.wrapContent

class GameMapLayoutManager : RecyclerView.LayoutManager() {

    /**
     * Must be set before onLayoutChildren, and it needs at least as many entries as the item
     * count, or get(position) throws IndexOutOfBoundsException.
     */
    lateinit var cells: List<GameMapCell>

    /**
     * Used as the measured height; left at 0, the view measures zero pixels tall.
     */
    var gridHeight: Int = 0

    override fun B() = true

    override fun E0() = true

    /**
     * Example: children spanning 300px with 16px padding on each side give a desired width of 332,
     * which chooseSize reconciles with the width spec.
     */
    override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
        val width = chooseSize(
            wSpec,
            (childrenBounds?.width() ?: 0) + paddingLeft + paddingRight,
            s0(),
        )
        // hSpec is ignored; the height is always gridHeight.
        setMeasuredDimension(width, gridHeight)
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        Logger.log("generateDefaultLayoutParams")
        return RecyclerView.LayoutParams(wrapContent, wrapContent)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Skips layout entirely when either argument is null or state.e() returns true.
        if (state == null || recycler == null || state.e()) return
        val itemCountWeGotTheDataFor = a()
        Logger.log("item count:$itemCountWeGotTheDataFor")
        if (itemCountWeGotTheDataFor <= 0) {
            A1(recycler)
        } else {

            M(recycler)

            // Each child is placed at the absolute position stored in its cell
            with(cells) {
                for (position in 0 until itemCountWeGotTheDataFor) {
                    var child = recycler.getViewForPosition(position)
                    // Only views without a parent are sized and placed; views already attached are
                    // left untouched.
                    if (child.parent == null) {
                        val cell = get(position)
                        // Both dimensions must be present; if either is null, the child keeps its
                        // existing layout params. toInt truncates, so 120.7 becomes 120.
                        cell.width()?.toInt()?.let { w ->
                            cell.height()?.toInt()?.let { h ->
                                Logger.log("GameMap item w:$w, h:$h")
                                child.layoutParams.apply {
                                    this.width = w
                                    this.height = h
                                }
                            }
                        }
                        t(child)
                        P0(child, 0, 0)
                        val left = cell.left().toInt()
                        val top = cell.top().toInt()
                        // The right and bottom edges come from the measured size, so they differ
                        // from the cell's values if measuring did not honour the params.
                        val right = left+child.measuredWidth
                        val bottom = top+child.measuredHeight
                        Logger.log("GameMap left:$left, top:$top, right:$right, bottom:$bottom")
                        O0(child, left, top, right, bottom)
                    }
                }
            }

        }
    }
}
