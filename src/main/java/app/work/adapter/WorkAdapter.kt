/*
 * Shows a list of Work items, where every row uses the one view type fixed at construction.
 * createItemViewHolder builds either a simple or a big item UI, sized from the screen width and
 * layoutMode. bindItem then pushes the position and the Work into whichever UI the holder carries.
 * Stable item ids come straight from Work.id through getWorkId.
 */
package app.work.adapter

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.AnimatedDiffListAdapter.AnimatedDiffViewHolder
import app.ui.base.UiViewHolder
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Work
import com.norletor.mahak.model.WorkSet
import com.norletor.mahak.view.other.works.ItemWorkBigUI
import com.norletor.mahak.view.other.works.ItemWorkSimpleUI
import com.norletor.mahak.view.painting.WorkDiffCallback
import dsl.DimensionUtils
import dsl.LayoutSizes

class WorkAdapter(
    private val layoutMode: Int,
    private val viewType: Int,
    private val clickListener: WorkSetListener
) : AnimatedDiffListAdapter<Work>(WorkDiffCallback()) {

    private var userData: UserData? = null

    /**
     * Ids are taken unchanged from the work's id, so two works with equal ids are treated as the
     * same item.
     */
    override fun getItemId(item: Work): Long {
        return getWorkId(item)
    }

    override fun bindItem(holder: UiViewHolder, item: Work, position: Int) {
        bindWork(holder as AnimatedDiffViewHolder, item, position)
    }

    fun getWorkId(item: Work): Long {
        return ((item.id))
    }

    fun bindWork(
        holder: AnimatedDiffViewHolder,
        it: Work?,
        position: Int
    ) {
        when (val ui = holder.ui) {
            is ItemWorkSimpleUI -> {
                // The adapter position, not the view type, is assigned to the UI's type field.
                ui.type = position
                ui.work = it
            }
            is ItemWorkBigUI -> {
                ui.type = position
                ui.work = it
            }
        }
    }

    /**
     * Every position reports the constructor's viewType, so one adapter never mixes simple and big
     * items.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        if (viewType == Work.ViewType.SMALL.value){
                // layout modes 0 and 4 fit three items per row, the others two
                val size = when(layoutMode) {
                    // For example, on a 1080 px wide screen where 8 dp is 21 px, (1080 - 21) / 3
                    // gives 353 px after truncation.
                    0, 4 -> context.resources.displayMetrics.widthPixels.minus(DimensionUtils.dpToPx(context, 8)) / 3f
                    else -> context.resources.displayMetrics.widthPixels.minus(DimensionUtils.dpToPx(context, 24)) / 2f
                }.toInt()
                return AnimatedDiffViewHolder(
                    WorkSet.getItemSimpleUI(
                        context,
                        layoutMode,
                        LayoutSizes.matchParent(),
                        size,
                        clickListener
                    )
                )
        }
        if (viewType == Work.ViewType.BIG.value) {
            // For example, on a 1080 px wide screen where 32 dp is 84 px, 996 * 0.66 gives 657 px.
            val size = (context.resources.displayMetrics.widthPixels.minus(DimensionUtils.dpToPx(context, 32)) * 0.66f).toInt()
            return AnimatedDiffViewHolder(ItemWorkBigUI(context, layoutMode, size, this.clickListener))
        }
        // A viewType matching neither SMALL nor BIG fails here, on the first holder the list
        // creates.
        throw IllegalArgumentException("Illegal view type:$viewType")
    }
    fun setUserData(userData: UserData?) {
        this.userData = userData
    }
}
