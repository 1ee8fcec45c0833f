/*
 * Builds one clickable list row that shows a product's picture, title, optional description and
 * optional price, and passes the bound product to a callback when the row is tapped. Each shown
 * value sits in an observable, and the widgets subscribe to these observables once, in init. After
 * that, setProduct stores the product and bindProduct writes the new values, which the subscribed
 * widgets then display. The view tree is built once and returned by createView. The description
 * and price lines start hidden and are shown only when there is text or a positive price.
 */
package com.norletor.mahak.module.payment.ui.view.bill

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedImageView
import coil3.SingletonImageLoader
import coil3.request.target
import coil3.request.ImageRequest
import com.norletor.mahak.R
import com.norletor.mahak.module.payment.model.Bill
import extensions.setOnClickHandler
import java.text.DecimalFormat
import observable.IntObservable
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ui.ripple.roundDrawable

/**
 * priceFormat turns the integer price into display text, and callback receives whatever product is
 * bound when the tap happens.
 */
class ItemProductUI(context: Context, private val priceFormat: DecimalFormat, private val callback: (Bill.Product) -> Unit) : BaseAnkoView(context) {

    private val title = ObservableText()
    private val desc = ObservableText()
    private val price = IntObservable()
    private val picture = ObservableText()
    private val root: View

    init {
        val C_8 = context.dip(8)
        val C_32 = context.dip(32)

        val d = context.linearLayout {
            // background taken from the theme's selectable item background attribute
            val attrs = this.context.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.selectableItemBackground))
            // If the theme does not resolve the attribute, the id is 0, and
            // setBackgroundResource(0) leaves the row with no background; the attributes are
            // recycled right after the read.
            val backgroundId = attrs.getResourceId(0, 0)
            attrs.recycle()
            setBackgroundResource(backgroundId)
            setGravity(Gravity.CENTER_VERTICAL)
            val C_4 = dip(4)
            setPadding(C_4, C_4, C_4, C_4)
            // The product is read at tap time, so a row that has been rebound reports its current
            // product, and a tap on an unbound row does nothing.
            setOnClickHandler {
                product?.let(callback)
            }
            ankoView({ RoundedImageView(it) }, 0) {
                background = roundDrawable {
                    setCornerRadius(dip(8f))
                    setStrokeWidth(dip(1f))
                    setStrokeColorRes(R.color.colorLo)
                }
                val C_1 = dip(1)
                setPadding(C_1, C_1, C_1, C_1)
                setRadius(dip(8f).toFloat())
                // Every new picture value enqueues a fresh Coil request that targets this image
                // view, so rebinding a row loads the new image into the same view.
                picture.observe { _, s ->
                    SingletonImageLoader.get(this.context).enqueue(
                            ImageRequest.Builder(this.context)
                                    .data(s)
                                    .target(this)
                                    .build()
                    )
                }
            }.lparams(C_32, C_32) {
                marginEnd = C_8
            }
            verticalLayout {
                ankoView({ AppCompatTextView(it) }, 0) {
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textSize = 14F
                    title.observe { _, s ->
                        text = s
                    }
                }.lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, 0) {
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textColorResource = R.color.colorLr
                    textSize = 14F
                    visibility = View.GONE
                    // A null or empty description collapses this line, so rows without a
                    // description are shorter.
                    desc.observe { i, s ->
                        visibility =
                                if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                        text = s
                    }
                }.lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, 0) {
                    singleLine = true
                    textSize = 16F
                    visibility = View.GONE
                    // A price of 0 or less hides the line; because bindProduct maps a null product
                    // or price to 0, clearing a row also hides it.
                    price.observe { i, s ->
                        visibility = if (s > 0) View.VISIBLE else View.GONE
                        text = priceFormat.format(s)
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent)
        }
        // These margin params put an 8dp gap around the whole row on every side.
        d.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
            val C_8 = d.dip(8)
            margin = C_8
        }
        this.root = d
    }

    /**
     * The setter gets a different JVM name so it does not clash with the explicit
     * setProduct(Bill.Product?) method below, which has the same signature.
     */
    @set:JvmName("setProductProperty")
    var product: Bill.Product? = null
    /**
     * A null value clears all four observables, blanking the texts and hiding the price.
     */
    private fun bindProduct(value: Bill.Product?) {
        picture.value = value?.pic
        title.value = value?.title
        desc.value = value?.desc
        price.value = value?.price ?: 0
    }

    /**
     * Assigning the property alone would change the tap target without updating the views, so this
     * method does both.
     */
    fun setProduct(product: Bill.Product?) {
        this.product = product
        bindProduct(product)
    }

    override fun createView() = root
}
