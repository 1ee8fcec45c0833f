package app.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.media.ItemClickListener
import app.ui.base.AnimatedDiffListAdapter.AnimatedDiffViewHolder
import com.norletor.mahak.model.Suggestion
import com.norletor.mahak.view.search.SuggestionItemUI

/**
 * The suggestion list's adapter: one SuggestionItemUI row per entry of [items], a list the screen
 * refills in place before notifying; a tapped row goes to [listener].
 */
class ItemFactory(
    private val items: List<Suggestion>,
    private val listener: ItemClickListener<Suggestion>
) : RecyclerView.Adapter<AnimatedDiffViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimatedDiffViewHolder =
        AnimatedDiffViewHolder(SuggestionItemUI(parent.context) { view, item ->
            listener.handleItemClick(view, item as Suggestion)
        })

    override fun onBindViewHolder(holder: AnimatedDiffViewHolder, position: Int) {
        (holder.ui as SuggestionItemUI).suggestion = items[position]
    }
}
