package app.ui.bill;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.module.payment.model.Bill;

import kotlin.jvm.internal.Intrinsics;

public final class BillDiffCallback extends DiffUtil.ItemCallback {

    /**
     * a forwards to the contents comparison and b to the identity comparison.
     */
    @Override
    public boolean a(Object o, Object o1) {
        return areContentsTheSame((Bill) o, (Bill) o1);
    }

    @Override
    public boolean b(Object o, Object o1) {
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
