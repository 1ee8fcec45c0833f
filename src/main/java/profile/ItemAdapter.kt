package profile

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.view.profile.p2.Profile2ElementUI

/** The profile's element cards: one [Profile2ElementUI] per element of [items], a list the caller fills in place. */
class ItemAdapter(private val items: List<UserData.Element>) : RecyclerView.Adapter<ItemAdapter.Holder>() {

    class Holder(val ui: Profile2ElementUI) : RecyclerView.ViewHolder(ui.createView())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(Profile2ElementUI(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.ui.bindElement(items[position])

    override fun getItemCount() = items.size

    /** The list was changed in place: redraws every card. */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() = notifyDataSetChanged()
}
