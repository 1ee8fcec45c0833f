/*
 * Draws one bill as a rounded, outlined card with its price, purchase id, optional description,
 * order type, pay date and a nested list of product rows. Each text view is updated through its
 * own binder observer, and setting the bill property calls bindBill, which pushes the new values
 * into those binders and rebuilds the product rows. Because the binders are declared before the
 * init block, they already exist when init registers its observers. A tap on the card passes
 * whatever bill is current at that moment to callback, so the same card can be reused for
 * different bills.
 */
package com.norletor.mahak.view.payment.bill

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norletor.mahak.model.Bill
import com.norletor.mahak.view.content.ActivityContent
import g4.DateFormatter
import h4.IntBinder
import h4.LongBinder
import h4.ValueBinder
import ii.roundDrawable
import ir.yadgirinovin.R
import ji.onItemClick
import ui.MembersSection
import java.text.DecimalFormat
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class ItemBillUI(
    context: Context,
    private val priceFormat: DecimalFormat,
    val callback: (Bill) -> Unit
): MembersSection(context) {
    override val rootView: View
    /**
     * Setting this, including to null, refreshes every field and the product list right away.
     */
    var bill: Bill? = null
        set(value) {
            field = value
            bindBill(value)
        }
    private val nameBinder = ValueBinder<String>()
    private val descBinder = ValueBinder<String>()
    private val orderTypeBinder = IntBinder()
    private val dateBinder = LongBinder()
    private val quantityBinder = IntBinder()
    private lateinit var productsDivider: View
    private lateinit var lytProducts: ViewGroup

    init {
        val marginL = context.dip(8)
        val ankoInternals = AnkoInternals
        val layout = AnkoFactories.FRAME_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(context, 0))
        layout.background = layout.roundDrawable {
            cornerRadius(layout.context.dipF(8f))
            strokeWidth(layout.context.dipF(1f))
            strokeColorRes(R.color.blueGray2)
            colorRes(R.color.bg_item_state_color)
        }
        layout.setPadding(marginL, marginL, marginL, marginL)
        // The bill is read when the tap happens, not when the card is built; while the bill is
        // null, a tap does nothing.
        layout.onItemClick { bill?.let(callback) }

        val column = AnkoFactories.VERTICAL_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(layout), 0))
        column.horizontalPadding = marginL

        val priceText = AnkoFactories.TEXT_VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(column), 0))
        priceText.textSize = 20f
        priceText.textColor = typefaceBold
        // Displays the bill's price (pushed into quantityBinder by bindBill) through the shared
        // DecimalFormat.
        quantityBinder.observe { _, i -> priceText.text = priceFormat.format(i) }
        ankoInternals.addView(column, priceText)

        val purchaseText = AnkoFactories.TEXT_VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(column), 0))
        purchaseText.singleLine = true
        purchaseText.textColorResource = R.color.blueGray4
        purchaseText.ellipsize = TextUtils.TruncateAt.END
        nameBinder.observe { _, s -> purchaseText.text = context.getString(R.string.payment_purchase_token, s) }
        ankoInternals.addView(column, purchaseText)

        val descText = AnkoFactories.TEXT_VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(column), 0))
        descText.maxLines = 2
        descText.ellipsize = TextUtils.TruncateAt.END
        descText.visibility = View.GONE
        // The description is shown only when it is non-null and non-empty, so a null bill or a
        // blank description collapses the line.
        descBinder.observe { _, s ->
            descText.visibility = if (s.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            descText.text = s
        }
        ankoInternals.addView(column, descText)

        val row = AnkoFactories.LINEAR_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(column), 0))
        row.gravity = Gravity.CENTER_VERTICAL

        val orderTypeText = AnkoFactories.TEXT_VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(row), 0))
        // Maps the order type to a label; any other value, including the 0 that bindBill uses for
        // a null bill, leaves the text blank.
        orderTypeBinder.observe { _, i ->
            orderTypeText.text = when (i) {
                1 -> context.getString(R.string.payment_order_type_cart)
                2 -> context.getString(R.string.payment_order_type_charge_wallet)
                3 -> context.getString(R.string.payment_order_type_donation)
                4 -> context.getString(R.string.payment_order_type_instant)
                else -> ""
            }
        }
        ankoInternals.addView(row, orderTypeText)
        // Weighted filler between order type and date
        row.lparams(row.space(), 0, 1, 1f)

        val dateText = AnkoFactories.TEXT_VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(row), 0))
        dateText.singleLine = true
        dateText.textSize = 14f
        dateText.textColorResource = R.color.blueGray2
        // For example, a value of 1,700,000,000 becomes 1,700,000,000,000 ms; the multiplication
        // is done on a Long, so it cannot overflow an Int.
        dateBinder.observe { _, l ->
            // Pay date is stored in seconds
            dateText.text = DateFormatter.formatDate(l * 1000L)
        }
        ankoInternals.addView(row, dateText)
        ankoInternals.addView(column, row)

        val divider = AnkoFactories.VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(column), 0))
        divider.backgroundColorResource = R.color.blueGray4
        // Hidden until bindBill finds at least one product.
        divider.visibility = View.GONE
        ankoInternals.addView(column, divider)
        val dividerParams = LinearLayout.LayoutParams(matchParent, column.context.dip(1))
        dividerParams.verticalMargin = marginL
        divider.layoutParams = dividerParams
        productsDivider = divider

        // Holds one ItemProductUI row per product; bindBill refills it on every bind.
        val products = AnkoFactories.VERTICAL_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(column), 0))
        ankoInternals.addView(column, products)
        val productsParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        productsParams.marginStart = column.context.dip(4)
        products.layoutParams = productsParams
        lytProducts = products

        ankoInternals.addView(layout, column)
        layout.lparams(column, matchParent, wrapContent)

        ankoInternals.addView(context, layout)
        val rootParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        // Sets an 8dp margin on all four sides of the card, which spaces neighbouring cards apart
        // in a list.
        rootParams.margin = context.dip(8)
        layout.layoutParams = rootParams
        rootView = layout
    }

    /**
     * A null bill resets every binder to its empty default (0 or null), hides the divider and
     * clears the product rows.
     */
    private fun bindBill(bill: Bill?) {
        orderTypeBinder.setValue(bill?.orderType ?: 0)
        quantityBinder.setValue(bill?.price ?: 0)
        nameBinder.setValue(bill?.purchaseId)
        descBinder.setValue(bill?.desc)
        dateBinder.setValue(bill?.let { it.payDate } ?: 0L)
        // The divider is hidden when the product list is null or empty and shown otherwise,
        // matching whether any rows are added below.
        productsDivider.setVisibility(if (bill?.products.isNullOrEmpty()) View.GONE else View.VISIBLE)
        // Old rows must be removed first; without this, rebinding a reused card would stack the
        // previous bill's products on top of the new ones.
        lytProducts.removeAllViews()
        bill?.products?.forEach { product ->
            ItemProductUI(context, priceFormat) {
                // Only products with type 0 open content, using the id and pic of the value the
                // product row passes to this callback; taps on any other type do nothing.
                if (product.type == 0)
                    ActivityContent.start(context, it.id, it.pic)
            }.also {
                it.product = product
                lytProducts.addView(it.rootView)
            }
        }
    }
}
