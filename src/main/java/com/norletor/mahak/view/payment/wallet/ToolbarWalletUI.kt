/*
 * Builds the wallet toolbar as a vertical column: a 56dp bar holding a back button, the wallet
 * title, a weighted spacer and a rounded transactions label, with a 6dp bottom shadow strip under
 * it. All views are created in init, so rootView and the shadow exist once the constructor
 * returns. The back button goes back only when the given context is an Activity, and presses on
 * the transactions label go to the WalletCallback. The shadow starts fully transparent and is
 * reachable only through shadowView, since this class never changes its alpha after init.
 */
package com.norletor.mahak.view.payment.wallet

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.view.general.ToolbarUI
import com.norletor.mahak.view.general.itemBackground
import extensions.onClick
import extensions.onPress
import ir.yadgirinovin.R
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class ToolbarWalletUI(
    context: Context,
    callback: WalletCallback
) : ToolbarUI(context) {

    /**
     * Set near the end of init; reading shadowView before the constructor finishes would throw,
     * because lateinit fails on an unset read.
     */
    private lateinit var shadow: View

    /**
     * A val with no initializer, so Kotlin requires init to assign it exactly once, which it does
     * on its last line.
     */
    override val rootView: View

    override val shadowView: View
        get() = shadow

    init {
        // 8dp in pixels for the current density, for example 16px at density 2.0, shared by the
        // toolbar, back button and title padding.
        val padding = context.dip(8)
        val ankoInternals = AnkoInternals
        val root = AnkoFactories.VERTICAL_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(context, 0))

        val toolbar = AnkoFactories.LINEAR_LAYOUT.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(root), 0))
        toolbar.backgroundColorResource = R.color.background
        toolbar.horizontalPadding = padding
        toolbar.gravity = Gravity.CENTER_VERTICAL

        // The button gets a context wrapped in ButtonTheme so its theme attributes come from that
        // style instead of the toolbar's.
        val buttonContext = ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(toolbar), R.style.ButtonTheme)
        val backButton = AppCompatImageView(buttonContext, null, R.style.ButtonTheme)
        backButton.imageResource = R.drawable.ic_vector_back
        backButton.setPadding(padding, padding, padding, padding)
        backButton.onClick {
            // Only an Activity can go back; with any other context the tap does nothing.
            if (context is Activity) context.onBackPressed()
        }
        ankoInternals.addView(toolbar, backButton)
        toolbar.lparams(backButton, wrapContent, wrapContent)

        val title = AnkoFactories.TEXT_VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(toolbar), 0))
        title.textAppearance = R.style.TextViewAppearance_Toolbar
        title.horizontalPadding = padding
        title.includeFontPadding = false
        title.singleLine = true
        title.textColor = colorAccent
        // Together with singleLine, a long title is cut with an ellipsis at the end instead of
        // wrapping, so the bar keeps its fixed height.
        title.ellipsize = TextUtils.TruncateAt.END
        title.textResource = R.string.wallet_label
        ankoInternals.addView(toolbar, title)
        toolbar.lparams(title, wrapContent, wrapContent)

        // Weighted spacer pushes the transactions label to the end
        toolbar.lparams(toolbar.space(), 0, 1, 1.0f)

        val transactions = AnkoFactories.TEXT_VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(toolbar), 0))
        // itemBackground with a 40dp corner radius gives the label a rounded press background.
        transactions.background = transactions.itemBackground {
            radius = transactions.context.dipF(40.0f)
        }
        transactions.textAppearance = R.style.TextViewAppearance_Medium
        transactions.textResource = R.string.wallet_transactions_label
        transactions.textColorResource = R.color.blueGray4
        transactions.horizontalPadding = transactions.context.dip(8)
        transactions.onPress {
            callback.onTransactionsClick()
        }
        ankoInternals.addView(toolbar, transactions)
        // The params are built by hand so marginEnd can be set; marginEnd follows layout
        // direction, so in right-to-left layouts it becomes the left margin.
        val transactionsParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        transactionsParams.marginEnd = toolbar.context.dip(8)
        transactions.layoutParams = transactionsParams

        ankoInternals.addView(root, toolbar)
        root.lparams(toolbar, matchParent, root.context.dip(56))

        val shadowLine = AnkoFactories.VIEW.invoke(ankoInternals.wrapContextIfNeeded(ankoInternals.getContext(root), 0))
        shadowLine.backgroundResource = R.drawable.bg_shadow_bottom
        shadowLine.alpha = 0.0f
        ankoInternals.addView(root, shadowLine)
        // The view that lparams returns is stored as shadow, which shadowView exposes.
        shadow = root.lparams(shadowLine, matchParent, root.context.dip(6))

        ankoInternals.addView(context, root)
        // Wrap-content height makes the column exactly bar plus shadow, 56 + 6 = 62dp.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        rootView = root
    }
}
