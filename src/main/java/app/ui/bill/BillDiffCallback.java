/*
 * Lets DiffUtil compare Bill items. Two bills are the same item when their ids match with ==, and
 * they have the same contents when they are equal under equals.
 */
package app.ui.bill;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.module.payment.model.Bill;

import kotlin.jvm.internal.Intrinsics;

public final class BillDiffCallback extends DiffUtil.ItemCallback {

    /**
     * The contents comparison and the identity comparison forward to the typed ones below.
     */
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return areContentsTheSame((Bill) oldItem, (Bill) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return areItemsTheSame((Bill) oldItem, (Bill) newItem);
    }

    public boolean areItemsTheSame(Bill b, Bill b2) {
        Intrinsics.checkNotNullParameter(b, "oldItem");
        Intrinsics.checkNotNullParameter(b2, "newItem");
        return b.getId() == b2.getId();
    }

    public boolean areContentsTheSame(Bill b, Bill b2) {
        Intrinsics.checkNotNullParameter(b, "oldItem");
        Intrinsics.checkNotNullParameter(b2, "newItem");
        // Intrinsics.areEqual is a null-safe equals, so the contents check depends on how Bill
        // defines equals.
        return Intrinsics.areEqual(b, b2);
    }
}
