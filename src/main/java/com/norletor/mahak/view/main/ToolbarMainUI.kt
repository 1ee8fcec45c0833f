/*
 * Builds the main screen's toolbar as a vertical stack. The toolbar holds a row with a round
 * avatar, a centred logo, an optional notification button and a QR button, and an AudioStickyUI
 * sits under that row. A 6dp shadow strip below the toolbar starts fully transparent. Each button
 * click is passed on to ActivityMain only when the context is an ActivityMain. When it is, the
 * activity's view model sends account changes to updateUserData, which swaps the avatar image and
 * the fill colour of the shared rounded background. Logo URLs from logoState are loaded into the
 * logo view through Coil's singleton image loader.
 */
package com.norletor.mahak.view.main

import ui.ripple.RoundedDrawable
import ripple.createRoundedDrawable
import app.viewmodel.AgePageViewModel
import profile.accountLabelRes
import app.ui.widget.RoundedImageView
import app.data.AppPrefsObject
import styling.applyToolbarStyle
import extensions.addUI
import extensions.getColorFromAttr
import extensions.setDebouncedClickListener
import com.norletor.mahak.R
import com.norletor.mahak.model.UserAccount
import com.norletor.mahak.view.general.AudioStickyUI
import com.norletor.mahak.view.page.ToolbarPageUI

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target

class ToolbarMainUI(context: Context, viewModel: AgePageViewModel) : ToolbarPageUI(context, {}) {

    // This single drawable is the avatar frame's background; updateUserData recolours it in place.
    private val avatarBackground: RoundedDrawable = context.createRoundedDrawable()
    // The theme colour is read once, at construction, and is reused each time the account is null
    // or is not a parent.
    private val avatarDefaultColor: Int = context.getColorFromAttr(R.attr.avatarBackgroundColor)

    private lateinit var imgAvatar: AppCompatImageView
    private lateinit var imgQrCode: AppCompatImageView
    private lateinit var shadow: View

    private val root: View

    override fun getToolbarView(): View {
        return shadow
    }

    init {
        val p8 = context.dip(8)
        val avatarFrameSize = context.dip(36)
        // A 32dp avatar centred in a 36dp frame leaves a 2dp ring of avatarBackground on every
        // side: (36 - 32) / 2 = 2.
        val avatarSize = context.dip(32)

        val container: _LinearLayout = AnkoFactories.VERTICAL_LAYOUT(AnkoInternals.wrapContextIfNeeded(context, 0))

        val toolbar: _LinearLayout = AnkoFactories.VERTICAL_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0))
        toolbar.background = background
        applyToolbarStyle(toolbar)

        val row: _LinearLayout = AnkoFactories.LINEAR_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(toolbar), 0))
        row.gravity = Gravity.CENTER_VERTICAL
        row.horizontalPadding = p8
        row.minimumHeight = row.context.dip(56)

        //Avatar
        val avatarFrame: _FrameLayout = AnkoFactories.FRAME_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0))
        avatarFrame.background = avatarBackground
        val avatar = RoundedImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(avatarFrame), 0))
        avatar.setRadius(avatarSize.toFloat())
        avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        AnkoInternals.addView(avatarFrame, avatar)
        val avatarParams = FrameLayout.LayoutParams(avatarSize, avatarSize)
        avatarParams.gravity = Gravity.CENTER
        avatar.layoutParams = avatarParams
        imgAvatar = avatar

        avatarFrame.setDebouncedClickListener{
            (context as? ActivityMain)?.onProfileButtonClick()
        }
        AnkoInternals.addView(row, avatarFrame)
        val avatarFrameParams = LinearLayout.LayoutParams(avatarFrameSize, avatarFrameSize)
        avatarFrameParams.marginStart = p8
        avatarFrame.layoutParams = avatarFrameParams


        //Logo
        val logoFrame: _FrameLayout = AnkoFactories.FRAME_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0))
        val logo = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(logoFrame), 0), null, 0)
        // Every URL that logoState emits enqueues a new Coil request that targets the logo view;
        // the first callback value is ignored.
        logoState.observe { _: String?, url: String? ->
            SingletonImageLoader.get(logo.context).enqueue(ImageRequest.Builder(logo.context).data(url).target(logo).build())
        }
        AnkoInternals.addView(logoFrame, logo)
        val logoParams = FrameLayout.LayoutParams(wrapContent, logoFrame.context.dip(42))
        logoParams.gravity = Gravity.CENTER
        logo.layoutParams = logoParams
        AnkoInternals.addView(row, logoFrame)
        // Zero width with weight 1 makes the logo frame fill the space between the avatar and the
        // buttons on the right, and the logo is centred inside it.
        row.lparams(logoFrame, 0, wrapContent, 1.0f)


        //Notifications
        if(AppPrefsObject.isDbEnabled){
            val theme = R.style.ToolbarIconButton
            // The button style is applied both through the wrapped context and as the default
            // style attribute.
            val logButton = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), theme), null, theme)
            logButton.imageResource = R.drawable.ic_notification_black2
            logButton.setPadding(p8, p8, p8, p8)

            logButton.setDebouncedClickListener {
                (context as? ActivityMain)?.showLog()
            }
            AnkoInternals.addView(row, logButton)
        }

        val theme = R.style.ToolbarIconButton
        val qrButton = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), theme), null, theme)
        qrButton.imageResource = R.drawable.ic_qr_code_2
        qrButton.setPadding(p8, p8, p8, p8)

        qrButton.setDebouncedClickListener{
            (context as? ActivityMain)?.launchBarcodeScanner()
        }
        AnkoInternals.addView(row, qrButton)
        imgQrCode = qrButton

        AnkoInternals.addView(toolbar, row)
        toolbar.lparams(row, matchParent, wrapContent)

        // The audio strip goes inside the toolbar, under the icon row, so it shares the toolbar
        // background and counts toward the measured height.
        toolbar.addUI(AudioStickyUI(context))

        // currentHeight follows the toolbar's laid-out height on every layout pass; for example,
        // top 0 and bottom 168 give 168 pixels. The shadow strip is outside this height.
        toolbar.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            currentHeight = bottom - top
        }

        AnkoInternals.addView(container, toolbar)
        container.lparams(toolbar, matchParent, wrapContent)

        val shadowView: View = AnkoFactories.VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0))
        shadowView.backgroundResource = R.drawable.toolbar_shadow
        // The shadow starts invisible; its alpha is 0 until something else changes it.
        shadowView.alpha = 0f
        AnkoInternals.addView(container, shadowView)
        shadow = container.lparams(shadowView, matchParent, container.context.dip(6))

        (context as? ActivityMain)?.let { activity ->
            activity.viewModel.bindUserAccount(activity, ::updateUserData)
        }

        AnkoInternals.addView(context, container)
        container.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        root = container
    }

    override fun createView(): View {
        return root
    }

    // Runs only through the account binding made in init, and only when the context is an
    // ActivityMain. In any other context the avatar is never filled in.
    private fun updateUserData(userAccount: UserAccount?) {
        // With no account, the image is cleared and the frame returns to the default theme colour.
        if (userAccount == null) {
            imgAvatar.setImageDrawable(null)
            avatarBackground.setFillColor(avatarDefaultColor)
            return
        }

        if(userAccount.isGuest) {
            imgAvatar.imageResource = R.drawable.ic_guest_black2

        }else{
            // Only non-guest accounts load userAccount.avatar through Coil, with accountLabelRes
            // shown both while loading and if the load fails.
            val imageLoader = SingletonImageLoader.get(imgAvatar.context)
            val builder = ImageRequest.Builder(imgAvatar.context).data(userAccount.avatar).target(imgAvatar)
            builder.placeholder(userAccount.accountLabelRes)
            builder.error(userAccount.accountLabelRes)
            imageLoader.enqueue(builder.build())
        }
        // Parent accounts get colorAccent behind the avatar; every other account, guests
        // included, gets the theme's avatar colour.
        avatarBackground.setFillColor(if (userAccount.isParent) this.colorAccent else this.avatarDefaultColor)
    }

}
