/*
 * Builds a subscribe toolbar with Anko: a vertical container holding a 56dp primary-coloured row
 * and a 6dp shadow strip under it. The row lays out a back icon, an ellipsized title, a spacer and
 * a rounded subscribe button. Back taps go to the context's back-press helper, and button taps
 * become a billing request on the SubscribeListener. All views are built once in init, so
 * createView and getToolbarView only return them.
 */
package com.norletor.mahak.module.payment.ui.view.subscribe

import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StyleRes
import app.ui.itemBackground
import ui.ripple.RoundedDrawable
import payment.listener.SubscribeListener as SubscribeCallback
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.invokeBackPressed
import extensions.setOnClick
import extensions.setOnDebouncedClick
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.ui.StringRes

class ToolbarSubscribeUI(context: Context, callback: SubscribeCallback) : ToolbarUI(context) {

    /**
     * Assigned inside the init builder and returned by getToolbarView; it is lateinit because it
     * is set from within the nested layout lambda.
     */
    private lateinit var shadow: View
    private val container: View

    init {
        // 8dp in pixels for this context's density, e.g. 16 px at density 2; reused for the row
        // padding and the icon padding.
        val m8 = context.dip(8)
        val vContainer = context.verticalLayout {
            linearLayout {
                backgroundColorResource = ColorRes.primary
                horizontalPadding = m8
                gravity = Gravity.CENTER_VERTICAL
                // The toolbar icon style is passed both as the view's default style attribute and
                // as ankoView's theme argument.
                ankoView({ AppCompatImageView(it, null, StyleRes.toolbar_icon) }, StyleRes.toolbar_icon) {
                    imageResource = DrawableRes.arrow_back
                    setPadding(m8, m8, m8, m8)
                    setOnClick {
                        onBackClick(context, it)
                    }
                }.lparams(wrapContent, wrapContent)
                ankoView<TextView>({ AppCompatTextView(it) }, 0) {
                    textAppearance = StyleRes.toolbar_title
                    horizontalPadding = m8
                    includeFontPadding = false
                    singleLine = true
                    textColor = colorAccent
                    ellipsize = TextUtils.TruncateAt.END
                    textResource = StringRes.subscribe_title
                }.lparams(wrapContent, wrapContent)
                // Fills the remaining width so the subscribe button sits at the end
                space().lparams(0, 1, 1f)
                ankoView({ AppCompatTextView(it) }, 0) {
                    val vCTA = this
                    // The builder lambda receives the RoundedDrawable and hands it to
                    // applyItemBackground to round its corners.
                    background = itemBackground(vCTA) {
                        applyItemBackground(vCTA, this)
                    }
                    textAppearance = StyleRes.subscribe_button
                    textResource = StringRes.subscribe_button
                    textColorResource = ColorRes.white
                    horizontalPadding = dip(8)
                    // Debounced, unlike the back icon, so a quick burst of taps is filtered before
                    // it reaches onBillingRequired.
                    setOnDebouncedClick {
                        onSubscribeClick(callback, it)
                    }
                }.lparams(wrapContent, wrapContent) {
                    marginEnd = dip(8)
                }
            }.lparams(matchParent, dip(56))
            // Starts fully transparent, and nothing in this class raises its alpha.
            shadow = view {
                backgroundResource = DrawableRes.toolbar_shadow
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }
        container = vContainer
        // The container is built without a parent, so it is given full-width, wrap-height margin
        // params here.
        container.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    private fun onBackClick(ctx: Context, view: View) {
        ctx.invokeBackPressed()
    }

    private fun applyItemBackground(vCTA: AppCompatTextView, itemBackground: RoundedDrawable) {
        // dip(40f) converts 40dp to pixels, e.g. 120 px at density 3.
        itemBackground.cornerRadius = vCTA.dip(40f)
    }

    private fun onSubscribeClick(callback: SubscribeCallback, view: View) {
        callback.onBillingRequired()
    }

    override fun createView(): View {
        return container
    }

    /**
     * Returns the shadow strip, not the 56dp row.
     */
    override fun getToolbarView(): View {
        return shadow
    }
}
