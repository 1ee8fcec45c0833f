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

/**
 * Wallet toolbar with a back button, the wallet title, and a transactions label pushed to the end;
 * tapping the label calls callback.onTransactionsClick().
 */
class ToolbarWalletUI(
    context: Context,
    callback: WalletCallback
) : ToolbarUI(context) {

    private lateinit var shadow: View

    override val rootView: View

    override val shadowView: View
        get() = shadow

    init {
        val padding = yn.i_2.c(context, 8)
        val ankoInternals = zn.a_2.a
        val root = yn.a_2.a_5.a().invoke(ankoInternals.e(context, 0))

        val toolbar = yn.c_2.a_5.c().invoke(ankoInternals.e(ankoInternals.d(root), 0))
        yn.h_2.a(toolbar, R.color.background)
        yn.h_2.c(toolbar, padding)
        toolbar.gravity = Gravity.CENTER_VERTICAL

        val buttonContext = ankoInternals.e(ankoInternals.d(toolbar), R.style.ButtonTheme)
        val backButton = AppCompatImageView(buttonContext, null, R.style.ButtonTheme)
        yn.k_2.e(backButton, R.drawable.ic_vector_back)
        backButton.setPadding(padding, padding, padding, padding)
        backButton.onClick {
            // Back only works when the context is an Activity; with any other context a tap does
            // nothing.
            if (context is Activity) context.onBackPressed()
        }
        ankoInternals.c(toolbar, backButton)
        toolbar.a(backButton, yn.g_2.b(), yn.g_2.b())

        val title = yn.b_2.a_5.f().invoke(ankoInternals.e(ankoInternals.d(toolbar), 0))
        yn.h_2.f(title, R.style.TextViewAppearance_Toolbar)
        yn.h_2.c(title, padding)
        title.includeFontPadding = false
        yn.k_2.f(title, true)
        yn.k_2.g(title, titleTypeface())
        // Long titles are cut with an ellipsis at the end.
        title.ellipsize = TextUtils.TruncateAt.END
        yn.k_2.h(title, R.string.wallet_label)
        ankoInternals.c(toolbar, title)
        toolbar.a(title, yn.g_2.b(), yn.g_2.b())

        // Weighted spacer pushes the transactions label to the end
        toolbar.b(yn.m_2.a(toolbar), 0, 1, 1.0f)

        val transactions = yn.b_2.a_5.f().invoke(ankoInternals.e(ankoInternals.d(toolbar), 0))
        transactions.background = transactions.itemBackground {
            radius = yn.i_2.d(transactions.context, 40.0f)
        }
        yn.h_2.f(transactions, R.style.TextViewAppearance_Medium)
        yn.k_2.h(transactions, R.string.wallet_transactions_label)
        yn.h_2.g(transactions, R.color.blueGray4)
        yn.h_2.c(transactions, yn.i_2.c(transactions.context, 8))
        transactions.onPress {
            callback.onTransactionsClick()
        }
        ankoInternals.c(toolbar, transactions)
        // Params are built here rather than through toolbar.a so that a margin can be added.
        // marginEnd follows layout direction, so in RTL it lands on the left.
        val transactionsParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(yn.g_2.b(), yn.g_2.b())
        transactionsParams.marginEnd = yn.i_2.c(toolbar.context, 8)
        transactions.layoutParams = transactionsParams

        ankoInternals.c(root, toolbar)
        root.a(toolbar, yn.g_2.a(), yn.i_2.c(root.context, 56))

        val shadowLine = yn.b_2.a_5.g().invoke(ankoInternals.e(ankoInternals.d(root), 0))
        yn.k_2.b(shadowLine, R.drawable.bg_shadow_bottom)
        // The shadow starts fully transparent, so nothing shows until its alpha is raised through
        // shadowView.
        shadowLine.alpha = 0.0f
        ankoInternals.c(root, shadowLine)
        // The shadowView getter reads this field, so it must not be used before init has run.
        shadow = root.a(shadowLine, yn.g_2.a(), yn.i_2.c(root.context, 6))

        ankoInternals.b(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(yn.g_2.a(), yn.g_2.b())
        // rootView is a val and is set once, after every child has been added.
        rootView = root
    }
}
