/*
 * Builds the subscription purchase toolbar as a vertical stack: a 56dp row with a back button, a
 * single-line title, a flexible gap and a wallet transactions link, followed by a 6dp shadow
 * strip. The back button asks the hosting activity to go back, and the link reports taps through
 * the callback. getRootView returns the whole stack, while contentView returns only the shadow,
 * which starts invisible.
 */
package com.norletor.mahak.view.payment.subscribe

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import callbacks.ActionCallback
import com.norletor.mahak.view.general.ToolbarUI
import com.norletor.mahak.view.general.itemBackground
import ir.yadgirinovin.R
import listeners.bindAction
import listeners.bindClick
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ankodsl.a

class ToolbarSubscribeUI(
    context: Context,
    callback: ActionCallback
) : ToolbarUI(context) {
    private val rootView: View

    /**
     * Declared lateinit because it is assigned inside the verticalLayout builder during init
     * rather than at declaration.
     */
    private lateinit var shadow: View

    init {
        // One 8dp value is shared as the padding of the row, the back button and the title.
        val padding = context.dip(8)
        rootView = context.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.background
                this.padding = padding
                gravity = Gravity.CENTER_VERTICAL
                // The button style is passed both to the AppCompatImageView constructor and to
                // ankoView.
                ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, R.style.ButtonTheme) {
                    imageResource = R.drawable.ic_vector_back
                    setPadding(padding, padding, padding, padding)
                    bindClick {
                        // Only an Activity context can go back, so taps do nothing in any other
                        // context.
                        if (context is Activity) context.onBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)
                textView {
                    textAppearance = R.style.TextViewAppearance_Toolbar
                    this.padding = padding
                    includeFontPadding = false
                    singleLine = true
                    textColor = titleColor()
                    // Long titles are cut at the end with an ellipsis instead of wrapping, because
                    // the text is held to one line.
                    ellipsize = TextUtils.TruncateAt.END
                    textResource = R.string.subscribe_purchase_label
                }.lparams(wrapContent, wrapContent)
                // Flexible spacer that pushes the wallet link to the end of the row
                a().lparams(0, 1, 1f)
                textView {
                    background = itemBackground {
                        setRadius(dip(40f))
                    }
                    textAppearance = R.style.TextViewAppearance_Medium
                    textResource = R.string.wallet_transactions_label
                    textColorResource = R.color.blueGray4
                    this.padding = dip(8)
                    // Taps forward to the callback with no data, so the receiver decides what the
                    // wallet link opens.
                    bindAction { callback.onAction() }
                }.lparams(wrapContent, wrapContent) {
                    marginEnd = dip(8)
                }
            }.lparams(matchParent, dip(56))

            shadow = view {
                backgroundResource = R.drawable.bg_shadow_bottom
                // The shadow starts fully transparent, so it stays hidden until its alpha is
                // changed.
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            // The params are set explicitly because the stack is built with no parent. The width
            // fills the parent, and the height wraps to the 56dp row plus the 6dp shadow, which is
            // 62dp.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun getRootView(): View = rootView

    override val contentView: View get() = shadow
}
