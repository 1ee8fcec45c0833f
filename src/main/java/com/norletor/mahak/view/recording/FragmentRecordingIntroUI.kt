/*
 * Builds, once in the constructor, a full-screen recording intro layout: a cropped hero image, a
 * stacked block with an icon, title, description, optional divider and note, a rounded start
 * button at the bottom, and a toolbar holding only a close icon. Every view is a child of one
 * FrameLayout, layered in the order it is added. The start button reports to the given
 * RecordingCallback. The close icon triggers a back press on the context. createView hands back
 * the root that was already built.
 */
package com.norletor.mahak.view.recording

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import callbacks.RecordingCallback
import app.data.NetworkMonitor
import app.ui.StringRes
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import app.ui.DrawableRes
import res.StyleRes
import ui.ripple.RoundedDrawable
import ripple.createRoundedDrawableOf
import cropview.CropImageView as ScalableImageView

class FragmentRecordingIntroUI(
    context: Context,
    callback: RecordingCallback
) : BaseAnkoView(context) {

    /**
     * Set once in init and shared by every createView call.
     */
    private val rootView: View

    init {
        val contentPadding = context.dip(8)
        // This 32dp value is used as padding on all four sides of the description and the note,
        // not as a margin.
        val largeMargin = context.dip(32)

        rootView = context.frameLayout {

            // 1. Hero illustration, cropped to its bottom-center part and spanning the full width.
            ankoView({ ScalableImageView(it) }, theme = 0) {
                imageResource = DrawableRes.heroBackground
                // MATRIX uses the image matrix instead of a built-in fit mode, so the
                // CENTER_BOTTOM crop is not overridden by ImageView's own scaling.
                scaleType = ImageView.ScaleType.MATRIX
                setCropType(ScalableImageView.CropType.CENTER_BOTTOM)
            }.lparams(matchParent, wrapContent)

            // 2. Content block: icon -> title -> description -> divider (flavor-dependent) -> note.
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL

                imageView {
                    imageResource = DrawableRes.introIcon
                }.lparams {
                    // Layout gravity START overrides the parent's CENTER_HORIZONTAL for this one
                    // child, so the icon sits 76dp from the start edge instead of centered.
                    marginStart = dip(76)
                    gravity = Gravity.START
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = StyleRes.titleText
                    textSize = 32f
                    textColor = primaryColor()
                    gravity = Gravity.CENTER
                    textResource = StringRes.recordingIntroTitle
                }.lparams(wrapContent, wrapContent) {
                    topMargin = contentPadding
                    horizontalMargin = dip(16)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    gravity = Gravity.CENTER
                    // The 32dp padding plus the 16dp horizontal margin keeps the description text
                    // 48dp in from each side of the block.
                    padding = largeMargin
                    textColorResource = ColorRes.bodyText
                    textResource = StringRes.recordingIntroDescription
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(16)
                    horizontalMargin = dip(16)
                }

                // The divider is left out for the "Yadovin" flavor.
                if ("Yadovin" != NetworkMonitor.AppFlavor.YARESTAN.flavorName) {
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        backgroundResource = DrawableRes.divider
                        // The tint is applied to the divider drawable set as the background, so
                        // the 58x5dp bar takes the primary color.
                        supportBackgroundTintList = ColorStateList.valueOf(primaryColor())
                    }.lparams(dip(58), dip(5)) {
                        topMargin = dip(16)
                        bottomMargin = contentPadding
                    }
                }

                // The note has padding but no margin, so its text sits 32dp in from the block's
                // edges, 16dp less than the description's.
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    gravity = Gravity.CENTER
                    padding = largeMargin
                    textColorResource = ColorRes.bodyText
                    textResource = StringRes.recordingIntroNote
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent)

            // 3. Round start button at the bottom center.
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                background = createRoundedDrawableOf {
                    applyRoundBackground(this)
                }
                // With no explicit textSize, the text size comes from the title appearance, unlike
                // the advice screen's fixed 18sp.
                textAppearance = StyleRes.titleText
                gravity = Gravity.CENTER
                minHeight = dip(56)
                minWidth = dip(168)
                textColor = primaryColor()
                textResource = StringRes.recordingIntroStart
                setDebouncedClickListener {
                    // This is the only place where the intro reports progress; the callback
                    // decides what follows.
                    callback.onIntroConfirmed()
                }
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(48)
            }

            // 4. Toolbar with a close icon only, added last so it is drawn above the content.
            linearLayout {
                padding = contentPadding
                gravity = Gravity.CENTER_VERTICAL

                val buttonStyle = StyleRes.toolbarButton
                ankoView({ AppCompatImageView(it, null, buttonStyle) }, theme = buttonStyle) {
                    imageResource = DrawableRes.closeIcon
                    setPadding(contentPadding, contentPadding, contentPadding, contentPadding)
                    // Closing bypasses the callback and goes back through the context instead.
                    setOnClickHandler {
                        context.invokeBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56)) {
                // Keeps the toolbar below the status bar instead of behind it.
                topMargin = context.getStatusBarHeight()
            }
        }.apply {
            // Gives the parentless root match-parent params so it fills whatever container
            // attaches it.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * A 28dp radius is half of the 56dp minimum height, so the button ends are semicircles at that
     * height, with a 3dp primary-color stroke around a white fill.
     */
    private fun AppCompatTextView.applyRoundBackground(roundDrawable: RoundedDrawable) {
        roundDrawable.apply {
            cornerRadius = context.dip(28f)
            strokeColor  = primaryColor()
            strokeWidth  = context.dip(3f)
            fillColor    = Color.WHITE
        }
    }

    /**
     * Returns the single tree built in init.
     */
    override fun createView() = rootView
}
