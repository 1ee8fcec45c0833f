/*
 * Builds, once in the constructor, a full-screen recording advice layout: a cropped hero image, a
 * title above a wrapping grid of four icon-and-label items, a rounded confirm button at the
 * bottom, and a toolbar holding only a close icon. Every view is a child of one FrameLayout, so
 * children added later draw over earlier ones. Tapping confirm reports to the given
 * RecordingCallback. The close icon triggers a back press on the context. createView hands back
 * the root that was already built.
 */
package com.norletor.mahak.view.recording

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import callbacks.RecordingCallback
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import app.ui.StringRes
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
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

/**
 * The callback is used only by the confirm button's click listener, and the context supplies every
 * view and every dp conversion.
 */
class FragmentRecordingAdviceUI(
    context: Context,
    callback: RecordingCallback
) : BaseAnkoView(context) {

    /**
     * Assigned exactly once in init and returned by createView on every call, so all callers get
     * the same view tree.
     */
    private val rootView: View

    init {
        // These values are converted from dp to pixels once, here; at density 2.0, for example,
        // 130dp becomes 260px.
        val contentPadding = context.dip(8)
        val gridSpacing = context.dip(16)
        val itemWidth = context.dip(130)

        rootView = context.frameLayout {

            // 1. Hero illustration, cropped to its bottom-center part and spanning the full width.
            ankoView({ ScalableImageView(it) }, theme = 0) {
                imageResource = DrawableRes.heroBackground
                // MATRIX makes ImageView draw through its image matrix instead of a built-in fit
                // or center mode, so its own scaling does not override the crop setting.
                scaleType = ImageView.ScaleType.MATRIX
                setCropType(ScalableImageView.CropType.CENTER_BOTTOM)
            }.lparams(matchParent, wrapContent)

            // 2. Content block: title followed by a wrapping grid of four icon/label items.
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = StyleRes.titleText
                    textSize = 32f
                    textColor = primaryColor()
                    gravity = Gravity.CENTER
                    textResource = StringRes.recordingAdviceTitle
                }.lparams(wrapContent, wrapContent)

                val flexboxContainer = FlexboxLayout(context).apply {
                    flexWrap = FlexWrap.WRAP
                    alignItems = AlignItems.CENTER

                    // Indices run from 1 to 4 because until excludes 5, so each else branch below
                    // serves index 4. Each item is 130dp wide with a 16dp margin on every side, or
                    // 162dp across. A 360dp-wide row holds two items (324dp) but not three
                    // (486dp), so the four items wrap into two rows of two.
                    for (index in 1 until 5) {
                        val item = LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.CENTER_HORIZONTAL

                            imageView {
                                imageResource = when (index) {
                                    1 -> DrawableRes.adviceFirstIcon
                                    2 -> DrawableRes.adviceSecondIcon
                                    3 -> DrawableRes.adviceThirdIcon
                                    else -> DrawableRes.adviceFourthIcon
                                }
                            }

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textSize = 16f
                                textColorResource = ColorRes.bodyText
                                gravity = Gravity.CENTER
                                textResource = when (index) {
                                    1 -> StringRes.recordingAdviceFirst
                                    2 -> StringRes.recordingAdviceSecond
                                    3 -> StringRes.recordingAdviceThird
                                    else -> StringRes.recordingAdviceFourth
                                }
                            }
                        }
                        // The item is added with addView rather than an Anko lparams call, so it
                        // needs explicit FlexboxLayout params; the margin spaces both neighbouring
                        // items and rows.
                        addView(item, FlexboxLayout.LayoutParams(itemWidth, wrapContent).apply {
                            margin = gridSpacing
                        })
                    }
                }

                // The grid sits under the title with a gap of its own.
                addView(flexboxContainer, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    topMargin = gridSpacing
                })
            }.lparams(matchParent, wrapContent) {
                // 100dp clears the 56dp toolbar only while the status-bar margin above the toolbar
                // is under 44dp; a larger margin makes the toolbar reach into this block.
                topMargin = dip(100)
            }

            // 3. Round confirm button at the bottom center.
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                // Inside the lambda, this is the RoundedDrawable, and the text view is the outer
                // receiver that applyRoundBackground extends.
                background = createRoundedDrawableOf {
                    applyRoundBackground(this)
                }
                gravity = Gravity.CENTER
                minHeight = dip(56)
                minWidth = dip(168)
                textSize = 18f
                textColor = primaryColor()
                textResource = StringRes.recordingAdviceConfirm
                setDebouncedClickListener {
                    callback.onAdviceConfirmed()
                }
            }.lparams(wrapContent, wrapContent) {
                // The button is pinned 48dp above the frame's lower edge, so it draws over any
                // part of the content block that reaches down that far.
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(48)
            }

            // 4. Toolbar with a close icon only, placed below the status bar.
            linearLayout {
                padding = contentPadding
                gravity = Gravity.CENTER_VERTICAL

                val buttonStyle = StyleRes.toolbarButton
                ankoView({ AppCompatImageView(it, null, buttonStyle) }, theme = buttonStyle) {
                    imageResource = DrawableRes.closeIcon
                    setPadding(contentPadding, contentPadding, contentPadding, contentPadding)
                    // This is the toolbar's only action; it goes back through the context and does
                    // not use the callback.
                    setOnClickHandler {
                        context.invokeBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56)) {
                topMargin = context.getStatusBarHeight()
            }
        }.apply {
            // The root has no parent when it is built, so it carries its own match-parent params
            // for whatever container later attaches it.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * A 28dp radius is half of the button's 56dp minimum height, so at that height both ends are
     * full semicircles; a 3dp stroke in the primary color surrounds a white fill.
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
     * Returns the tree built in init rather than building a new one.
     */
    override fun createView() = rootView
}
