/*
 * Shows FenraNia items as list rows on top of AnimatedDiffListAdapter. Each row's view holder
 * wraps an ItemFenraNiaChildUI built with the shared callback, and bindItem hands the row's item
 * to that UI. DIFF_CALLBACK decides which rows match by id and which have changed by equals, so
 * updates animate per row.
 */
package app.fenrania.adapter

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.fenrania.ViewPositionProvider
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.AnimatedDiffListAdapter.AnimatedDiffViewHolder
import com.norletor.mahak.model.FenraNia
import com.norletor.mahak.view.other.fenrania.child.ItemFenraNiaChildUI

/**
 * The callback goes to every ItemFenraNiaChildUI this adapter creates. The adapter itself never
 * calls it.
 */
class FenraNiaAdapter(private  val callback: ViewPositionProvider ) :
    AnimatedDiffListAdapter<FenraNia>(DIFF_CALLBACK) {

    /**
     * Returns the model id unchanged, which is the same key the diff callback uses for identity.
     */
    override fun getItemId(item: FenraNia): Long {
        return item.id
    }

    override fun bindItem(holder: AnimatedDiffViewHolder, item: FenraNia?, position: Int) {
        // A holder whose ui is not ItemFenraNiaChildUI is left unbound instead of throwing. A
        // null item is passed through unchanged.
        val fenraNiaUI = holder.ui as? ItemFenraNiaChildUI
        fenraNiaUI?.fenraNia = item
    }

    companion object {

        /**
         * If two items have the same id but are not equal, DiffUtil treats them as one row whose
         * content changed, so that row is rebound instead of removed and inserted.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FenraNia>() {

            override fun areItemsTheSame(oldItem: FenraNia, newItem: FenraNia): Boolean =
                idsEqual(oldItem, newItem)

            override fun areContentsTheSame(oldItem: FenraNia, newItem: FenraNia): Boolean =
                contentsEqual(oldItem, newItem)

            fun idsEqual(oldItem: FenraNia, newItem: FenraNia): Boolean =
                oldItem.id == newItem.id

            fun contentsEqual(oldItem: FenraNia, newItem: FenraNia): Boolean =
                oldItem == newItem
        }
    }


    /**
     * viewType is ignored, so every row gets the same UI type.
     */
    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        return AnimatedDiffViewHolder(ItemFenraNiaChildUI(context, callback))
    }

}
