/*
 * Builds one row for a UserAccount, made of a circular avatar, the full name above a parent or
 * child label, and then an action. Parent accounts show a "select" text and all other accounts
 * show a remove icon. Both conditions read the same isParent flag, so exactly one action is
 * visible per row. Select calls the PositionListener's onPositionChanged and remove calls its
 * onDurationChanged, each with the account's userId. Account data is read only once, during init.
 */
package com.norletor.mahak.view.user

import profile.getAccountLabelRes
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import app.country.PositionListener
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.model.UserAccount
import ui.ripple.RoundedDrawable
import drawables.circleDrawable
import extensions.setOnClickHandler
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import theme.R
import app.ui.widget.RoundedImageView
import design.R as DesignR

class UserAccountItemUI(
    context: Context,
    private val userAccount: UserAccount,
    private val callback: PositionListener,
) : BaseAnkoView(context) {
    private val rootView: View

    override fun createView(): View = rootView

    companion object {

        /**
         * Fills the avatar's circular background with the accent color.
         */
        private fun applyCircleColor(ui: UserAccountItemUI, icon: RoundedDrawable) = icon.setFillColor(ui.getColorAccent())

        /**
         * Passes the userId to the listener rather than a list position.
         */
        private fun onSelectClick(ui: UserAccountItemUI, v: View) = ui.callback.onPositionChanged(ui.userAccount.userId)

        private fun onRemoveClick(ui: UserAccountItemUI, v: View) = ui.callback.onDurationChanged(ui.userAccount.userId)
    }

    init {
        val dp8 = context.dip(8)
        // Sets the avatar to 42dp square, with an 8dp margin on every side.
        val dp42 = context.dip(42)
        rootView = context.linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            padding = dp8
            ankoView({ RoundedImageView(it) }, 0) {
                background = circleDrawable { applyCircleColor(this@UserAccountItemUI, this) }
                setCircle(true)
                // The 5dp padding keeps the accent-filled circle visible as a band around the
                // image.
                padding = dip(5)
                val url = userAccount.avatar
                // Coil loads the avatar URL asynchronously, showing the account label resource
                // while loading and again if the load fails.
                load(url) {
                    placeholder(getAccountLabelRes(userAccount))
                    error(getAccountLabelRes(userAccount))
                }
            }.lparams(dp42, dp42) {
                margin = dp8
            }
            // Zero width with weight 1 lets the text column take the space left between the avatar
            // and the action.
            verticalLayout {
                horizontalPadding = dp8
                ankoView({ AppCompatTextView(it) }, 0) {
                    isSingleLine = true
                    textSize = 16f
                    text = userAccount.fullName
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, 0) {
                    isSingleLine = true
                    textSize = 12f
                    // The same isParent flag also decides which action control appears further
                    // along this row.
                    textResource =
                        if(userAccount.isParent) DesignR.string.parent_account else DesignR.string.child_account
                    textColorResource = R.color.secondary_text
                }.lparams(wrapContent, wrapContent)
            }.lparams(0, wrapContent, 1f)
            ankoView({ AppCompatTextView(it) }, 0) {
                isSingleLine = true
                textSize = 16f
                textResource = DesignR.string.select_account
                horizontalPadding = dp8
                textColorResource = R.color.secondary_text
                // Shown only for parent accounts, which makes it the opposite of the remove icon.
                visibility = if(userAccount.isParent) View.VISIBLE else View.GONE
                setOnClickHandler { v -> onSelectClick(this@UserAccountItemUI, v) }

            }.lparams(wrapContent, wrapContent)

            // Added without an lparams call, so it uses the layout's default params.
            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                imageResource = R.drawable.ic_remove
                // Tints the remove icon with the same accent color used for the avatar background.
                supportImageTintList = ColorStateList.valueOf(getColorAccent())
                padding = dp8
                setOnClickHandler { v -> onRemoveClick(this@UserAccountItemUI, v) }
                // Shown only for accounts that are not parents.
                visibility = if (!userAccount.isParent) View.VISIBLE else View.GONE
            }
        }.apply {
            // The root has no parent yet, so it gets explicit params of full width and wrapped
            // height.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }
}
