/*
 * Tells a RecyclerView's DiffUtil how to compare Country entries. Two entries count as the same
 * item when their getCode() values are equal, and their contents count as unchanged only when the
 * whole objects are equal.
 */
package app.country;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.Country;

import kotlin.jvm.internal.Intrinsics;

public final class CountryDiffCallback extends DiffUtil.ItemCallback<Country> {
    @Override
    public boolean areContentsTheSame(Country oldItem, Country newItem) {
        return isSameItem(oldItem, newItem);
    }

    /**
     * Identity rests on the code alone, so a country whose other fields change is rebound in place
     * rather than removed and re-added.
     */
    @Override
    public boolean areItemsTheSame(Country oldItem, Country newItem) {
        return isSameContent(oldItem, newItem);
    }

    public boolean isSameItem(Country oldItem, Country newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    public boolean isSameContent(Country oldItem, Country newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getCode(), newItem.getCode());
    }
}
