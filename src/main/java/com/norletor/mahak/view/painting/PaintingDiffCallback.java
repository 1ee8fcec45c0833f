/*
 * Tells a DiffUtil list diff how to match PaintingData entries. Two entries count as the same row
 * when their ids are equal by ==. That row is rebound only when full equality between the old and
 * new entry fails.
 */
package com.norletor.mahak.view.painting;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.PaintingData;

import kotlin.jvm.internal.Intrinsics;

public final class PaintingDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return isSamePainting((PaintingData)oldItem, (PaintingData)newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return hasSameId((PaintingData)oldItem, (PaintingData)newItem);
    }

    public boolean isSamePainting(PaintingData oldItem, PaintingData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    /**
     * This decides identity only; two entries with one id but different fields still reach
     * isSamePainting, which then triggers a rebind.
     */
    public boolean hasSameId(PaintingData oldItem, PaintingData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getId() == newItem.getId();
    }
}
