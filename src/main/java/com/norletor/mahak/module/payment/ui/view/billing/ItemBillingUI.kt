package com.norletor.mahak.module.payment.ui.view.billing

import Bf.IntObservable
import Bf.LongObservable
import Bf.ObservableText
import app.ui.base.BaseAnkoView
import Ei.AnkoContainerFactory
import Ei.ViewBuilders
import Ei.LayoutSizes
import Ei.ViewStyler
import Ei.DimensionUtils
import Ei.ViewAttributes
import Gi.AnkoContext
import app.ui.ColorRes
import app.ui.StringRes
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.module.payment.model.Bill
import app.tools.DateFormatting
import app.data2.ResourceIds
import java.text.DecimalFormat

/**
 * This is one bill entry: a title, then a table of price, pay date and an optional expire date,
 * with the price shown through priceFormat.
 */
class ItemBillingUI(context: Context, private val priceFormat: DecimalFormat) : BaseAnkoView(context) {

    // ─── Observable state ─────────────────────────────────────────────
    private val purchaseIdState = ObservableText()
    private val titleState      = ObservableText()
    private val descState       = ObservableText()
    private val payDateState    = LongObservable()
    private val priceState      = IntObservable()
    private val expireTimeState = LongObservable()

    /**
     * Every assignment rebinds all fields, and assigning null resets the text states to null and
     * the numbers to 0.
     */
    var bill: Bill? = null
        set(value) {
            field = value
            bindBill(value)
        }

    override val rootView: View

    init {
        val margin = DimensionUtils.dip(context, 8)

        val frame = ViewBuilders.frameLayoutFactory(AnkoContext.wrapContext(context, 0))
        ViewStyler.setPadding(frame, margin)
        // This runs after the 8dp padding and overrides only left and right, leaving 24dp
        // horizontal and 8dp vertical padding.
        ViewStyler.setHorizontalPadding(frame, DimensionUtils.dip(frame.context, 24))

        val vertical = AnkoContainerFactory.verticalLayoutFactory(
            AnkoContext.wrapContext(AnkoContext.getContext(frame), 0)
        )
        ViewStyler.setPadding(vertical, margin)

        //central info
        val titleView = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.getContext(vertical), 0))
        ViewStyler.setFontResource(titleView, StringRes.primaryFont)
        titleView.textSize = 14f
        ViewAttributes.setTextColor(titleView, primaryTextColor)
        titleState.observe { _, title ->
            titleView.text = title
        }
        AnkoContext.addView(vertical, titleView)

        val table = ViewBuilders.tableLayoutFactory(AnkoContext.wrapContext(AnkoContext.getContext(vertical), 0))

        val priceRow = ViewBuilders.tableRowFactory(AnkoContext.wrapContext(AnkoContext.getContext(table), 0))
        //title
        val priceLabel = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.getContext(priceRow), 0))
        ViewStyler.setFontResource(priceLabel, StringRes.primaryFont)
        priceLabel.textSize = 14f
        priceLabel.maxLines = 1
        ViewStyler.setTextColorResource(priceLabel, ColorRes.captionText)
        ViewAttributes.setTextResource(priceLabel, ResourceIds.priceLabel)
        AnkoContext.addView(priceRow, priceLabel)
        val priceLabelParams = TableRow.LayoutParams(LayoutSizes.wrapContent(), LayoutSizes.wrapContent())
        // The end margin keeps 24dp between the label column and the value column, and it moves to
        // the other side in right-to-left layouts.
        priceLabelParams.marginEnd = DimensionUtils.dip(priceRow.context, 24)
        priceLabel.layoutParams = priceLabelParams
        //content
        val priceView = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.getContext(priceRow), 0))
        ViewStyler.setFontResource(priceView, StringRes.primaryFont)
        priceView.textSize = 14f
        // Values stay on one line and are cut with an ellipsis, so a long value cannot make its
        // table row taller.
        ViewAttributes.setSingleLine(priceView, true)
        priceView.ellipsize = TextUtils.TruncateAt.END
        priceState.observe { _, price ->
            priceView.text = priceFormat.format(price)
        }
        AnkoContext.addView(priceRow, priceView)
        AnkoContext.addView(table, priceRow)
        table.lparams(priceRow, LayoutSizes.matchParent(), LayoutSizes.wrapContent())

        val payDateRow = ViewBuilders.tableRowFactory(AnkoContext.wrapContext(AnkoContext.getContext(table), 0))
        //title
        val payDateLabel = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.getContext(payDateRow), 0))
        ViewStyler.setFontResource(payDateLabel, StringRes.primaryFont)
        payDateLabel.textSize = 14f
        payDateLabel.maxLines = 1
        ViewStyler.setTextColorResource(payDateLabel, ColorRes.captionText)
        ViewAttributes.setTextResource(payDateLabel, ResourceIds.payDateLabel)
        AnkoContext.addView(payDateRow, payDateLabel)
        val payDateLabelParams = TableRow.LayoutParams(LayoutSizes.wrapContent(), LayoutSizes.wrapContent())
        payDateLabelParams.marginEnd = DimensionUtils.dip(payDateRow.context, 24)
        payDateLabel.layoutParams = payDateLabelParams
        //content
        val payDateView = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.getContext(payDateRow), 0))
        ViewStyler.setFontResource(payDateView, StringRes.primaryFont)
        payDateView.textSize = 14f
        ViewAttributes.setSingleLine(payDateView, true)
        payDateView.ellipsize = TextUtils.TruncateAt.END
        // Pay dates are in seconds and the formatter takes milliseconds, so 86400 becomes
        // 86400000.
        payDateState.observe { _, payTime ->
            payDateView.text = DateFormatting.instance.formatDate(payTime * 1000L)
        }
        AnkoContext.addView(payDateRow, payDateView)
        AnkoContext.addView(table, payDateRow)
        table.lparams(payDateRow, LayoutSizes.matchParent(), LayoutSizes.wrapContent())

        val expireRow = ViewBuilders.tableRowFactory(AnkoContext.wrapContext(AnkoContext.getContext(table), 0))
        // The row starts hidden so it stays out of the layout until a bill with an expire time is
        // bound.
        expireRow.visibility = View.GONE
        // the row is shown only for bills with an expire time
        expireTimeState.observe { _, expireTime ->
            expireRow.visibility = if (expireTime > 0L) View.VISIBLE else View.GONE
        }
        //title
        val expireLabel = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.getContext(expireRow), 0))
        ViewStyler.setFontResource(expireLabel, StringRes.primaryFont)
        expireLabel.textSize = 14f
        expireLabel.maxLines = 1
        ViewStyler.setTextColorResource(expireLabel, ColorRes.captionText)
        ViewAttributes.setTextResource(expireLabel, ResourceIds.expireTimeLabel)
        AnkoContext.addView(expireRow, expireLabel)
        val expireLabelParams = TableRow.LayoutParams(LayoutSizes.wrapContent(), LayoutSizes.wrapContent())
        expireLabelParams.marginEnd = DimensionUtils.dip(expireRow.context, 24)
        expireLabel.layoutParams = expireLabelParams
        //content
        val expireView = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.getContext(expireRow), 0))
        ViewStyler.setFontResource(expireView, StringRes.primaryFont)
        expireView.textSize = 14f
        ViewAttributes.setSingleLine(expireView, true)
        expireView.ellipsize = TextUtils.TruncateAt.END
        // This is a second observer on the same state; the text is still formatted when the time
        // is zero, but the row is hidden then.
        expireTimeState.observe { _, expireTime ->
            expireView.text = DateFormatting.instance.formatDate(expireTime * 1000L)
        }
        AnkoContext.addView(expireRow, expireView)
        AnkoContext.addView(table, expireRow)
        table.lparams(expireRow, LayoutSizes.matchParent(), LayoutSizes.wrapContent())

        AnkoContext.addView(vertical, table)
        vertical.lparams(table, LayoutSizes.matchParent(), LayoutSizes.wrapContent())
        AnkoContext.addView(frame, vertical)
        frame.lparams(vertical, LayoutSizes.matchParent(), LayoutSizes.wrapContent())
        AnkoContext.addRootView(context, frame)

        // The frame fills the width of its parent and wraps its height.
        frame.layoutParams = ViewGroup.MarginLayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent())
        rootView = frame
    }

    // ─── Binding helpers ─────────────────────────────────────────────────────
    private fun bindBill(bill: Bill?) {
        titleState.set(bill?.title)
        // A missing price becomes 0, so the price cell shows 0 through priceFormat instead of
        // staying empty.
        priceState.set(bill?.price?:0)
        purchaseIdState.set(bill?.purchaseId)
        descState.set(bill?.desc)
        // A missing pay date becomes 0 and is still formatted, as the start of the epoch.
        payDateState.set(bill?.payDate?:0L)
        // A missing expire time becomes 0, which hides the expire row rather than showing a date.
        expireTimeState.set(bill?.expireTime?:0L)
    }
}
