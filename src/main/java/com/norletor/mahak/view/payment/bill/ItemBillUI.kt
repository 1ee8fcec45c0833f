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
import base.MembersSection
import java.text.DecimalFormat
import yn.c_2
import yn.h_2
import yn.i_2
import yn.k_2
import zn.a_2

/**
 * Card for one bill. Because the view can be reused, every field is rebound whenever a different
 * bill is assigned.
 */
class ItemBillUI(
    context: Context,
    private val priceFormat: DecimalFormat,
    val callback: (Bill) -> Unit
): MembersSection(context) {
    override val rootView: View
    /**
     * Assigning any value, including null, rebinds every view at once. With null, numbers fall
     * back to 0 and the texts are cleared.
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
        val marginL = i_2.c(context, 8)
        val ankoInternals = a_2.a
        val layout = c_2.a_5.a().invoke(ankoInternals.e(context, 0))
        layout.background = layout.roundDrawable {
            cornerRadius(i_2.d(layout.context, 8f))
            strokeWidth(i_2.d(layout.context, 1f))
            strokeColorRes(R.color.blueGray2)
            colorRes(R.color.bg_item_state_color)
        }
        layout.setPadding(marginL, marginL, marginL, marginL)
        // Reads the bill at click time, so a rebound card reports its current bill. A null bill
        // makes the click do nothing.
        layout.onItemClick { bill?.let(callback) }

        val column = yn.a_2.a_5.a().invoke(ankoInternals.e(ankoInternals.d(layout), 0))
        h_2.c(column, marginL)

        val priceText = yn.b_2.a_5.f().invoke(ankoInternals.e(ankoInternals.d(column), 0))
        priceText.textSize = 20f
        k_2.g(priceText, typefaceBold)
        // Despite its name, this binder carries the bill's price, which bindBill sets.
        quantityBinder.observe { _, i -> priceText.text = priceFormat.format(i) }
        ankoInternals.c(column, priceText)

        val purchaseText = yn.b_2.a_5.f().invoke(ankoInternals.e(ankoInternals.d(column), 0))
        k_2.f(purchaseText, true)
        h_2.g(purchaseText, R.color.blueGray4)
        purchaseText.ellipsize = TextUtils.TruncateAt.END
        nameBinder.observe { _, s -> purchaseText.text = context.getString(R.string.payment_purchase_token, s) }
        ankoInternals.c(column, purchaseText)

        val descText = yn.b_2.a_5.f().invoke(ankoInternals.e(ankoInternals.d(column), 0))
        descText.maxLines = 2
        descText.ellipsize = TextUtils.TruncateAt.END
        descText.visibility = View.GONE
        // A null or empty description collapses the line so it takes no space.
        descBinder.observe { _, s ->
            descText.visibility = if (s.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            descText.text = s
        }
        ankoInternals.c(column, descText)

        val row = c_2.a_5.c().invoke(ankoInternals.e(ankoInternals.d(column), 0))
        row.gravity = Gravity.CENTER_VERTICAL

        val orderTypeText = yn.b_2.a_5.f().invoke(ankoInternals.e(ankoInternals.d(row), 0))
        orderTypeBinder.observe { _, i ->
            orderTypeText.text = when (i) {
                1 -> context.getString(R.string.payment_order_type_cart)
                2 -> context.getString(R.string.payment_order_type_charge_wallet)
                3 -> context.getString(R.string.payment_order_type_donation)
                4 -> context.getString(R.string.payment_order_type_instant)
                else -> ""
            }
        }
        ankoInternals.c(row, orderTypeText)
        // Weighted filler between order type and date
        row.b(yn.m_2.a(row), 0, 1, 1f)

        val dateText = yn.b_2.a_5.f().invoke(ankoInternals.e(ankoInternals.d(row), 0))
        k_2.f(dateText, true)
        dateText.textSize = 14f
        h_2.g(dateText, R.color.blueGray2)
        dateBinder.observe { _, l ->
            // Pay date is stored in seconds
            dateText.text = DateFormatter.formatDate(l * 1000L)
        }
        ankoInternals.c(row, dateText)
        ankoInternals.c(column, row)

        val divider = yn.b_2.a_5.g().invoke(ankoInternals.e(ankoInternals.d(column), 0))
        h_2.a(divider, R.color.blueGray4)
        // Stays hidden until bindBill finds at least one product.
        divider.visibility = View.GONE
        ankoInternals.c(column, divider)
        // A full-width line that is 1dp tall.
        val dividerParams = LinearLayout.LayoutParams(yn.g_2.a(), i_2.c(column.context, 1))
        yn.g_2.e(dividerParams, marginL)
        divider.layoutParams = dividerParams
        productsDivider = divider

        val products = yn.a_2.a_5.a().invoke(ankoInternals.e(ankoInternals.d(column), 0))
        ankoInternals.c(column, products)
        val productsParams = LinearLayout.LayoutParams(yn.g_2.a(), yn.g_2.b())
        productsParams.marginStart = i_2.c(column.context, 4)
        products.layoutParams = productsParams
        lytProducts = products

        ankoInternals.c(layout, column)
        layout.a(column, yn.g_2.a(), yn.g_2.b())

        ankoInternals.b(context, layout)
        val rootParams = ViewGroup.MarginLayoutParams(yn.g_2.a(), yn.g_2.b())
        yn.g_2.d(rootParams, i_2.c(context, 8))
        layout.layoutParams = rootParams
        rootView = layout
    }

    /**
     * Pushes every field of the bill into its binder, then rebuilds the product rows from scratch.
     */
    private fun bindBill(bill: Bill?) {
        orderTypeBinder.setValue(bill?.orderType ?: 0)
        quantityBinder.setValue(bill?.price ?: 0)
        nameBinder.setValue(bill?.purchaseId)
        descBinder.setValue(bill?.desc)
        dateBinder.setValue(bill?.let { it.payDate } ?: 0L)
        productsDivider.setVisibility(if (bill?.products.isNullOrEmpty()) View.GONE else View.VISIBLE)
        // Clearing comes first because the card is reused. Without it, the products of earlier
        // bills would pile up under the current one.
        lytProducts.removeAllViews()
        bill?.products?.forEach { product ->
            ItemProductUI(context, priceFormat) {
                // Only type 0 products open content. Clicks on products of any other type do
                // nothing.
                if (product.type == 0)
                    ActivityContent.start(context, it.id, it.pic)
            }.also {
                it.product = product
                lytProducts.addView(it.rootView)
            }
        }
    }
}
