/*
 * Builds a bill list item entirely in code: a padded frame holds a vertical stack with a title
 * line and a three-row table for price, pay date and expire time, each row a caption label beside
 * a single-line value. Assigning `bill` pushes its fields into observable holders, and the
 * observers registered in `init` rewrite the matching text views, so the same view is refreshed
 * whenever a new bill is set. Pay and expire times are treated as seconds and converted to
 * milliseconds before formatting. The expire row stays hidden unless the bill has a positive
 * expire time.
 */
package com.norletor.mahak.module.payment.ui.view.billing

import observable.IntObservable
import observable.LongObservable
import observable.ObservableText
import app.ui.base.BaseAnkoView
import dsl.applyFont
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._TableLayout
import org.jetbrains.anko._TableRow
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.lparams
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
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
import app.data.ResourceIds
import java.text.DecimalFormat

/**
 * `priceFormat` is supplied by the caller and is used only to turn the integer price into the
 * displayed text.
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
     * Setting a bill stores it and then binds it right away; setting null resets the title to
     * null, the price and both times to zero, and so hides the expire row.
     */
    var bill: Bill? = null
        set(value) {
            field = value
            bindBill(value)
        }

    /**
     * Assigned once at the end of `init`, after the whole tree is built; `createView` returns this
     * frame rather than building a new one.
     */
    val rootView: View

    override fun createView(): View = rootView

    init {
        val margin = context.dip(8)

        // With a theme id of 0 the context is not wrapped in a theme, so every child view here
        // inherits the caller's theme.
        val frame = _FrameLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
        frame.padding = margin
        // This overrides only the left and right sides of the 8dp padding set just above, giving
        // the frame 8dp at the top and bottom and 24dp at the sides.
        frame.horizontalPadding = frame.context.dip(24)

        val vertical = _LinearLayout(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0)
        ).apply { orientation = android.widget.LinearLayout.VERTICAL }
        vertical.padding = margin

        //central info
        val titleView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(vertical), 0))
        titleView.applyFont(StringRes.primaryFont)
        titleView.textSize = 14f
        titleView.textColor = primaryTextColor
        // Each time `titleState` changes, the callback copies the new title into `titleView`; the
        // old value passed as the first argument is ignored.
        titleState.observe { _, title ->
            titleView.text = title
        }
        AnkoInternals.addView(vertical, titleView)

        val table = _TableLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(vertical), 0))

        val priceRow = _TableRow(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(table), 0))
        //title
        val priceLabel = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(priceRow), 0))
        priceLabel.applyFont(StringRes.primaryFont)
        priceLabel.textSize = 14f
        priceLabel.maxLines = 1
        priceLabel.textColorResource = ColorRes.captionText
        priceLabel.textResource = ResourceIds.priceLabel
        AnkoInternals.addView(priceRow, priceLabel)
        // The 24dp end margin on every label keeps a fixed gap between the caption column and the
        // value column of the table.
        val priceLabelParams = TableRow.LayoutParams(wrapContent, wrapContent)
        priceLabelParams.marginEnd = priceRow.context.dip(24)
        priceLabel.layoutParams = priceLabelParams
        //content
        val priceView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(priceRow), 0))
        priceView.applyFont(StringRes.primaryFont)
        priceView.textSize = 14f
        priceView.setSingleLine(true)
        priceView.ellipsize = TextUtils.TruncateAt.END
        // Price changes are rendered through `priceFormat`, so the number's grouping and decimals
        // come entirely from the pattern the caller passed in.
        priceState.observe { _, price ->
            priceView.text = priceFormat.format(price)
        }
        AnkoInternals.addView(priceRow, priceView)
        AnkoInternals.addView(table, priceRow)
        // Gives the row full width and its natural height inside the table.
        table.lparams(priceRow, matchParent, wrapContent)

        val payDateRow = _TableRow(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(table), 0))
        //title
        val payDateLabel = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(payDateRow), 0))
        payDateLabel.applyFont(StringRes.primaryFont)
        payDateLabel.textSize = 14f
        payDateLabel.maxLines = 1
        payDateLabel.textColorResource = ColorRes.captionText
        payDateLabel.textResource = ResourceIds.payDateLabel
        AnkoInternals.addView(payDateRow, payDateLabel)
        val payDateLabelParams = TableRow.LayoutParams(wrapContent, wrapContent)
        payDateLabelParams.marginEnd = payDateRow.context.dip(24)
        payDateLabel.layoutParams = payDateLabelParams
        //content
        val payDateView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(payDateRow), 0))
        payDateView.applyFont(StringRes.primaryFont)
        payDateView.textSize = 14f
        payDateView.setSingleLine(true)
        payDateView.ellipsize = TextUtils.TruncateAt.END
        // The stored value is in seconds, so it is multiplied by 1000 for the formatter; for
        // example, 1,700,000,000 becomes 1,700,000,000,000 ms.
        payDateState.observe { _, payTime ->
            payDateView.text = DateFormatting.instance.formatDate(payTime * 1000L)
        }
        AnkoInternals.addView(payDateRow, payDateView)
        AnkoInternals.addView(table, payDateRow)
        table.lparams(payDateRow, matchParent, wrapContent)

        val expireRow = _TableRow(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(table), 0))
        // The row starts hidden, so it does not show before any bill has been bound.
        expireRow.visibility = View.GONE
        // the row is shown only for bills with an expire time
        expireTimeState.observe { _, expireTime ->
            expireRow.visibility = if (expireTime > 0L) View.VISIBLE else View.GONE
        }
        //title
        val expireLabel = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(expireRow), 0))
        expireLabel.applyFont(StringRes.primaryFont)
        expireLabel.textSize = 14f
        expireLabel.maxLines = 1
        expireLabel.textColorResource = ColorRes.captionText
        expireLabel.textResource = ResourceIds.expireTimeLabel
        AnkoInternals.addView(expireRow, expireLabel)
        val expireLabelParams = TableRow.LayoutParams(wrapContent, wrapContent)
        expireLabelParams.marginEnd = expireRow.context.dip(24)
        expireLabel.layoutParams = expireLabelParams
        //content
        val expireView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(expireRow), 0))
        expireView.applyFont(StringRes.primaryFont)
        expireView.textSize = 14f
        expireView.setSingleLine(true)
        expireView.ellipsize = TextUtils.TruncateAt.END
        // This second observer on the same state fills in the text even while the row is hidden,
        // so the value is already correct when the row becomes visible.
        expireTimeState.observe { _, expireTime ->
            expireView.text = DateFormatting.instance.formatDate(expireTime * 1000L)
        }
        AnkoInternals.addView(expireRow, expireView)
        AnkoInternals.addView(table, expireRow)
        table.lparams(expireRow, matchParent, wrapContent)

        AnkoInternals.addView(vertical, table)
        vertical.lparams(table, matchParent, wrapContent)
        AnkoInternals.addView(frame, vertical)
        frame.lparams(vertical, matchParent, wrapContent)
        AnkoInternals.addView(context, frame)

        // Margin layout params with full width and wrapped height let the item stretch across its
        // parent once it is attached.
        frame.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        rootView = frame
    }

    // ─── Binding helpers ─────────────────────────────────────────────────────
    private fun bindBill(bill: Bill?) {
        titleState.set(bill?.title)
        priceState.set(bill?.price?:0)
        purchaseIdState.set(bill?.purchaseId)
        descState.set(bill?.desc)
        payDateState.set(bill?.payDate?:0L)
        expireTimeState.set(bill?.expireTime?:0L)
    }
}
