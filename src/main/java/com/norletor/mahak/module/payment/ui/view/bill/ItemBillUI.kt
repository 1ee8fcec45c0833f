/*
 * Renders one bill as a rounded card. From top to bottom it shows the price, a purchase-id line,
 * an optional description, a status and pay-date row, then a divider and one nested product row
 * per product. Each text view subscribes to an observable in init, and assigning the bill property
 * pushes the bill's values into those observables through bindBill, using 0 or null when the bill
 * is null. Tapping the card passes the current bill to the callback. Product rows are rebuilt from
 * scratch on every bind.
 */
package com.norletor.mahak.module.payment.ui.view.bill

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.data.NetworkMonitor
import app.data.ResourceIds
import app.ui.base.BaseAnkoView
import binding.IntObservable
import binding.LongObservable
import binding.ObservableText
import com.norletor.mahak.module.payment.model.Bill
import drawable.roundDrawable
import extensions.setOnClickHandler
import app.tools.DateFormatting
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import java.text.DecimalFormat

class ItemBillUI(context: Context, private val priceFormat: DecimalFormat, private val callback:(Bill) -> Unit): BaseAnkoView(context) {

    private val purchaseIdBinding: ObservableText = ObservableText()
    private val orderTypeBinding: IntObservable = IntObservable()
    private val payDateBinding: LongObservable = LongObservable()
    private val root: View
    /**
     * Every assignment rebinds all fields and rebuilds the product rows, even when the same bill
     * or null is set again.
     */
    var bill: Bill? = null
        set(value) {
            field = value
            bindBill(value)
        }
    private lateinit var lytProducts: ViewGroup
    private lateinit var productsDivider: View
    private val descBinding: ObservableText = ObservableText()
    private val priceBinding: IntObservable = IntObservable()

    init {
        val padding = context.dip(8)
        root = context.frameLayout {
            background = roundDrawable {
                cornerRadius = dip(8f)
                strokeWidth = dip(1f)
                strokeColorRes = ColorRes.colorLp
                fillColorStateListRes = ColorRes.colorLj
            }
            setPadding(padding, padding, padding, padding)

            // Reads bill at tap time, so a card with no bill set ignores taps.
            setOnClickHandler { bill?.let { callback(it) } }

            verticalLayout {
                bottomPadding = padding

                ankoView({ AppCompatTextView(it) }, 0) {
                    textSize = 20f
                    textColor = colorPrimary
                    // The price goes through the DecimalFormat passed in, which is shared with the
                    // product rows built in bindBill.
                    priceBinding.bind { _, value -> text = priceFormat.format(value) }
                }

                ankoView({ AppCompatTextView(it) }, 0) {
                    singleLine = true
                    textColorResource = ColorRes.colorLr
                    ellipsize = TextUtils.TruncateAt.END

                    purchaseIdBinding.bind { _, text ->
                        this.text = context.getString(ResourceIds.title_bill, text)
                    }
                }

                ankoView({ AppCompatTextView(it) }, 0) {
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END

                    visibility = View.GONE

                    descBinding.bind { _, text ->
                        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                        this.text = text
                    }

                }
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL

                    ankoView({ AppCompatTextView(it) }, 0) {
                        orderTypeBinding.bind { _, value ->
                            this.text = when (value) {
                                1 -> context.getString(ResourceIds.payed)
                                2 -> context.getString(ResourceIds.pending)
                                3 -> context.getString(ResourceIds.canceled)
                                4 -> context.getString(ResourceIds.invalid)
                                else -> ""
                            }
                        }
                    }

                    // Fills the free width so the pay date sits at the end of the row
                    space().lparams(0, 1, 1f)

                    ankoView({ AppCompatTextView(it) }, 0) {
                        singleLine = true
                        textSize = 14f
                        textColorResource = ColorRes.colorLp

                        payDateBinding.bind { _, value ->
                            text = DateFormatting.instance.formatDateParts(value * 1000, NetworkMonitor.getNetwork())
                        }
                    }

                }

                // Shown or hidden only in bindBill, so it stays gone until a bill with products is
                // bound.
                productsDivider = view {
                    backgroundColorResource = ColorRes.colorLr
                    visibility = View.GONE
                }.lparams(matchParent, dip(1)){verticalMargin = padding}

                // Stays empty here and is filled by bindBill with one row per product.
                lytProducts = verticalLayout {}.lparams(matchParent, wrapContent){marginStart = dip(4)}

            }.lparams(matchParent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                margin = context.dip(8)
            }
        }
    }

    override fun createView(): View {
        return root
    }

    private fun bindBill(bill: Bill?) {
        // Null fields fall back to 0 or null, so the bound views reset instead of keeping the
        // previous bill's values.
        orderTypeBinding.set(bill?.orderType ?: 0)
        priceBinding.set(bill?.price ?: 0)
        purchaseIdBinding.set(bill?.purchaseId)
        descBinding.set(bill?.desc)
        payDateBinding.set(bill?.payDate?: 0L)

        // A null bill gives null products, which counts as empty, so the divider is hidden.
        productsDivider.visibility =  if(!bill?.products.isNullOrEmpty()) View.VISIBLE else View.GONE

        // Clearing first keeps rows from a previously bound bill from piling up when the card is
        // reused.
        lytProducts.removeAllViews()

        bill?.products?.forEach { product ->
            lytProducts.addView(ItemProductUI(context, priceFormat) {
                // The check reads this product's type, captured per row. Rows of any other type do
                // nothing in this handler, and a type of 0 starts the content-view action with the
                // id the row passes back.
                if (product.type == 0)
                    context.startActivity(Intent("com.norletor.mahak.action.VIEW_CONTENT").putExtra("com.norletor.mahak.extra.CONTENT_ID", it.id))
            }.apply{this.product = product}.createView() )
        }

    }
}
