package com.norletor.mahak.view.main

import ui.ripple.RoundedDrawable
import ripple.createRoundedDrawable
import Ei.A0_2
import Ei.F0_2
import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import app.viewmodel.AgePageViewModel
import Gi.a_2
import X4.D_2
import app.imageload.g_2
import app.imageload.l_2
import profile.accountLabelRes
import app.ui.widget.RoundedImageView
import data.DataFlags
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

/**
 * An empty lambda goes to ToolbarPageUI; the avatar, QR and optional log buttons each call
 * ActivityMain directly instead.
 */
class ToolbarMainUI(context: Context, viewModel: AgePageViewModel) : ToolbarPageUI(context, {}) {

    private val avatarBackground: RoundedDrawable = context.createRoundedDrawable()
    private val avatarDefaultColor: Int = context.getColorFromAttr(R.attr.avatarBackgroundColor)

    private lateinit var imgAvatar: AppCompatImageView
    private lateinit var imgQrCode: AppCompatImageView
    private lateinit var shadow: View

    private val root: View

    override fun getToolbarView(): View {
        return shadow
    }

    init {
        val p8 = s0_2.c(context, 8)
        val avatarFrameSize = s0_2.c(context, 36)
        val avatarSize = s0_2.c(context, 32)

        val container: F0_2 = d_2.g()(a_2.e(context, 0))

        val toolbar: F0_2 = d_2.g()(a_2.e(a_2.d(container), 0))
        toolbar.background = toolbarBackground
        applyToolbarStyle(toolbar)

        val row: F0_2 = l0_2.I()(a_2.e(a_2.d(toolbar), 0))
        row.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(row, p8)
        row.minimumHeight = s0_2.c(row.context, 56)

        //Avatar
        val avatarFrame: A0_2 = l0_2.G()(a_2.e(a_2.d(row), 0))
        avatarFrame.background = avatarBackground
        val avatar = RoundedImageView(a_2.e(a_2.d(avatarFrame), 0))
        avatar.setRadius(s0_2.e(avatar.context, avatarSize))
        avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        a_2.c(avatarFrame, avatar)
        val avatarParams = FrameLayout.LayoutParams(avatarSize, avatarSize)
        avatarParams.gravity = Gravity.CENTER
        avatar.layoutParams = avatarParams
        imgAvatar = avatar

        // The safe cast turns the click into a no-op whenever the context is not an ActivityMain.
        avatarFrame.setDebouncedClickListener{
            (context as? ActivityMain)?.onProfileButtonClick()
        }
        a_2.c(row, avatarFrame)
        val avatarFrameParams = LinearLayout.LayoutParams(avatarFrameSize, avatarFrameSize)
        avatarFrameParams.marginStart = p8
        avatarFrame.layoutParams = avatarFrameParams


        //Logo
        val logoFrame: A0_2 = l0_2.G()(a_2.e(a_2.d(row), 0))
        val logo = AppCompatImageView(a_2.e(a_2.d(logoFrame), 0), null, 0)
        // Every new logo url starts a fresh image request into the same view.
        logoState.observe { _: String, url: String ->
            D_2.a(logo.context).c(l_2.v(g_2.a_2(logo.context).d(url), logo).b())
        }
        a_2.c(logoFrame, logo)
        val logoParams = FrameLayout.LayoutParams(p0_2.b(), s0_2.c(logoFrame.context, 42))
        logoParams.gravity = Gravity.CENTER
        logo.layoutParams = logoParams
        a_2.c(row, logoFrame)
        // Weight 1 gives the logo frame all the width left after the avatar and buttons, which
        // pushes the buttons to the end of the row.
        row.b(logoFrame, 0, p0_2.b(), 1.0f)


        //Notifications
        if(DataFlags.isLogEnabled()){
            val theme = R.style.ToolbarIconButton
            val logButton = AppCompatImageView(a_2.e(a_2.d(row), theme), null, theme)
            v0_2.d(logButton, R.drawable.ic_notification_black2)
            logButton.setPadding(p8, p8, p8, p8)

            logButton.setDebouncedClickListener {
                (context as? ActivityMain)?.showLog()
            }
            a_2.c(row, logButton)
        }

        val theme = R.style.ToolbarIconButton
        val qrButton = AppCompatImageView(a_2.e(a_2.d(row), theme), null, theme)
        v0_2.d(qrButton, R.drawable.ic_qr_code_2)
        qrButton.setPadding(p8, p8, p8, p8)

        qrButton.setDebouncedClickListener{
            (context as? ActivityMain)?.launchBarcodeScanner()
        }
        a_2.c(row, qrButton)
        imgQrCode = qrButton

        a_2.c(toolbar, row)
        toolbar.a(row, p0_2.a(), p0_2.b())

        toolbar.addUI(AudioStickyUI(context))

        // The reported height is the toolbar's full laid-out height, which also covers the
        // AudioStickyUI added to it; for example, top 0 and bottom 168 report 168.
        toolbar.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            updateToolbarHeight(bottom - top)
        }

        a_2.c(container, toolbar)
        container.a(toolbar, p0_2.a(), p0_2.b())

        val shadowView: View = U.L0()(a_2.e(a_2.d(container), 0))
        v0_2.b(shadowView, R.drawable.toolbar_shadow)
        // The shadow starts fully transparent but still takes its place in the layout.
        shadowView.alpha = 0f
        a_2.c(container, shadowView)
        shadow = container.a(shadowView, p0_2.a(), s0_2.c(container.context, 6))

        (context as? ActivityMain)?.let { activity ->
            activity.viewModel.observePage(activity, ::updateUserData)
        }

        a_2.b(context, container)
        container.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        root = container
    }

    override fun createView(): View {
        return root
    }

    private fun updateUserData(userAccount: UserAccount?) {
        // With no account, the avatar is cleared and the frame goes back to the theme's avatar
        // colour.
        if (userAccount == null) {
            imgAvatar.setImageDrawable(null)
            avatarBackground.setFillColor(avatarDefaultColor)
            return
        }

        // Guests get a fixed icon. Other accounts load their avatar url, with accountLabelRes
        // given to the request builder.
        if(userAccount.isGuest) {
            v0_2.d(imgAvatar, R.drawable.ic_guest_black2)

        }else{
            val imageLoader = D_2.a(imgAvatar.context)
            val builder = l_2.v(g_2.a_2(imgAvatar.context).d(userAccount.avatar), imgAvatar)
            l_2.f(builder, userAccount.accountLabelRes)
            l_2.h(builder, userAccount.accountLabelRes)
            imageLoader.c(builder.b())
        }
        // Parent accounts get colorPrimary2 behind the avatar; every other account, guests
        // included, gets the theme's avatar colour.
        avatarBackground.setFillColor(if (userAccount.isParent) this.colorPrimary2 else this.avatarDefaultColor)
    }

}
