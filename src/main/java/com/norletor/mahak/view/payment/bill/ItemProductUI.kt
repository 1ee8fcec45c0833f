/*
 * Builds one list row for a Product. The row has a round 32dp picture, a single-line title, an
 * optional grey description and an optional formatted price. Assigning product pushes the picture,
 * title, description and price into four binders. Observers registered in init copy each value
 * into its view and decide whether the description and price are shown. Tapping the row hands the
 * current product to callback. The finished row is stored in rootView, which getRootView returns.
 */
package com.norletor.mahak.view.payment.bill

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import binding.IntBinder
import binding.StringBinder
import com.norletor.mahak.model.Product
import com.norletor.mahak.module.widget.CircleImageView
import drawable.roundDrawable
import extensions.onClick
import ir.yadgirinovin.R
import ui.MembersSection
import java.text.DecimalFormat
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class ItemProductUI constructor(
    context: Context,
    private val priceFormat: DecimalFormat,
    val callback: (item: Product) -> Unit,
) : MembersSection(context) {
    private val titleBinder = StringBinder()
    private val descriptionBinder = StringBinder()
    /**
     * countBinder carries the product's price, not a quantity. A missing product or missing price
     * becomes 0, which hides the price text.
     */
    private val countBinder = IntBinder()
    private val picBinder = StringBinder()

    private val rootView: View

    init {
        // dip converts density-independent units to pixels, so on a screen with density 2.0
        // imageSize is 64px and marginEnd is 16px.
        val marginEnd = context.dip(8)
        val imageSize = context.dip(32)

        val row = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0))
        // Ripple background taken from the theme's selectableItemBackground
        val attributes = row.context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        // A missing attribute yields the default 0, and setBackgroundResource(0) then leaves the
        // row with no background. The array is recycled as soon as the id is read because nothing
        // else reads from it.
        val resourceId = attributes.getResourceId(0, 0)
        attributes.recycle()
        row.setBackgroundResource(resourceId)
        row.gravity = Gravity.CENTER_VERTICAL
        val rowPadding = row.context.dip(4)
        row.setPadding(rowPadding, rowPadding, rowPadding, rowPadding)
        // Taps are ignored while product is null, so callback only ever receives a non-null
        // product.
        row.onClick {
            product?.let(callback)
        }

        val image = CircleImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0))
        image.background = image.roundDrawable {
            cornerRadius(image.context.dipF(8f))
            strokeWidth(image.context.dipF(1f))
            strokeColor(R.color.blueGray1)
        }
        val imagePadding = image.context.dip(1)
        image.setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
        image.radius = image.context.dipF(8f)

        picBinder.observe { _, item ->
            k2.a_2.a(image.context).a(u2.h_2.a_2(image.context).e(item).u(image).b())
        }
        AnkoInternals.addView(row, image)
        val imageParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(imageSize, imageSize)
        imageParams.marginEnd = marginEnd
        image.layoutParams = imageParams

        val column = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0))

        val title = AnkoFactories.TEXT_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0))
        title.singleLine = true
        title.ellipsize = TextUtils.TruncateAt.END
        title.textSize = 14f
        titleBinder.observe { _, t -> title.text = t }
        AnkoInternals.addView(column, title)
        column.lparams(title, wrapContent, wrapContent)

        val description = AnkoFactories.TEXT_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0))
        description.singleLine = true
        description.ellipsize = TextUtils.TruncateAt.END
        description.textColorResource = R.color.blueGray4
        description.textSize = 14f

        // The description starts hidden and stays GONE until its observer receives a value that is
        // neither null nor empty.
        description.visibility = View.GONE

        descriptionBinder.observe { _, item ->
            description.visibility =
                if (!item.isNullOrEmpty()) View.VISIBLE
                else View.GONE

            description.text = item
        }
        AnkoInternals.addView(column, description)
        column.lparams(description, wrapContent, wrapContent)

        val price = AnkoFactories.TEXT_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0))
        price.singleLine = true
        price.textSize = 16f
        price.visibility = View.GONE
        // The price shows only when the bound value is above zero. A price of 0, which is also
        // what a missing product produces, or a negative price leaves it hidden, even though the
        // text is still formatted through priceFormat.
        countBinder.observe { _, count ->
            price.visibility =
                if (count > 0) View.VISIBLE
                else View.GONE

            price.text = priceFormat.format(count)
        }
        AnkoInternals.addView(column, price)
        column.lparams(price, wrapContent, wrapContent)

        AnkoInternals.addView(row, column)
        // The column takes matchParent width, so the texts fill what is left after the 32dp
        // picture and its 8dp end margin. Each single-line text is cut with an ellipsis at its end
        // when it is too long.
        row.lparams(column, matchParent, wrapContent)

        AnkoInternals.addView(context, row)
        val rowParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        // The 8dp vertical margin adds space above and below the whole row.
        rowParams.verticalMargin = row.context.dip(8)
        row.layoutParams = rowParams
        rootView = row
    }

    override fun getRootView(): View = rootView

    /**
     * The setter first stores the value so the click handler sees it, then updates all four
     * binders. Assigning null sends null for the picture, title and description and 0 for the
     * price, which hides both the description and the price.
     */
    var product: Product? = null
        set(value) {
            field = value

            value.also {
                picBinder.set(it?.pic)
                titleBinder.set(it?.title)
                descriptionBinder.set(it?.desc)
                countBinder.set(it?.price ?: 0)
            }
        }
}
