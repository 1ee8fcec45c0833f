/*
 * Lists the profile's activity items in a plain RecyclerView. Each cell builds its own view, and
 * binding passes the item at that position to the cell.
 */
package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.model.ProfileActivityItem
import com.norletor.mahak.view.profile.p2.ItemProfileActivityUI

/** The profile's activity counters, one [ItemProfileActivityUI] cell per item of [items]. */
class ProfileActivityAdapter(private val items: List<ProfileActivityItem>) :
    RecyclerView.Adapter<ProfileActivityAdapter.Holder>() {

    class Holder(val ui: ItemProfileActivityUI) : RecyclerView.ViewHolder(ui.createView())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ItemProfileActivityUI(parent.context))

    /**
     * position indexes items directly, so the list must not shrink while cells are bound.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) = holder.ui.bind(items[position])

    override fun getItemCount() = items.size
}
