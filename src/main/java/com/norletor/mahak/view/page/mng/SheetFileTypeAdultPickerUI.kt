/*
 * Shows a bottom sheet that lists the file source types and reports the chosen type as an Int
 * through pickCallback. The whole view is built once in init and returned by createView. A
 * full-screen image view sits behind the sheet and catches taps outside it. The sheet content uses
 * lockableBehavior from the superclass, which is expanded after the first layout pass and hidden
 * when the user taps outside. Each type gets one row whose icon and label are chosen from the type
 * number.
 */
package com.norletor.mahak.view.page.mng

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.model.message.Message
import com.google.android.material.bottomsheet.BottomSheetBehavior
import design.R
import drawables.rippleDrawable
import drawables.roundDrawable
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import localization.R as LocalizationR
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout

/**
 * The callback gets the raw type value from Message.FileSourceType.types, not the row's position.
 */
class SheetFileTypeAdultPickerUI(context: Context, pickCallback: (Int) -> Unit) : SheetFileTypePickerUI(context, pickCallback) {

    private lateinit var sheetContent: ViewGroup
    override val rootView: View

    override fun createView(): View = rootView

    init {
        val paddingSmall = context.dip(8)
        val paddingLarge = context.dip(24)
        val buttonSize = context.dip(56)
        val imageSize = context.dip(40)
        rootView = context.coordinatorLayout {
            // Posted so the state change happens after the coordinator has attached and measured
            // the sheet.
            post { lockableBehavior.state = BottomSheetBehavior.STATE_EXPANDED }

            imageView {
                // Tapping outside the sheet hides it
                isSoundEffectsEnabled = false
                setOnClickHandler {
                    lockableBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }.lparams(matchParent, matchParent)
            sheetContent = verticalLayout {
                background = roundDrawable {
                    setTopCornerRadius(dip(25f).toFloat())
                    fillColorResource = R.color.sheet_background
                }
                // Consumes touches so they don't reach the view behind the sheet
                isSoundEffectsEnabled = false
                isClickable = true
                padding = paddingLarge
                gravity = Gravity.CENTER_HORIZONTAL
                // Caps row width at 296dp but leaves 64dp of screen margin. For example, on a
                // 320dp-wide screen this gives min(296, 256) = 256dp.
                val maxWidth = Math.min(dip(296), context.resources.displayMetrics.widthPixels - dip(64))
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    // Adds one row per entry, in the order of the list.
                    Message.FileSourceType.types.forEach { type ->
                        linearLayout {
                            background = rippleDrawable {
                                cornerRadius = dip(15f).toFloat()
                                fillColorResource = R.color.ripple
                            }
                            gravity = Gravity.CENTER_VERTICAL
                            horizontalPadding = paddingLarge
                            // Debounced, so quick repeated taps on a row don't invoke the callback
                            // several times in a row.
                            setDebouncedClickListener {
                                pickCallback.invoke(type)
                            }
                            ankoView({ ctx: Context -> AppCompatImageView(ctx, null, 0) }, theme = 0) {
                                setSupportImageTintList(ColorStateList.valueOf(colorPrimary))
                                // Types 0 to 4 each get their own icon; any other value gets the
                                // generic attachment icon.
                                imageResource = when(type) {
                                    0 -> R.drawable.ic_camera
                                    1 -> R.drawable.ic_gallery
                                    2 -> R.drawable.ic_recorder
                                    3 -> R.drawable.ic_file
                                    4 -> R.drawable.ic_music
                                    else -> R.drawable.ic_attachment
                                }
                            }.lparams(imageSize, imageSize)
                            ankoView({ ctx: Context -> AppCompatTextView(ctx) }, theme = 0) {
                                textAppearance = R.style.option_text_appearance
                                textSizeDimen = R.dimen.option_text_size
                                // Any type outside 0 to 4 gets the gallery label, even though it
                                // shows the attachment icon.
                                textResource = when(type) {
                                    0 -> LocalizationR.string.camera
                                    1 -> LocalizationR.string.gallery
                                    2 -> LocalizationR.string.recorder
                                    3 -> LocalizationR.string.file
                                    4 -> LocalizationR.string.music
                                    else -> LocalizationR.string.gallery
                                }
                            }.lparams(wrapContent, wrapContent) {
                                marginStart = paddingLarge
                            }
                        }.lparams(maxWidth, buttonSize) {
                            verticalMargin = paddingSmall
                        }
                    }
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(40)
                    bottomMargin = dip(18)
                }
            }.lparams(matchParent, wrapContent) {
                // Lets the superclass behavior control this sheet's expand and hide states.
                behavior = lockableBehavior
            }
        }.apply {
            // The root is created without a parent, so it gets match-parent size here for whatever
            // container it is added to.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }
}
