/*
 * Wraps paged wallet bills in rows. The diff object matches bills by id and compares them by
 * equality, which lets the base adapter animate changes. Each holder is built around a private
 * three-line row view, and binding only assigns the bill to that view, whose setter fills every
 * text.
 */
package adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import app.crashreport.JalaliDateFormat
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.AnimatedDiffListAdapter.AnimatedDiffViewHolder
import app.ui.base.BaseAnkoView
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.module.payment.model.WalletBill
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout

/**
 * The wallet's turnover list (ActivityWalletBilling pages WalletBill items): one row per change of
 * the balance, with its title, the amount (+ for a charge, - for a purchase) and its date.
 */
class BillingPagingAdapter : AnimatedDiffListAdapter<WalletBill>(WalletBillDiff) {

    /**
     * The bill's id becomes the stable item id, so two bills sharing an id would share one row
     * identity.
     */
    override fun getItemId(item: WalletBill): Long = item.id

    /**
     * item is null for a not-yet-loaded placeholder, and assigning null clears all three texts;
     * the safe cast leaves any other kind of view untouched.
     */
    override fun bindItem(holder: AnimatedDiffViewHolder, item: WalletBill?, position: Int) {
        (holder.ui as? ItemWalletBillUI)?.bill = item
    }

    override fun createItemViewHolder(context: Context, viewType: Int) = AnimatedDiffViewHolder(ItemWalletBillUI(context))

    /**
     * Same id means the same row, moved or changed; full equality then decides whether that row
     * must be rebound.
     */
    private object WalletBillDiff : DiffUtil.ItemCallback<WalletBill>() {
        override fun areItemsTheSame(oldItem: WalletBill, newItem: WalletBill) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: WalletBill, newItem: WalletBill) = oldItem == newItem
    }

    private class ItemWalletBillUI(context: Context) : BaseAnkoView(context) {
        private val title = TextView(context)
        private val amount = TextView(context)
        private val time = TextView(context)
        /**
         * Title, amount and date are stacked top to bottom, with 16dp padding on every side.
         */
        private val root = context.verticalLayout {
            padding = dip(16)
            addView(title); addView(amount); addView(time)
        }

        override fun createView(): View = root

        /**
         * Each assignment rewrites all three texts, so a recycled row never keeps the previous
         * bill's values.
         */
        var bill: WalletBill? = null
            set(value) {
                field = value
                title.text = value?.title
                // Only the CONSUME type gets a minus sign and every other type gets a plus,
                // followed by the amount as Pricing.FORMATTER renders it.
                amount.text = value?.let { (if (it.type == WalletBill.Type.CONSUME) "-" else "+") + Pricing.FORMATTER.format(it.amount) }
                // createdAt is multiplied by 1000, so it is read as epoch seconds; for example,
                // 1,000,000 s becomes 1,000,000,000 ms before formatting.
                time.text = value?.let { JalaliDateFormat.formatDate(it.createdAt * 1000) }
            }
    }
}
