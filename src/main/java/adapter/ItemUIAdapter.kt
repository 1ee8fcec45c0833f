package adapter

import android.content.Context
import app.ui.base.BaseAnkoView
import app.ui.base.UiListAdapter
import com.norletor.mahak.model.Work
import com.norletor.mahak.view.other.works.ItemWorkSimpleUI

/**
 * The works of a list (the caller fills [items] in place and notifies): one row UI a work, built by
 * [factory] from the list's context and bound by setting its work.
 */
class ItemUIAdapter(items: List<Work>, private val factory: (Context) -> ItemWorkSimpleUI) :
    UiListAdapter<Work>(items) {

    override fun bindItem(ui: BaseAnkoView, item: Work, position: Int) {
        (ui as ItemWorkSimpleUI).work = item
    }

    override fun createViewHolder(context: Context, viewType: Int): BaseAnkoView = factory(context)

    override fun getStableId(item: Work): Long = item.id
}
