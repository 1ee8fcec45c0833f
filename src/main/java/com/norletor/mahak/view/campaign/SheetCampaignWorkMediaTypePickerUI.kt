/*
 * Builds a bottom sheet that offers four media types, each shown as an icon with a label, and
 * reports the tapped one to pickCallback as an integer from 0 to 3. The whole view tree is built
 * once in init inside a coordinator layout, with a full-screen backdrop view behind the sheet.
 * createView returns that root, and getBehavior exposes the same behavior object that is attached
 * to the sheet's layout params. The sheet starts hidden and is expanded in a posted step after
 * layout. Once hidden, onHidden finishes the hosting activity.
 */
package com.norletor.mahak.view.campaign

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.R
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import core.R as CoreR
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ripple.rippleDrawable
import views.setDebouncedClickListener
import views.setOnClickHandler

/**
 * pickCallback receives the type index of the tapped option. Picking does not hide the sheet, so
 * the receiver decides whether to call dismissPicker.
 */
class SheetCampaignWorkMediaTypePickerUI(
    context: Context,
    private val pickCallback: (Int) -> Unit
) : BottomSheetUI(context) {

    private val root: View

    private lateinit var layout: ViewGroup
    /**
     * Created in init and shared by the sheet's layout params and getBehavior, so a state set here
     * moves the visible sheet.
     */
    private lateinit var sheetBehavior: LockableBottomSheetBehavior<View>

    init {

        // The sheet starts in STATE_HIDDEN with dragging off, so it moves only when code sets its
        // state.
        sheetBehavior = LockableBottomSheetBehavior<View>().apply {
            isHideable = true
            isDraggable = false
            skipCollapsed = false
            isFitToContents = true

            state = BottomSheetBehavior.STATE_HIDDEN

            addBottomSheetCallback(SheetStateCallback())
        }

        context.dip(4)
        val iconWidth = context.dip(96)
        val iconHeight = context.dip(80)
        // Caps the sheet at 342dp but keeps 8dp per side on narrow screens. For example, a 360dp
        // screen at density 2 gives 720 - 32 = 688 px against 684 px, so the width is 684.
        val sheetWidth = minOf(
            context.resources.displayMetrics.widthPixels - context.dip(16),
            context.dip(342)
        )

        val sheet = context.coordinatorLayout {

            // Posted so the expand runs after the coordinator has attached and laid out the sheet.
            post { expandSheet() }

            // Tapping outside the sheet hides it.
            view {
                isSoundEffectsEnabled = false
                setOnClickHandler { hideSheet(it) }
            }.lparams(matchParent, matchParent) {}

            layout = verticalLayout {
                isSoundEffectsEnabled = false
                // Clickable so taps on the sheet are consumed here and never reach the backdrop
                // view behind it, which would hide the sheet.
                isClickable = true
                gravity = Gravity.CENTER_HORIZONTAL

                verticalLayout {
                    backgroundResource = R.drawable.bg_media_type_sheet
                    gravity = Gravity.CENTER_HORIZONTAL

                    imageView {
                        imageResource = R.drawable.ic_close
                        setOnClickHandler { closeFromView(it) }
                    }.lparams(dip(32), dip(32)) {
                        gravity = Gravity.END
                        horizontalMargin = dip(8)
                        topMargin = dip(12)
                    }

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = dip(6)

                        // The last argument is the value passed to pickCallback. Options 0 to 2
                        // share this row, and option 3 sits alone in the next one.
                        addOption(R.drawable.ic_media_type_0, CoreR.string.media_type_0, iconWidth, iconHeight, 0)
                        addOption(R.drawable.ic_media_type_1, CoreR.string.media_type_1, iconWidth, iconHeight, 1)
                        addOption(R.drawable.ic_media_type_2, CoreR.string.media_type_2, iconWidth, iconHeight, 2)

                    }.lparams(wrapContent, wrapContent) {
                        bottomMargin = dip(8)
                    }

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = dip(6)

                        addOption(R.drawable.ic_media_type_3, CoreR.string.media_type_3, iconWidth, iconHeight, 3)

                    }.lparams(wrapContent, wrapContent) {
                        bottomMargin = dip(50)
                    }

                }.lparams(sheetWidth, wrapContent)

            }.lparams(matchParent, wrapContent) {
                // Attaching the behavior here lets the coordinator position this view from
                // sheetBehavior.state.
                behavior = sheetBehavior
            }

        }
        sheet.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        root = sheet
    }

    override fun createView(): View = root

    override fun getBehavior(): BottomSheetBehavior<*> = sheetBehavior

    /**
     * Finishes only when the context is an Activity; with any other context, hiding the sheet ends
     * nothing.
     */
    override fun onHidden() {
        (context as? Activity)?.finishAfterTransition()
    }

    fun dismissPicker() {
        hide()
    }

    private fun expandSheet() {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun closeFromView(@Suppress("UNUSED_PARAMETER") view: View) {
        hide()
    }

    private fun hideSheet(@Suppress("UNUSED_PARAMETER") view: View) {
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Adds one tappable option column with a rounded ripple, the icon at the given size and its
     * label below it. Width 0 with weight 1 splits the row's width among the options in it.
     */
    private fun _LinearLayout.addOption(
        imageResId: Int,
        textResId: Int,
        iconWidth: Int,
        iconHeight: Int,
        type: Int
    ) {
        verticalLayout {
            background = rippleDrawable {
                setRadius(dip(15f))
            }
            gravity = Gravity.CENTER_HORIZONTAL
            // Each option captures its own type, so the callback gets the index fixed when the
            // option was built.
            setDebouncedClickListener { pickCallback(type) }

            imageView {
                this.imageResource = imageResId
            }.lparams(iconWidth, iconHeight)

            ankoView({ AppCompatTextView(it) }, 0) {
                textResource = textResId
                includeFontPadding = false
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(4)
            }

        }.lparams(0, wrapContent, 1f) {
            horizontalMargin = dip(6)
        }
    }

}
