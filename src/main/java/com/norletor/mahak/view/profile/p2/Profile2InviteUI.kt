/*
 * Builds a rounded invite card with an icon, a bold title-and-value line and a description, and
 * shows it only to eligible users. The view is built once in init, starts hidden, and is returned
 * by createView. onUserUpdated switches its visibility on each user change. A tap shares the
 * user's presenter code through ShareCodeHelper, but only when the hosting context is a
 * FragmentActivity and the user has a code.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.data.NetworkMonitor
import app.data.ResourceIds
import branding.BrandColors
import branding.BrandDrawables
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.view.profile.ShareCodeHelper
import extensions.setDebouncedClickListener
import layoutdsl.DimensionUtils
import layoutdsl.LayoutSizes
import layoutdsl.appCompatImageView
import layoutdsl.backgroundRes
import layoutdsl.font
import layoutdsl.imageRes
import layoutdsl.isBold
import layoutdsl.linearLayout
import layoutdsl.textColorRes
import layoutdsl.textView
import layoutdsl.verticalLayout
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import widget.roundedFrameLayout

class Profile2InviteUI(
    context: Context,
) : Profile2BaseUI(context) {

    private val rootView: View

    override fun createView(): View {
        return rootView
    }

    init {
        val regularMargin = DimensionUtils.dp(context, 16)
        val iconSize = DimensionUtils.dp(context, 64)
        val cornerRadius = DimensionUtils.dpFloat(context, 20f)

        val layoutRoot = context.roundedFrameLayout {
            borderSize = 1f
            radius = cornerRadius
            // Starts GONE, so the card stays hidden until onUserUpdated decides it should show.
            visibility = View.GONE

            linearLayout {
                // The pressed background uses the same corner radius as the frame, so its outline
                // matches the rounded border.
                background = createPressedDrawable(DrawableRes.INVITE_BACKGROUND, cornerRadius)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(regularMargin, regularMargin, regularMargin, regularMargin)
                setDebouncedClickListener {
                    onInviteClicked(context)
                }

                appCompatImageView {
                    backgroundRes = DrawableRes.INVITE_ICON_BACKGROUND
                    supportBackgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(this.context, BrandColors.INVITE_ICON_TINT)
                    )
                    imageRes = BrandDrawables.IC_INVITE
                }.lparams(iconSize, iconSize) {
                    marginEnd = regularMargin
                }

                verticalLayout {
                    textView {
                        font = StringRes.LABEL
                        textSize = 14f
                        isBold = true
                        // Passes colorAccent and both the title and value strings to
                        // setLabelValue, which fills this single text view.
                        setLabelValue(
                            this, colorAccent,
                            context.getString(ResourceIds.INVITE_TITLE),
                            context.getString(ResourceIds.INVITE_VALUE),
                        )
                    }

                    textView {
                        font = StringRes.LABEL
                        textSize = 11f
                        isBold = true
                        textColorRes = ColorRes.TEXT_SECONDARY
                        // The description format string receives the app name as its argument.
                        text = context.getString(ResourceIds.INVITE_DESCRIPTION, context.getString(ResourceIds.APP_NAME))
                    }
                }.lparams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT)
            }.lparams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT)

        }

        rootView = layoutRoot.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

    }

    override fun onUserUpdated(user: UserData?) {
        // Visible only when every condition holds: the MAHENOO flavor name differs from the
        // literal, the user exists, is not a guest, is a parent, and has a non-empty mobile. For
        // example, a guest makes isVisible false, which sets the card to GONE.
        createView().isVisible =
            "Yadovin" != NetworkMonitor.AppFlavor.MAHENOO.flavorName
                    && user != null
                    && !user.isGuest
                    && user.isParent
                    && !user.mobile.isNullOrEmpty()
    }

    /**
     * Does nothing when the context is not a FragmentActivity, when the user is null, or when
     * getPresenterCode returns null. The share dialog needs both the activity and the code.
     */
    private fun onInviteClicked(context: Context) {
        (context as? FragmentActivity)?.let { activity ->
            this.user
                 ?.getPresenterCode()
                 ?.let { presenterCode ->
                    ShareCodeHelper.INSTANCE.showShareDialog(activity, presenterCode)
                 }
        }
    }

}
