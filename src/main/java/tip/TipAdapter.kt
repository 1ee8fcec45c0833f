package tip

import android.content.Context
import app.ui.base.BaseAnkoView
import app.ui.base.UiListAdapter
import com.norletor.mahak.model.Tip
import com.norletor.mahak.view.other.tips.ItemTipUI

/** The tips list of TipsActivity: one ItemTipUI a tip; a tap hands the tip to [onSelect]. Written from its caller. */
class TipAdapter(tips: List<Tip>, private val onSelect: (Tip) -> Unit) : UiListAdapter<Tip>(tips) {

    override fun createViewHolder(context: Context, viewType: Int): BaseAnkoView = ItemTipUI(context, onSelect)

    override fun bindItem(ui: BaseAnkoView, item: Tip?, position: Int) = (ui as ItemTipUI).setTip(item)

    override fun getStableId(item: Tip?): Long = item?.id ?: -1L
}
