/*
 * Tells a DiffUtil list diff how to match Work entries. Rows are matched by equal ids, compared
 * with ==, and a matched row is rebound only when the old and new Work are not fully equal.
 */
package com.norletor.mahak.view.painting;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.Work;

import kotlin.jvm.internal.Intrinsics;

public final class WorkDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return isSameWork((Work)oldItem, (Work)newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return hasSameWorkId((Work)oldItem, (Work)newItem);
    }

    public boolean isSameWork(Work oldItem, Work newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    /**
     * Two Work objects with one id but other changed fields count as one row that is redrawn, not
     * as a removal and an insert.
     */
    public boolean hasSameWorkId(Work oldItem, Work newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getId() == newItem.getId();
    }
}
