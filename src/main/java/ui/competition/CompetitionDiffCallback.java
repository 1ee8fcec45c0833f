package ui.competition;

import androidx.recyclerview.widget.h_2;

import com.norletor.mahak.model.Competition;

import kotlin.jvm.internal.Intrinsics;

/**
 * Diff callback for Competition lists. Each override delegates to one of the named checks below.
 */
public final class CompetitionDiffCallback extends h_2.f_2<Competition> {

    @Override
    public boolean a(Competition oldItem, Competition newItem) {
        return isSameContent(oldItem, newItem);
    }

    @Override
    public boolean b(Competition oldItem, Competition newItem) {
        return hasSameId(oldItem, newItem);
    }

    public boolean isSameContent(Competition oldItem, Competition newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    /**
     * Two competitions count as the same item when their ids are equal, whatever their other
     * fields.
     */
    public boolean hasSameId(Competition oldItem, Competition newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getId() == newItem.getId();
    }
}
