/*
 * Binds Bill items to ItemBillUI rows, handing each row a shared amount formatter and the click
 * callback.
 */
package app.ui.bill

import android.content.Context
import app.data.R
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.UiViewHolder
import com.norletor.mahak.module.payment.model.Bill
import com.norletor.mahak.module.payment.ui.view.bill.ItemBillUI
import java.text.DecimalFormat

class BillAdapter(private val callback: ((Bill) -> Unit)) : AnimatedDiffListAdapter<Bill>(BillDiffCallback()) {

  /**
   * Built once from the first context's toman string, then shared by every row.
   */
  private var decimalFormat: DecimalFormat? = null

  override fun getItemId(item: Bill): Long = item.id

  override fun bindItem(holder: UiViewHolder, item: Bill?, position: Int) {
    // The cast holds because createItemViewHolder always returns an AnimatedDiffViewHolder.
    bindBill(holder as AnimatedDiffListAdapter.AnimatedDiffViewHolder, item, position)
  }


  fun bindBill(holder: AnimatedDiffViewHolder, bill: Bill?, position: Int) {
    val ui = holder.ui
    if (ui is ItemBillUI) {
      ui.bill = bill
    }
  }


  override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
    if (decimalFormat == null) {
      val text = context.getString(R.string.toman)
      // Groups digits in threes and appends the unit; in an English locale, 1250000 becomes
      // "1,250,000 " followed by the text.
      decimalFormat = DecimalFormat("#,### $text")
    }
    return AnimatedDiffViewHolder(ItemBillUI(context, decimalFormat!!, callback))
  }
}
