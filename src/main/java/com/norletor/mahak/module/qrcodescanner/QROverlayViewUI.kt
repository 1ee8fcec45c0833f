/*
 * Builds, in code, the overlay drawn over a QR scanner: a headline title with a QR icon above its
 * text, a round torch button, and a spinner with a wait message. The whole view tree is created
 * once, while the instance is constructed, inside the rootView initializer. That initializer also
 * fills the three lateinit fields, which are how callers reach the title, torch and progress
 * views. Each of those views starts hidden, so the owning code decides when to show them.
 */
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
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class QROverlayViewUI(
    context: Context
): MembersSection(context) {
    /**
     * Assigned only inside the rootView initializer below, so all three fields are set by the time
     * the constructor returns.
     */
    lateinit var titleTextView: TextView
    lateinit var torchImageView: ImageView
    lateinit var progressView: ViewGroup
    /**
     * Returns the single root built at construction rather than inflating a new tree.
     */
    override fun getContentView(): View {
        return rootView
    }

    /**
     * Runs after the lateinit declarations above, in declaration order, and yields a FrameLayout
     * whose children overlap at their own gravities.
     */
    private val rootView: View = run {
        // 48 dp, converted to pixels, is shared so the torch button and the spinner are the same
        // square size.
        val buttonSize = context.dip(48)
        val frameFactory: (Context) -> _FrameLayout = AnkoFactories.FRAME_LAYOUT
        val root = frameFactory(AnkoInternals.wrapContextIfNeeded(context, 0))

        // Title with the QR icon above the text, pinned to the top center
        val title = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        title.ellipsize = TextUtils.TruncateAt.END
        title.gravity = Gravity.CENTER
        title.compoundDrawablePadding = title.context.dip(16)
        title.horizontalPadding = title.context.dip(24)
        title.verticalPadding = title.context.dip(8)
        // With end ellipsizing, a long title shows at most two lines and ends in an ellipsis
        // instead of growing down the screen.
        title.maxLines = 2
        title.visibility = View.GONE
        title.textAppearance = R.style.TextAppearance_AppCompat_Headline
        title.textColorResource = R.color.white
        // Tints the top compound drawable white to match the white text.
        title.supportCompoundDrawablesTintList = ColorStateList.valueOf(Color.WHITE)
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            ResourceUtils.getDrawable(context, R.drawable.ic_vector_qr_code),
            null, null
        )
        AnkoInternals.addView(root, title)
        // The layout params are replaced after the view is added, so the FrameLayout gravity
        // applies rather than the defaults that adding gave it.
        title.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        titleTextView = title

        // Round torch button in the top end corner
        val torch = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0), null, 0)
        // The circle is filled with the blueGray1 color and sized by the 48 dp square params set
        // below.
        torch.background = DrawableFactory.circleDrawable(torch) {
            setColorRes(R.color.blueGray1)
        }
        torch.visibility = View.GONE
        AnkoInternals.addView(root, torch)
        torch.layoutParams = FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.TOP or Gravity.END
            // Keeps the button 12 dp away from the top and end edges.
            this.margin = root.context.dip(12)
        }
        torchImageView = torch

        // Centered spinner with a wait message
        val progressLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)) as _LinearLayout
        progressLayout.visibility = View.GONE
        progressLayout.gravity = Gravity.CENTER
        val progressBar = MaterialProgressBarFactory(0f, true, 0f, false)
            .invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(progressLayout), 0)) as MaterialProgressBar
        // Uses the same blueGray1 color as the wait text, so the spinner and its message match.
        progressBar.indeterminateTintList =
            ColorStateList.valueOf(ColorResolver.getColor(progressBar, R.color.blueGray1))
        AnkoInternals.addView(progressLayout, progressBar)
        progressBar.layoutParams = LinearLayout.LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.CENTER
        }
        val waitText = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(progressLayout), 0))
        waitText.textAppearance = R.style.TextAppearance_AppCompat_Subhead
        waitText.gravity = Gravity.CENTER
        waitText.ellipsize = TextUtils.TruncateAt.END
        waitText.maxLines = 1
        waitText.horizontalPadding = waitText.context.dip(24)
        waitText.topPadding = waitText.context.dip(4)
        waitText.textResource = R.string.please_wait
        waitText.textColorResource = R.color.blueGray1
        AnkoInternals.addView(progressLayout, waitText)
        // Full width with centered gravity keeps the single-line message centered under the
        // spinner.
        progressLayout.lparams(waitText, matchParent, wrapContent)
        AnkoInternals.addView(root, progressLayout)
        // Full width but only as tall as its content, so the FrameLayout center gravity places the
        // spinner block in the vertical middle.
        progressLayout.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
            gravity = Gravity.CENTER
        }
        progressView = progressLayout

        AnkoInternals.addView(context, root)
        // Makes the overlay fill its parent, so the top-pinned title and torch reach the screen
        // edges.
        root.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        root
    }
}
