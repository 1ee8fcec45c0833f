/*
 * Feeds Content items to a diffing list adapter that shows CategoryContent items as header rows
 * and all other items as content rows. A content row's view type follows viewMode, so changing the
 * mode rebinds every row, while showLabels is read only when a row is bound.
 */
package app.contents.adapter

import android.content.Context
import app.media.ContentDiffCallback
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.model.CategoryContent
import com.norletor.mahak.model.Content
import com.norletor.mahak.view.contents.ContentsHeaderUI
import com.norletor.mahak.view.contents.ItemContentGridUI
import com.norletor.mahak.view.contents.ItemContentLinearUI

class ContentsAdapter(private var viewMode: Int, private val parentId: Long, private val callback: callback.ContentCallback): AnimatedDiffListAdapter<Content>(ContentDiffCallback()) {

    companion object

    @set:JvmName("setShowLabelsProperty")
    private var showLabels = true // Passed to linear items when they are bound

    override fun getItemId(item: Content): Long {
        return item.id
    }

    override fun bindItem(holder: AnimatedDiffViewHolder, item: Content?, position: Int) {
        val ui = holder.ui
        when(ui){
            is ItemContentLinearUI -> {
                // showLabels is read only here, so a change made through setShowLabels reaches a
                // row only when that row is next bound.
                ui.setActionEnabled(showLabels)
                ui.setContent(item)
            }
            is ItemContentGridUI -> {
                ui.content = item
            }
            is ContentsHeaderUI ->{
                // The safe cast leaves the header's category null when the item is not a
                // CategoryContent.
                ui.category = item as? CategoryContent
            }
        }
    }

    /**
     * Category items map to type 0, the header; every other item maps to a non-zero type that follows the view mode.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: return super.getItemViewType(position)
        // For example, viewMode 2 gives type 1 + 2 = 3; masking clears the sign bit of viewMode.
        return when(item){
            is CategoryContent -> 0
            else -> 1 + (viewMode and Int.MAX_VALUE)
        }
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        return when(viewType){
            // Only type 0 builds a header, and any other type builds ItemContentLinearUI with the
            // viewMode current at creation.
            0 -> AnimatedDiffViewHolder(ContentsHeaderUI(context))
            else -> AnimatedDiffViewHolder(ItemContentLinearUI(context, parentId, viewMode, callback))
        }
    }

    // Set the view mode of the adaptor
    fun setViewMode(mode: Int){
        // The full refresh runs only when the mode actually changes.
        if(viewMode != mode){
            viewMode = mode
            notifyDataSetChanged()
        }
    }

    // Set the label visibility
    fun setShowLabels(show: Boolean){
        showLabels = show
    }
}
