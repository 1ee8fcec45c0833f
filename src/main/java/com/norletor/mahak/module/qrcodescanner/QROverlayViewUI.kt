package com.norletor.mahak.module.qrcodescanner

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import drawable.DrawableFactory
import ir.afraapps.gviews.progressbar.MaterialProgressBar
import ir.yadgirinovin.R
import resources.ColorResolver
import resources.ResourceUtils
import ui.MembersSection
import widget.MaterialProgressBarFactory
import yn.c_2
import yn.g_2
import yn.h_2
import yn.i_2
import yn.k_2
import yn.p_2
import yn.u_2
import zn.a_2

class QROverlayViewUI(
    context: Context
): MembersSection(context) {
    lateinit var titleTextView: TextView
    lateinit var torchImageView: ImageView
    lateinit var progressView: ViewGroup
    override fun getContentView(): View {
        // Always returns the one view built at construction, never a new one.
        return rootView
    }

    /**
     * Building this also assigns titleTextView, torchImageView and progressView, so those lateinit
     * properties are set once the constructor returns.
     */
    private val rootView: View = run {
        // The torch button and the progress spinner share this size, so both stay the same square.
        val buttonSize = i_2.c(context, 48)
        val frameFactory: (Context) -> p_2 = c_2.a_5.a()
        val root = frameFactory(a_2.e(context, 0))

        // Title with the QR icon above the text, pinned to the top center
        val title = AppCompatTextView(a_2.e(a_2.d(root), 0))
        title.ellipsize = TextUtils.TruncateAt.END
        title.gravity = Gravity.CENTER
        title.compoundDrawablePadding = i_2.c(title.context, 16)
        h_2.c(title, i_2.c(title.context, 24))
        h_2.j(title, i_2.c(title.context, 8))
        // Long titles stop at two lines, with the overflow cut off by an ending ellipsis.
        title.maxLines = 2
        // The title, torch and progress views all start hidden; callers must set their visibility
        // to show them.
        title.visibility = View.GONE
        h_2.f(title, R.style.TextAppearance_AppCompat_Headline)
        h_2.g(title, R.color.white)
        // Tints the QR icon white to match the white title text.
        title.supportCompoundDrawablesTintList = ColorStateList.valueOf(Color.WHITE)
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            ResourceUtils.getDrawable(context, R.drawable.ic_vector_qr_code),
            null, null
        )
        a_2.c(root, title)
        title.layoutParams = FrameLayout.LayoutParams(g_2.b(), g_2.b()).apply {
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        titleTextView = title

        // Round torch button in the top end corner
        val torch = AppCompatImageView(a_2.e(a_2.d(root), 0), null, 0)
        // The circle background fills the square buttonSize bounds, so the button is drawn round.
        torch.background = DrawableFactory.circleDrawable(torch) {
            setColorRes(R.color.blueGray1)
        }
        torch.visibility = View.GONE
        a_2.c(root, torch)
        torch.layoutParams = FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.TOP or Gravity.END
            g_2.d(this, i_2.c(root.context, 12))
        }
        torchImageView = torch

        // Centered spinner with a wait message
        val progressLayout = yn.a_2.a_5.a().invoke(a_2.e(a_2.d(root), 0)) as u_2
        progressLayout.visibility = View.GONE
        progressLayout.gravity = Gravity.CENTER
        val progressBar = MaterialProgressBarFactory(0f, true, 0f, false)
            .invoke(a_2.e(a_2.d(progressLayout), 0)) as MaterialProgressBar
        progressBar.indeterminateTintList =
            ColorStateList.valueOf(ColorResolver.getColor(progressBar, R.color.blueGray1))
        a_2.c(progressLayout, progressBar)
        progressBar.layoutParams = LinearLayout.LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.CENTER
        }
        val waitText = AppCompatTextView(a_2.e(a_2.d(progressLayout), 0))
        h_2.f(waitText, R.style.TextAppearance_AppCompat_Subhead)
        waitText.gravity = Gravity.CENTER
        waitText.ellipsize = TextUtils.TruncateAt.END
        // The wait message stays on one line and is cut at the end if too long.
        waitText.maxLines = 1
        h_2.c(waitText, i_2.c(waitText.context, 24))
        h_2.i(waitText, i_2.c(waitText.context, 4))
        k_2.h(waitText, R.string.please_wait)
        h_2.g(waitText, R.color.blueGray1)
        a_2.c(progressLayout, waitText)
        progressLayout.a(waitText, g_2.a(), g_2.b())
        a_2.c(root, progressLayout)
        progressLayout.layoutParams = FrameLayout.LayoutParams(g_2.a(), g_2.b()).apply {
            gravity = Gravity.CENTER
        }
        progressView = progressLayout

        a_2.b(context, root)
        root.layoutParams = ViewGroup.LayoutParams(g_2.a(), g_2.a())
        root
    }
}
