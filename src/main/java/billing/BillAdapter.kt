/*
 * Adapts a list of Bill items for an animated diffing list. Each row is an ItemBillingUI that
 * shares one number formatter. Items are identified by their id, and binding hands each bill to
 * its row's view.
 */
package billing

import app.ui.bill.BillDiffCallback
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.AnimatedDiffListAdapter.AnimatedDiffViewHolder
import android.content.Context
import com.norletor.mahak.module.payment.model.Bill
import com.norletor.mahak.module.payment.ui.view.billing.ItemBillingUI
import app.data.ResourceIds
import java.text.DecimalFormat

class BillAdapter : AnimatedDiffListAdapter<Bill>(
    BillDiffCallback()) {


    /**
     * Null until the first view holder is created; after that, every row reuses the same instance.
     */
    private var formatter: DecimalFormat? = null

    override fun getItemId(item: Bill): Long {
        return item.id
    }


    override fun bindItem(holder: AnimatedDiffViewHolder, bill: Bill?, position: Int) {
        // Holders whose ui is not an ItemBillingUI are left unbound.
        if (holder.ui is ItemBillingUI) {
            val ui = holder.ui as ItemBillingUI
            ui.bill = bill
        }
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        // Built once, with the unit text taken from the context's resources
        if (formatter == null) {
            formatter = DecimalFormat("#,### ${context.getString(ResourceIds.amountUnit)}")
        }
        return AnimatedDiffViewHolder(ItemBillingUI(context, formatter!!))
    }


}
