package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.UiViewHolder
import com.norletor.mahak.view.intro.ItemIntroUI

/** The intro's pager pages: one ItemIntroUI a page, showing the picture of each resource id given. */
class IntroPagerAdapter(private val pages: List<Int>) : RecyclerView.Adapter<IntroPagerAdapter.Holder>() {
    class Holder(val item: ItemIntroUI) : UiViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(ItemIntroUI(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.item.setPic(pages[position])

    override fun getItemCount(): Int = pages.size
}
