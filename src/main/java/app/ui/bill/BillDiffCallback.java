package app.ui.bill;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.module.payment.model.Bill;

import kotlin.jvm.internal.Intrinsics;

public final class BillDiffCallback extends DiffUtil.ItemCallback {

    /**
     * The contents comparison and the identity comparison forward to the typed ones below.
     */
    @Override
    public boolean areContentsTheSame(Object o, Object o1) {
        return areContentsTheSame((Bill) o, (Bill) o1);
    }

    @Override
    public boolean areItemsTheSame(Object o, Object o1) {
        return areItemsTheSame((Bill) o, (Bill) o1);
    }

    /**
     * Two bills are the same item when their ids match, whatever their other fields hold.
     */
    public boolean areItemsTheSame(Bill b, Bill b2) {
        Intrinsics.checkNotNullParameter(b, "oldItem");
        Intrinsics.checkNotNullParameter(b2, "newItem");
        return b.getId() == b2.getId();
    }

    public boolean areContentsTheSame(Bill b, Bill b2) {
        Intrinsics.checkNotNullParameter(b, "oldItem");
        Intrinsics.checkNotNullParameter(b2, "newItem");
        return Intrinsics.areEqual(b, b2);
    }
}
