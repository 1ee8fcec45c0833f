package com.norletor.mahak.view.payment.billing

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.norletor.mahak.model.Bill
import g4.TimeFormatter
import h4.ObservableInt
import h4.ObservableLong
import h4.ObservableString
import ir.yadgirinovin.R
import java.text.DecimalFormat
import base.MembersSection
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.tableLayout
import org.jetbrains.anko.tableRow
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Builds one bill row. priceFormat is shared and only used to render the price.
 */
class ItemBillingUI(context: Context, private val priceFormat: DecimalFormat) : MembersSection(context) {
    private val purchaseId = ObservableString()
    private val title = ObservableString()
    private val desc = ObservableString()
    private val payDate = ObservableLong()
    private val price = ObservableInt()
    private val expireTime = ObservableLong()

    private var bill: Bill? = null

    override val rootView: View =
            with(context) {
                // Same padding is used for the outer frame and the inner column
                val innerPadding = dip(8)
                frameLayout {
                    padding = innerPadding
                    topPadding = dip(24)

                    verticalLayout {
                        padding = innerPadding

                        textView {
                            textAppearance = R.style.TextViewAppearance_Medium
                            textSize = 14f
                            textColor = defaultFont
                            title.observe { _, value -> text = value }
                        }

                        tableLayout {
                            tableRow {
                                textView {
                                    textAppearance = R.style.TextViewAppearance_Medium
                                    textSize = 14f
                                    maxLines = 1
                                    textColorResource = R.color.blueGray4
                                    textResource = R.string.bill_amount_label
                                }.lparams {
                                    marginEnd = dip(24)
                                }

                                textView {
                                    textAppearance = R.style.TextViewAppearance_Medium
                                    textSize = 14f
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END

                                    // The price cell is single-line and ellipsized at the end, so
                                    // a long formatted amount is cut off, not wrapped.
                                    price.observe { _, value -> text = priceFormat.format(value) }
                                }
                            }.lparams(matchParent, wrapContent)

                            tableRow {
                                textView {
                                    textAppearance = R.style.TextViewAppearance_Medium
                                    textSize = 14f
                                    maxLines = 1
                                    textColorResource = R.color.blueGray4
                                    textResource = R.string.bill_time_label
                                }.lparams {
                                    marginEnd = dip(24)
                                }

                                textView {
                                    textAppearance = R.style.TextViewAppearance_Medium
                                    textSize = 14f
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END

                                    // The stored value is multiplied by 1000 before formatting,
                                    // e.g. 1_500_000_000 becomes 1_500_000_000_000. The product
                                    // stays a Long, so it cannot overflow an Int.
                                    payDate.observe { _, value ->
                                        text = TimeFormatter.format(value * 1000)
                                    }
                                }
                            }.lparams(matchParent, wrapContent)

                            tableRow {
                                // The row starts hidden so it stays collapsed before any bill is
                                // bound. It also stays hidden when expireTime is zero or negative.
                                visibility = View.GONE

                                // Shown only when the bill has an expiry time
                                expireTime.observe { _, value ->
                                    visibility = if (value > 0) View.VISIBLE else View.GONE
                                }

                                textView {
                                    textAppearance = R.style.TextViewAppearance_Medium
                                    textSize = 14f
                                    maxLines = 1
                                    textColorResource = R.color.blueGray4
                                    textResource = R.string.bill_expire_time_label
                                }.lparams {
                                    marginEnd = dip(24)
                                }

                                textView {
                                    textAppearance = R.style.TextViewAppearance_Medium
                                    textSize = 14f
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END

                                    // A second observer on expireTime sets the text, while the
                                    // row's observer only toggles visibility. A non-positive value
                                    // still gets formatted into this hidden text.
                                    expireTime.observe { _, value ->
                                        text = TimeFormatter.format(value * 1000)
                                    }
                                }
                            }.lparams(matchParent, wrapContent)
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, wrapContent)

                }.apply {
                    // The root frame gets full-width, content-height params so it can sit inside a
                    // parent that expects margin params.
                    layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
                }
            }

    /**
     * Every field is rewritten on each call, so a null bill clears whatever the previous bill left
     * in the views.
     */
    private fun bindBill(bill: Bill?) {
        title.value = bill?.title
        // A null bill or null price shows as priceFormat.format(0), not as an empty cell.
        price.value = bill?.price ?: 0
        purchaseId.value = bill?.purchaseId
        desc.value = bill?.desc
        payDate.value = bill?.payDate ?: 0
        // Falling back to 0 also hides the expiry row through its observer.
        expireTime.value = bill?.expireTime ?: 0
    }

    /**
     * The bill is stored first, then pushed into the observables, which update the views.
     */
    fun setBill(bill: Bill?) {
        this.bill = bill
        bindBill(bill)
    }
}
