/*
 * Builds a full-screen overlay for a QR scanner with three children that all start hidden. A bold
 * title with an icon above it sits at the top centre, a round torch button sits in the top end
 * corner, and a centred row pairs a spinner with a one-line message. The title, torch and progress
 * views are public lateinit fields assigned during init, so other code can change their text,
 * icons and visibility once the object exists. createView returns the root built in init.
 */
package com.norletor.mahak.module.qrcodescanner.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import compat.ColorResolver
import drawables.circleDrawable
import dsl.appCompatImageView
import dsl.appCompatTextView
import dsl.applyFont
import dsl.applyTypeface
import dsl.dp
import dsl.endMargin
import dsl.frameContainer
import dsl.linearContainer
import dsl.matchParent
import dsl.progressBar
import dsl.setPaddingAll
import dsl.setPaddingHorizontal
import dsl.setPaddingVertical
import dsl.setTextColorRes
import dsl.wrapContent
import extensions.getDrawableCompat
import app.ui.ColorRes
import app.ui.DrawableRes
import app.data.ResourceIds
import typography.FontStyles
import app.ui.base.BaseAnkoView

class QROverlayViewUI(context: Context) : BaseAnkoView(context) {
    lateinit var titleTextView: TextView
    lateinit var torchImageView: ImageView
    lateinit var progressView: ViewGroup

    override fun createView(): View = root

    val root: View

    init {
        // Shared 48dp size for both the torch button and the spinner, so the two always match.
        val margin48: Int = context.dp(48)

        root = context.frameContainer {

            //region messageText
            titleTextView = appCompatTextView {
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER
                compoundDrawablePadding = dp(16)
                // Order matters here: all four sides get 24dp, then the next call overwrites only
                // top and bottom. The result is 24dp left and right, 8dp top and bottom.
                setPaddingAll(dp(24))
                setPaddingVertical(dp(8))
                maxLines = 2
                visibility = View.GONE
                applyTypeface(FontStyles.bold2)
                setTextColorRes(ColorRes.overlayTitleText)
                // Tints the compound drawables white, so the title icon renders white whatever its
                // own colours are.
                setSupportCompoundDrawablesTintList(ColorStateList.valueOf(Color.WHITE))
                // Relative slots run start, top, end, bottom, so the icon sits above the text with
                // the 16dp compound padding between them.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, context.getDrawableCompat(DrawableRes.overlayTitleIcon),
                    null, null
                )
            }.lparams(
                width = wrapContent,
                height = wrapContent,
                init = {
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }
            )
            //endregion messageText

            //region torchButton
            torchImageView = appCompatImageView {
                background = circleDrawable {
                    fillColorRes = ColorRes.overlayAccent
                }
                visibility = View.GONE
            }.lparams(width = margin48, height = margin48) {
                // END and endMargin follow layout direction, so in right-to-left layouts the
                // button moves to the left edge, 12dp in from it.
                gravity = Gravity.END or Gravity.TOP
                endMargin = dp(12)
            }
            //endregion torchButton

            //region Progress View
            progressView = linearContainer {
                visibility = View.GONE
                gravity = Gravity.CENTER

                progressBar {
                    indeterminateTintList = ColorResolver.getColorStateList(context, ColorRes.overlayAccent)
                }.lparams(width = margin48, height = margin48) {
                    gravity = Gravity.CENTER
                }
                //textView
                appCompatTextView {
                    applyTypeface(FontStyles.medium)
                    gravity = Gravity.CENTER
                    ellipsize = TextUtils.TruncateAt.END
                    maxLines = 1
                    // As with the title, the later call wins: 24dp on all sides, then 4dp left and
                    // right. The result keeps 24dp top and bottom.
                    setPaddingAll(dp(24))
                    setPaddingHorizontal(dp(4))
                    applyFont(ResourceIds.progressMessage)
                    setTextColorRes(ColorRes.overlayAccent)
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.CENTER
            }
            //endregion Progress View
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }
}
