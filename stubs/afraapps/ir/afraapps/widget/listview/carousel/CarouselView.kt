// Stand-in for ir.afraapps.widget.listview.carousel.CarouselView (not served), written from the app's calls: a
// horizontal RecyclerView that snaps each item to the centre; when isInfinite, the adapter's items repeat without end.
package ir.afraapps.widget.listview.carousel

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class CarouselView(context: Context) : RecyclerView(context) {

    var isInfinite: Boolean = false

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        LinearSnapHelper().attachToRecyclerView(this)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        if (!isInfinite || adapter == null) return super.setAdapter(adapter)
        super.setAdapter(Repeating(adapter))
        // Start far from both ends, on a copy of the first item.
        val middle = Int.MAX_VALUE / 2
        scrollToPosition(if (adapter.itemCount > 0) middle - middle % adapter.itemCount else 0)
    }

    /** Shows the items of [inner] over and over: position p shows item p % count. */
    @Suppress("UNCHECKED_CAST")
    private class Repeating(adapter: Adapter<*>) : Adapter<ViewHolder>() {
        private val inner = adapter as Adapter<ViewHolder>

        init {
            inner.registerAdapterDataObserver(object : AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
            })
        }

        override fun getItemCount(): Int = if (inner.itemCount == 0) 0 else Int.MAX_VALUE

        override fun getItemViewType(position: Int): Int = inner.getItemViewType(position % inner.itemCount)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = inner.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = inner.onBindViewHolder(holder, position % inner.itemCount)

        override fun onViewRecycled(holder: ViewHolder) = inner.onViewRecycled(holder)
    }
}
