/*
 * Builds one list row for a wallet bill, showing its title, then a formatted amount row and a
 * creation time row. The whole view tree is built once, when the object is constructed, and each
 * value view observes its own observable field. Calling bind pushes new values into those fields,
 * and the observers then rewrite the texts without rebuilding any views, so one instance can be
 * rebound to many bills. Each row holds a grey label from a string resource followed by its value.
 */
package com.norletor.mahak.view.payment.wallet.billing

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norletor.mahak.model.Pricing
import com.norletor.mahak.model.WalletBill
import dsl.ColumnLayoutFactory
import dsl.DimenUtils
import dsl.LayoutFactories
import dsl.LayoutParamSizes
import dsl.TextViewFactory
import dsl.TextViewUtils
import dsl.ViewColorUtil
import dslinternal.ContextWrapper
import ir.yadgirinovin.R
import observable.ObservableField
import observable.ObservableInt
import observable.ObservableLong
import ui.MembersSection
import utils.DateUtils

class ItemWalletBillingUI(context: Context) : MembersSection(context) {

    // Model
    private var bill: WalletBill? = null

    // Bindables
    private val subtitleState = ObservableField<String?>()
    private val titleState = ObservableField<String?>()
    private val descriptionState = ObservableField<String?>()
    private val createdAtState = ObservableLong()
    private val amountState = ObservableInt()

    // Root View
    private val rootView: View = run {
        // Pixel sizes for this context's screen density, reused below for padding and for the
        // label margins.
        val EIGHT_DP = DimenUtils.dip(context, 8)
        val TWENTY_FOUR_DP = DimenUtils.dip(context, 24)
        val root = LayoutFactories.frameLayoutFactory().invoke(ContextWrapper.wrapContext(context, 0))
        ViewColorUtil.setPadding(root, EIGHT_DP)
        // Runs after the 8dp padding, so the left and right sides end at 24dp.
        ViewColorUtil.setHorizontalPadding(root, DimenUtils.dip(root.context, 24))

        val column = ColumnLayoutFactory.verticalLayoutFactory()
            .invoke(ContextWrapper.wrapContext(ContextWrapper.getContext(root), 0))
        ViewColorUtil.setPadding(column, EIGHT_DP)

        val titleView = TextViewFactory.textViewFactory()
            .invoke(ContextWrapper.wrapContext(ContextWrapper.getContext(column), 0))
        ViewColorUtil.setTextAppearance(titleView, R.style.TextViewAppearance_Medium)
        titleView.textSize = 14f
        TextViewUtils.setTextColor(titleView, getTextColor())
        // Runs on every titleState update, and a null title from a null bill leaves the view
        // empty.
        titleState.observe { _, title -> titleView.text = title }
        ContextWrapper.addView(column, titleView)

        // Amount row: label followed by the formatted amount
        val amountRow = LayoutFactories.linearLayoutFactory()
            .invoke(ContextWrapper.wrapContext(ContextWrapper.getContext(column), 0))
        // Centres the label and the value vertically within the row so they line up.
        amountRow.setGravity(Gravity.CENTER_VERTICAL)

        val amountLabel = TextViewFactory.textViewFactory()
            .invoke(ContextWrapper.wrapContext(ContextWrapper.getContext(amountRow), 0))
        ViewColorUtil.setTextAppearance(amountLabel, R.style.TextViewAppearance_Medium)
        amountLabel.textSize = 14f
        ViewColorUtil.setTextColorResource(amountLabel, R.color.blueGray4)
        TextViewUtils.setTextResource(amountLabel, R.string.bill_amount_label)
        ContextWrapper.addView(amountRow, amountLabel)
        val amountLabelParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The end margin keeps 24dp between the label and its value and follows the layout
        // direction, so it also works in right-to-left layouts.
        amountLabelParams.marginEnd = TWENTY_FOUR_DP
        amountLabel.layoutParams = amountLabelParams

        val amountView = TextViewFactory.textViewFactory()
            .invoke(ContextWrapper.wrapContext(ContextWrapper.getContext(amountRow), 0))
        ViewColorUtil.setTextAppearance(amountView, R.style.TextViewAppearance_Medium)
        amountView.textSize = 14f
        // A single line with an end ellipsis stops a long value from wrapping and making the row
        // taller.
        TextViewUtils.setSingleLine(amountView, true)
        amountView.ellipsize = TextUtils.TruncateAt.END
        // The value is reformatted on every update, so a null bill shows the formatted form of 0.
        amountState.observe { _, amount -> amountView.text = Pricing.FORMATTER.format(amount) }
        ContextWrapper.addView(amountRow, amountView)
        ContextWrapper.addView(column, amountRow)

        // Time row: label followed by the creation time
        val timeRow = LayoutFactories.linearLayoutFactory()
            .invoke(ContextWrapper.wrapContext(ContextWrapper.getContext(column), 0))
        timeRow.setGravity(Gravity.CENTER_VERTICAL)

        val timeLabel = TextViewFactory.textViewFactory()
            .invoke(ContextWrapper.wrapContext(ContextWrapper.getContext(timeRow), 0))
        ViewColorUtil.setTextAppearance(timeLabel, R.style.TextViewAppearance_Medium)
        timeLabel.textSize = 14f
        ViewColorUtil.setTextColorResource(timeLabel, R.color.blueGray4)
        TextViewUtils.setTextResource(timeLabel, R.string.bill_time_label)
        ContextWrapper.addView(timeRow, timeLabel)
        val timeLabelParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        timeLabelParams.marginEnd = TWENTY_FOUR_DP
        timeLabel.layoutParams = timeLabelParams

        val timeView = TextViewFactory.textViewFactory()
            .invoke(ContextWrapper.wrapContext(ContextWrapper.getContext(timeRow), 0))
        ViewColorUtil.setTextAppearance(timeView, R.style.TextViewAppearance_Medium)
        timeView.textSize = 14f
        TextViewUtils.setSingleLine(timeView, true)
        timeView.ellipsize = TextUtils.TruncateAt.END
        // createdAt is in seconds
        createdAtState.observe { _, createdAt -> timeView.text = DateUtils.formatTime(createdAt * 1000L) }
        ContextWrapper.addView(timeRow, timeView)
        ContextWrapper.addView(column, timeRow)

        ContextWrapper.addView(root, column)
        // Inside the frame, the column fills the width and wraps its height.
        root.lparams(column, LayoutParamSizes.matchParent(), LayoutParamSizes.wrapContent())
        ContextWrapper.addViewToContext(context, root)
        // Done last, so the row's root fills its parent's width and is only as tall as its
        // content.
        root.layoutParams = ViewGroup.MarginLayoutParams(LayoutParamSizes.matchParent(), LayoutParamSizes.wrapContent())
        root
    }

    override fun getRootView(): View = rootView

    /**
     * The bill is stored and its values are then pushed to the views. Passing null resets the
     * amount and time to 0 and the title to null.
     */
    fun bind(bill: WalletBill?) {
        this.bill = bill
        bindBill(bill)
    }

    private fun bindBill(bill: WalletBill?) {
        // getTitle takes the context, so the title text can depend on it.
        titleState.update(bill?.getTitle(getContext()))
        amountState.update(bill?.amount ?: 0)
        createdAtState.update(bill?.createdAt ?: 0L)
    }
}
