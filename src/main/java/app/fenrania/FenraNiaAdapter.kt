package app.fenrania

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.model.FenraNia
import com.norletor.mahak.view.other.fenrania.ItemFenraNiaUI

class FenraNiaAdapter(
    private val spanCount: Int,
    private val callback: ViewPositionProvider
) : AnimatedDiffListAdapter<FenraNia>(FenraNiaDiffCallback()) {

    override fun getItemId(item: FenraNia): Long = item.id

    override fun bindItem(holder: AnimatedDiffViewHolder, item: FenraNia, position: Int) {
        // Holders whose ui is not an ItemFenraNiaUI are skipped without binding.
        val target = holder.ui as? ItemFenraNiaUI
        target?.story = item
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        // viewType is ignored, so every row gets the same ItemFenraNiaUI sized by spanCount.
        val ui = ItemFenraNiaUI(context, spanCount, callback)
        return AnimatedDiffViewHolder(ui)
    }
}
