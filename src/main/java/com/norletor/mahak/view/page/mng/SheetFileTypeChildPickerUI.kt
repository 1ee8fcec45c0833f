/*
 * Builds the larger five-choice variant of the file-type bottom sheet entirely in code and reports
 * each choice to pickCallback as an integer code. A full-screen backdrop view sits under a content
 * column that acts as the sheet, because lockableBehavior from the base class is attached to it.
 * The sheet is built once in init and starts hidden, and it is expanded by a posted call after
 * layout. The top row holds two fixed-size choices and the bottom row holds three equal-width
 * choices, and each choice invokes the callback with its own code.
 */
package com.norletor.mahak.view.page.mng

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.data.ResourceIds
import app.ui.DrawableRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ui.ripple.rippleDrawable

@Suppress("DEPRECATION", "UNUSED_PARAMETER")
class SheetFileTypeChildPickerUI(
    context: Context,
    pickCallback: (Int) -> Unit
) : SheetFileTypePickerUI(context, pickCallback) {

    private lateinit var contentLayout: ViewGroup
    /**
     * Assigned once in init, so every createView call returns the same tree.
     */
    override val rootView: View

    override fun createView(): View = rootView

    init {
        // Holds 4dp and is used only as the gap between each icon and its label.
        val margin10 = context.dip(4)
        // Each choice icon is ic1Size by ic2Size, which is 96dp wide by 80dp tall.
        val ic1Size = context.dip(96)
        val ic2Size = context.dip(80)

        val displayWidth = context.resources.displayMetrics.widthPixels
        val maxWidth = context.dip(334)
        // The width keeps 13dp free on each side and is capped at 334dp. For example, on a
        // 600px-wide screen at density 2.0 this gives min(600 - 52, 668) = 548px.
        val contentWidth = minOf(displayWidth - context.dip(13 * 2), maxWidth)

        rootView = context.coordinatorLayout {
            // This is deferred with post so the expand request reaches the behavior after the
            // sheet view is attached, since the behavior starts in STATE_HIDDEN.
            post { lockableBehavior.state = BottomSheetBehavior.STATE_EXPANDED }

            // Tapping outside the sheet hides it
            view {
                // Backdrop taps make no click sound. Setting the state to hidden dismisses the
                // sheet just as the close icon does.
                isSoundEffectsEnabled = false
                setOnClickHandler { lockableBehavior.state = BottomSheetBehavior.STATE_HIDDEN }
            }.lparams(matchParent, matchParent)

            contentLayout = verticalLayout {
                isSoundEffectsEnabled = false
                // The content is clickable so that taps on empty parts of the sheet are consumed
                // here and do not fall through to the backdrop, which would hide the sheet.
                isClickable = true
                gravity = Gravity.CENTER_HORIZONTAL

                verticalLayout {
                    backgroundResource = DrawableRes.sheetBackground
                    gravity = Gravity.CENTER_HORIZONTAL

                    imageView {
                        imageResource = DrawableRes.closeIcon
                        setOnClickHandler { hide() }
                    }.lparams(dip(32), dip(32)) {
                        gravity = Gravity.END
                        margin = dip(10)
                        topMargin = dip(8)
                    }

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL

                        verticalLayout {
                            background = rippleDrawable { cornerRadius = dip(15f) }
                            gravity = Gravity.CENTER_HORIZONTAL
                            // The top-start choice reports code 1. The codes do not follow screen
                            // order: top row 1 then 0, bottom row 2, 4, then 3.
                            setDebouncedClickListener { pickCallback(1) }

                            imageView {
                                imageResource = DrawableRes.topStartIcon
                            }.lparams(ic1Size, ic2Size)

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textResource = ResourceIds.topStartLabel
                                includeFontPadding = false
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = margin10
                            }
                        }.lparams(wrapContent, wrapContent) {
                            margin = dip(12)
                        }

                        verticalLayout {
                            background = rippleDrawable { cornerRadius = dip(15f) }
                            gravity = Gravity.CENTER_HORIZONTAL
                            // Code 0 is also what SheetFileTypePicker's parseResult returns for a
                            // result intent that lacks the extra.
                            setDebouncedClickListener { pickCallback(0) }

                            imageView {
                                imageResource = DrawableRes.topEndIcon
                            }.lparams(ic1Size, ic2Size)

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textResource = ResourceIds.topEndLabel
                                includeFontPadding = false
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = margin10
                            }
                        }.lparams(wrapContent, wrapContent) {
                            margin = dip(12)
                        }
                    }.lparams(wrapContent, wrapContent)

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = dip(10)

                        // Unlike the top row's wrap-content tiles with 12dp margins, these three
                        // tiles use width 0 with weight 1, so they split the row equally, each
                        // with 6dp margins.
                        verticalLayout {
                            background = rippleDrawable { cornerRadius = dip(15f) }
                            gravity = Gravity.CENTER_HORIZONTAL
                            setDebouncedClickListener { pickCallback(2) }

                            imageView {
                                imageResource = DrawableRes.bottomStartIcon
                            }.lparams(ic1Size, ic2Size)

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textResource = ResourceIds.bottomStartLabel
                                includeFontPadding = false
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = margin10
                            }
                        }.lparams(0, wrapContent, 1f) {
                            margin = dip(6)
                        }

                        verticalLayout {
                            background = rippleDrawable { cornerRadius = dip(15f) }
                            gravity = Gravity.CENTER_HORIZONTAL
                            setDebouncedClickListener { pickCallback(4) }

                            imageView {
                                imageResource = DrawableRes.bottomCenterIcon
                            }.lparams(ic1Size, ic2Size)

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textResource = ResourceIds.bottomCenterLabel
                                includeFontPadding = false
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = margin10
                            }
                        }.lparams(0, wrapContent, 1f) {
                            margin = dip(6)
                        }

                        verticalLayout {
                            background = rippleDrawable { cornerRadius = dip(15f) }
                            gravity = Gravity.CENTER_HORIZONTAL
                            setDebouncedClickListener { pickCallback(3) }

                            imageView {
                                imageResource = DrawableRes.bottomEndIcon
                            }.lparams(ic1Size, ic2Size)

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textResource = ResourceIds.bottomEndLabel
                                includeFontPadding = false
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = margin10
                            }
                        }.lparams(0, wrapContent, 1f) {
                            margin = dip(6)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(28)
                        // The 50dp bottom margin leaves space below the last row inside the sheet
                        // background.
                        bottomMargin = dip(50)
                    }
                }.lparams(contentWidth, wrapContent)
            }.lparams(matchParent, wrapContent) {
                // Attaching the behavior here makes this column the bottom sheet that the backdrop
                // taps, the close icon and the post call all control.
                behavior = lockableBehavior
            }
        }.apply {
            // The root fills its parent, so the backdrop covers the whole window when the view is
            // set as the activity content.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }
}
