/*
 * Shows Slide items as rows built from ItemMngSlideUI, and every row shares the SlideCallback
 * given to the adapter. The diff callback matches rows by id and rebinds a row only when the old
 * and new Slide are not equal.
 */
package app.school.slides

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.data.AttrIds
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.UiViewHolder
import com.norletor.mahak.model.Slide
import com.norletor.mahak.view.school.mng.slide.ItemMngSlideUI
import slides.SlideCallback

class SlideAdapter(
    private val callback: SlideCallback
) : AnimatedDiffListAdapter<Slide>(DIFF_CALLBACK) {

    companion object {
        /**
         * Two items count as the same row when their ids match. Their contents count as unchanged
         * when Slide's equals returns true.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Slide>() {
            override fun areItemsTheSame(oldItem: Slide, newItem: Slide): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Slide, newItem: Slide): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun getAnimationResId(): Int = AttrIds.itemAnimation

    override fun getItemId(item: Slide): Long = item.id

    /**
     * The cast only holds because createItemViewHolder below creates every holder. A holder of any
     * other type would throw ClassCastException here.
     */
    override fun bindItem(holder: UiViewHolder, item: Slide?, position: Int) {
        bindSlide(holder as AnimatedDiffViewHolder, item, position)
    }

    /**
     * Only ItemMngSlideUI rows get filled, and any other ui is left untouched. A null slide is
     * passed to the row as it is.
     */
    fun bindSlide(holder: AnimatedDiffViewHolder, slide: Slide?, position: Int) {
        val ui = holder.ui
        if (ui is ItemMngSlideUI) {
            ui.position = position
            ui.slide = slide
        }
    }

    /**
     * viewType is ignored, so every row uses the same UI and the same callback instance.
     */
    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        return AnimatedDiffViewHolder(ItemMngSlideUI(context, callback))
    }
}
