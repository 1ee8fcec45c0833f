/*
 * Builds one selectable subscription card in code with Anko. A rounded card holds the title and
 * discount badge on one side and, for paid plans, the final price, struck-through old price and
 * currency on the other. An optional description strip follows it. The whole tree is built eagerly
 * into root when the object is constructed, and createView only returns it. Visibility and widths
 * are chosen from pricing.price and pricing.off, so one layout serves free, paid and discounted
 * plans. Selection is reported through onSelect, on card clicks and once more after posting when
 * the item starts selected.
 */
package com.norletor.mahak.module.payment.ui.view.subscribe

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ui.StringRes
import app.ui.ColorRes
import app.ui.StyleRes
import app.ui.base.BaseAnkoView
import app.ui.base.setTextColorRes
import com.norletor.mahak.module.payment.model.Subscription
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import extensions.setOnClickHandler
import ui.ripple.roundDrawable

/**
 * isSelected and onSelect are only read while root is being built. Changing them later has no
 * effect on the card.
 */
class ItemSubscriptionUI(context: Context, isSelected: Boolean, subsription: Subscription, onSelect: (View) -> Unit) : BaseAnkoView(context) {

    override fun createView(): View = root

    val root: View = context.verticalLayout {
        linearLayout {
            // The rounded background with stroke and fill colours is applied to the inner card
            // only, not to the description strip below it.
            background = roundDrawable {
                cornerRadius = dip(10f)
                strokeWidth = dip(5f)
                strokeColorRes = ColorRes.cardStroke
                fillColorRes = ColorRes.cardBackground
            }
            horizontalPadding = dip(18)
            verticalPadding = dip(18)
            // The click handler sits on the inner card, so taps on the description strip do not
            // select the plan.
            setOnClickHandler(onSelect)
            gravity = Gravity.CENTER
            verticalLayout {
                // The title uses the textTitle appearance with a fixed 18sp size and no font
                // padding.
                ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = StyleRes.textTitle
                    setTextSize(18f)
                    includeFontPadding = false
                    setTextColorRes(ColorRes.textPrimary)
                    text = subsription.title
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, 0) {
                    background = roundDrawable {
                        cornerRadius = dip(10f)
                        fillColorRes = ColorRes.badgeBackground
                    }
                    horizontalPadding = dip(8)
                    verticalPadding = dip(2)
                    includeFontPadding = false
                    textAppearance = StyleRes.textBadge
                    setTextSize(12f)
                    textColor = Color.WHITE
                    // The badge shows only for a positive off. For example, off 20 fills
                    // offPercent with "20", while off 0 hides the badge but still formats its
                    // text.
                    visibility = if(subsription.pricing.off>0) View.VISIBLE else View.GONE
                    text = context.getString(StringRes.offPercent, subsription.pricing.off.toString())
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(6)
                }
                // For a paid plan the title column gets width 0 and weight 1, so it takes the free
                // space and pushes the price block to the end. For price 0 it wraps its content
                // and the card's CENTER gravity centres it.
                layoutParams = if (subsription.pricing.price > 0)
                    LinearLayout.LayoutParams(0, wrapContent, 1f)
                else
                    LinearLayout.LayoutParams(wrapContent, wrapContent)
            }
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                // The price column is hidden for price 0 or below, which matches the wrap-content
                // branch above.
                visibility = if (subsription.pricing.price > 0) View.VISIBLE else View.GONE
                verticalLayout {
                    gravity = Gravity.END
                    ankoView({ AppCompatTextView(it) }, 0) {
                        textAppearance = StyleRes.textTitle
                        setTextSize(18f)
                        includeFontPadding = false
                        setTextColorRes(ColorRes.textPrimary)
                        text = subsription.pricing.finalPriceFormatted
                    }.lparams(wrapContent, wrapContent)
                    ankoView({ AppCompatTextView(it) }, 0) {
                        textAppearance = StyleRes.textBody
                        setTextSize(14f)
                        includeFontPadding = false
                        // The old price shows only when there is a discount. A null
                        // oldPriceFormatted leaves the text null.
                        visibility = if(subsription.pricing.off>0) View.VISIBLE else View.GONE
                        text = subsription.pricing.oldPriceFormatted?.let {
                            // The strikethrough span covers exactly the appended old price, and
                            // EXCLUSIVE_EXCLUSIVE stops it from spreading to text inserted at its
                            // edges.
                            SpannableStringBuilder().append(
                                it,
                                StrikethroughSpan(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }.lparams(wrapContent, wrapContent) {
                        // The negative 4dp margin, together with no font padding, pulls the old
                        // price up tight under the final price.
                        topMargin = -dip(4)
                    }
                }.lparams(wrapContent, wrapContent) {
                    // The 8dp end margin separates the price figures from the currency unit.
                    marginEnd = dip(8)
                }
                ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = StyleRes.textBody
                    setTextSize(14f)
                    // The currency unit is coloured with colorPrimary, unlike the prices, which
                    // use the textPrimary colour resource.
                    textColor = colorPrimary
                    text = subsription.pricing.currencyUnit
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent)
        }.lparams(matchParent, wrapContent)
        // The strip is added only for a non-null, non-empty description. Otherwise the root holds
        // just the card.
        if(!subsription.desc.isNullOrEmpty()){
            ankoView({ AppCompatTextView(it) }, 0) {
                text = subsription.desc
                setTextSize(11f)
                horizontalPadding = dip(4)
                verticalPadding = dip(4)
                backgroundColorResource = ColorRes.descBackground
            }.lparams(wrapContent, wrapContent)
        }
        // The call is posted, not made directly, so onSelect runs only after construction has
        // finished. It receives this outer vertical layout, not the inner card that clicks are
        // bound to.
        if(isSelected) post{
            onSelect.invoke(this)
        }
    }.apply {
        // The root's own params give every item full width and 4dp top and bottom margins, so
        // stacked cards get 8dp between them.
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
            verticalMargin = dip(4)
        }
    }
}
