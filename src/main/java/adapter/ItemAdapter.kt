package adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.view.profile.p2.ItemProfile2UI

/** The items of one profile element: one [ItemProfile2UI] cell per item of [items], a list the caller fills in place. */
class ItemAdapter(private val items: List<UserData.Item>) : RecyclerView.Adapter<ItemAdapter.Holder>() {

    class Holder(val ui: ItemProfile2UI) : RecyclerView.ViewHolder(ui.createView())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ItemProfile2UI(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.ui.bindItem(items[position])

    override fun getItemCount() = items.size

    /** The list was changed in place: redraws every cell. */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() = notifyDataSetChanged()
}
