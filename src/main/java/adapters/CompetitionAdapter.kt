/*
 * Feeds competitions to the animated paged list. Each row view receives the tap callback once,
 * when it is created, and binding only swaps its competition, so recycled rows keep the same
 * callback.
 */
package adapters

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.model.Competition
import com.norletor.mahak.view.competitions.ItemCompetitionUI
import ui.competition.CompetitionDiffCallback

/** Paged list of competitions, one ItemCompetitionUI a row; a tap hands the row's competition to [callback]. */
class CompetitionAdapter(private val callback: (Competition) -> Unit) :
    AnimatedDiffListAdapter<Competition>(CompetitionDiffCallback()) {

    /**
     * The competition id serves as the stable id.
     */
    override fun getItemId(item: Competition): Long = item.id

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder =
        AnimatedDiffViewHolder(ItemCompetitionUI(context, callback))

    /**
     * A null placeholder item is passed on as is.
     */
    override fun bindItem(holder: AnimatedDiffViewHolder, item: Competition?, position: Int) {
        (holder.ui as? ItemCompetitionUI)?.setCompetition(item)
    }
}
