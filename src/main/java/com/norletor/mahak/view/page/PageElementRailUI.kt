/*
 * Lays out a page element as a single-row horizontal list. When eSlideAnimType is 4, it widens the
 * side padding so that a partly shown item can be centred by the CenterSnapHelper. Any other type
 * applies the config's element padding unchanged. itemUi is attached as the adapter only after
 * padding and snapping are set.
 */
package com.norletor.mahak.view.page

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.widget.LinearLayout
import com.norletor.mahak.model.Padding
import com.norletor.mahak.model.PageConfig
import kotlin.math.roundToInt
import app.media.CenterSnapHelper
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import pageview.PageCallback
import app.helpers.PageItemSizer

class PageElementRailUI(context: Context, config: PageConfig, callback: PageCallback) : PageElementUI(context, config, callback)   {

    private lateinit var recyclerView : RecyclerView


    private fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun layoutContent(parent: LinearLayout) {
        val recyclerView = parent.ankoView({ RecyclerView(it) }, 0) {
            layoutManager = createLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            setPreserveFocusAfterLayout(false)
            clipToPadding = false
            if (config.eSlideAnimType == 4) { // snap items to the center, padding the sides by half of the partly visible item
                // For a positive count, rounding x - 0.5 gives the whole part of x, so diff is the
                // fraction of an item left over. Example: 2.5 gives 2 and a diff of 0.5, while 3.0
                // gives 3 and a diff of 0, so no extra padding is added.
                val roundItemInPage = (config.eVisibleItemCount - 0.5f).roundToInt()

                val diff = config.eVisibleItemCount - roundItemInPage
                var padding = config.getElementPaddings(context)
                if (diff > 0) {
                    // Each side grows by half of the leftover width. With a diff of 0.5 and an
                    // item 200 px wide, offset is 200 × 0.5 × 0.5 = 50 px.
                    val offset =
                        (PageItemSizer.INSTANCE.getItemSize(context, config, false).itemSize.width * diff * 0.5f).toInt()
                    // Top and bottom stay as they are, and offset is added to the right and left
                    // values.
                    padding = Padding(
                        padding.top,
                        padding.right + offset,
                        padding.bottom,
                        padding.left + offset
                    )
                }

                // On this branch the widened padding takes the place of setElementLayoutPadding.
                padding.setViwePadding(this)

                CenterSnapHelper().attachToRecyclerView(this)
            } else {
                config.setElementLayoutPadding(this)
            }

            adapter = itemUi
        }

        recyclerView.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        this.recyclerView = recyclerView

    }

}
