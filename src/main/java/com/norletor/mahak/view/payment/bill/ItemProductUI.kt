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
import yn.c_2
import yn.g_2
import yn.h_2
import yn.i_2
import yn.k_2
import zn.a_2
import java.text.DecimalFormat

/**
 * One product row: image, title, optional description and price. Tapping it passes the bound
 * product to callback.
 */
class ItemProductUI constructor(
    context: Context,
    private val priceFormat: DecimalFormat,
    val callback: (item: Product) -> Unit,
) : MembersSection(context) {
    private val titleBinder = StringBinder()
    private val descriptionBinder = StringBinder()
    private val countBinder = IntBinder()
    private val picBinder = StringBinder()

    private val rootView: View

    init {
        val marginEnd = i_2.c(context, 8)
        val imageSize = i_2.c(context, 32)

        val row = c_2.a_5.c().invoke(a_2.a.e(context, 0))
        // Ripple background taken from the theme's selectableItemBackground
        val attributes = row.context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        val resourceId = attributes.getResourceId(0, 0)
        // The typed array must be recycled after reading. A missing attribute yields resource id
        // 0, which leaves the row without a background.
        attributes.recycle()
        row.setBackgroundResource(resourceId)
        row.gravity = Gravity.CENTER_VERTICAL
        val rowPadding = i_2.c(row.context, 4)
        row.setPadding(rowPadding, rowPadding, rowPadding, rowPadding)
        // Taps on a row with no bound product are ignored.
        row.onClick {
            product?.let(callback)
        }

        val image = CircleImageView(a_2.a.e(a_2.a.d(row), 0))
        image.background = image.roundDrawable {
            cornerRadius(i_2.d(image.context, 8f))
            strokeWidth(i_2.d(image.context, 1f))
            strokeColor(R.color.blueGray1)
        }
        val imagePadding = i_2.c(image.context, 1)
        image.setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
        image.radius = i_2.d(image.context, 8f)

        picBinder.observe { _, item ->
            k2.a_2.a(image.context).a(u2.h_2.a_2(image.context).e(item).u(image).b())
        }
        a_2.a.c(row, image)
        val imageParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(imageSize, imageSize)
        imageParams.marginEnd = marginEnd
        image.layoutParams = imageParams

        val column = yn.a_2.a_5.a().invoke(a_2.a.e(a_2.a.d(row), 0))

        val title = yn.b_2.a_5.f().invoke(a_2.a.e(a_2.a.d(column), 0))
        k_2.f(title, true)
        title.ellipsize = TextUtils.TruncateAt.END
        title.textSize = 14f
        titleBinder.observe { _, t -> title.text = t }
        a_2.a.c(column, title)
        column.a(title, g_2.b(), g_2.b())

        val description = yn.b_2.a_5.f().invoke(a_2.a.e(a_2.a.d(column), 0))
        k_2.f(description, true)
        description.ellipsize = TextUtils.TruncateAt.END
        h_2.g(description, R.color.blueGray4)
        description.textSize = 14f

        // Starts hidden so an unbound row shows no empty description line.
        description.visibility = View.GONE

        // A null or empty description hides the view. Any other text shows it.
        descriptionBinder.observe { _, item ->
            description.visibility =
                if (!item.isNullOrEmpty()) View.VISIBLE
                else View.GONE

            description.text = item
        }
        a_2.a.c(column, description)
        column.a(description, g_2.b(), g_2.b())

        val price = yn.b_2.a_5.f().invoke(a_2.a.e(a_2.a.d(column), 0))
        k_2.f(price, true)
        price.textSize = 16f
        // Hidden until a positive value arrives through countBinder.
        price.visibility = View.GONE
        // countBinder carries the product price. Zero or a negative price keeps the line hidden.
        countBinder.observe { _, count ->
            price.visibility =
                if (count > 0) View.VISIBLE
                else View.GONE

            // The text is still set when hidden, so it always matches the last bound value.
            price.text = priceFormat.format(count)
        }
        a_2.a.c(column, price)
        column.a(price, g_2.b(), g_2.b())

        a_2.a.c(row, column)
        row.a(column, g_2.a(), g_2.b())

        a_2.a.b(context, row)
        val rowParams = ViewGroup.MarginLayoutParams(g_2.a(), g_2.b())
        g_2.e(rowParams, i_2.c(row.context, 8))
        row.layoutParams = rowParams
        rootView = row
    }

    override fun getRootView(): View = rootView

    /**
     * Assigning pushes every field into its binder. Assigning null clears the row: no picture,
     * title or description, and the price is hidden.
     */
    var product: Product? = null
        set(value) {
            field = value

            value.also {
                picBinder.set(it?.pic)
                titleBinder.set(it?.title)
                descriptionBinder.set(it?.desc)
                // A missing product or price maps to 0, which hides the price line.
                countBinder.set(it?.price ?: 0)
            }
        }
}
