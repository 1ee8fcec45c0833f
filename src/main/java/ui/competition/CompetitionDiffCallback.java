/*
 * Tells RecyclerView's list diffing which competitions are the same entry, by id, and which need
 * redrawing, by full equality.
 */
package ui.competition;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.Competition;

import kotlin.jvm.internal.Intrinsics;

public final class CompetitionDiffCallback extends DiffUtil.ItemCallback<Competition> {

    @Override
    public boolean areContentsTheSame(Competition oldItem, Competition newItem) {
        return isSameContent(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(Competition oldItem, Competition newItem) {
        return hasSameId(oldItem, newItem);
    }

    public boolean isSameContent(Competition oldItem, Competition newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Delegates to equals, so a change is noticed only as far as Competition's equals compares
        // fields.
        return Intrinsics.areEqual(oldItem, newItem);
    }

    public boolean hasSameId(Competition oldItem, Competition newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Ids are compared with ==, so equal ids mean the same row even if other fields changed;
        // that row is then checked with isSameContent.
        return oldItem.getId() == newItem.getId();
    }
}
