/*
 * Builds a bottom sheet with one tappable row for each entry in Element.CreateType.list and
 * reports the tapped value through pickCallback. The whole view tree is built once, in the
 * rootView initializer, and createView only returns it. The sheet starts hidden and is expanded by
 * a post on the coordinator. A tap on the area around it hides it again, and onHidden then
 * finishes the host activity. sheetBehavior is the one behavior instance used by the sheet's
 * layout params, getBehavior, expandSheet and collapseSheet.
 */
package com.norletor.mahak.view.page.mng

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import config.AppConfig
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.norletor.mahak.model.Element
import com.google.android.material.bottomsheet.BottomSheetBehavior
import core.R
import drawables.rippleDrawable
import drawables.roundDrawable
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import org.jetbrains.anko.design._CoordinatorLayout
import kotlin.math.min
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class SheetPageElementTypePickerUI(
    context: Context,
    private val pickCallback: (Int) -> Unit
) : BottomSheetUI(context) {

    /**
     * Dragging is off, so the sheet moves only when code sets its state. Fit-to-contents makes the
     * expanded height equal to the sheet's content height.
     */
    private val sheetBehavior = LockableBottomSheetBehavior<View>().apply {
        isHideable = true
        isDraggable = false
        skipCollapsed = false
        isFitToContents = true
        // Starting hidden means nothing is shown until expandSheet runs.
        state = BottomSheetBehavior.STATE_HIDDEN
        addBottomSheetCallback(SheetStateCallback())
    }

    private lateinit var sheetView: ViewGroup

    override val rootView: View = run {
        val dp8 = context.dip(8)
        val dp24 = context.dip(24)
        val dp56 = context.dip(56)
        val dp40 = context.dip(40)
        val internals = AnkoInternals

        val coordinator = _CoordinatorLayout(internals.wrapContextIfNeeded(context, 0))
        // Posting defers the expand until the coordinator is attached and laid out, so the
        // behavior has a measured sheet to move.
        coordinator.post { expandSheet() }

        // Touch area around the sheet
        val outsideView = AnkoFactories.VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(coordinator), 0)) as View
        outsideView.isSoundEffectsEnabled = false
        // A tap anywhere on this full-size view hides the sheet.
        outsideView.setOnClickHandler { collapseSheet(it) }
        // Added before the sheet, so the sheet draws above it and only taps outside the sheet land
        // here.
        internals.addView(coordinator, outsideView)
        outsideView.layoutParams = CoordinatorLayout.LayoutParams(matchParent, matchParent)

        val sheet = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(coordinator), 0)) as _LinearLayout
        sheet.background = sheet.roundDrawable {
            topCornerRadius = sheet.context.dipF(25F)
            setFillColorRes(R.color.sheet_background)
        }
        sheet.isSoundEffectsEnabled = false
        // Being clickable makes the sheet consume taps on its own padding, so they do not fall
        // through to outsideView and hide it.
        sheet.isClickable = true
        sheet.setPadding(dp24, dp24, dp24, dp24)
        sheet.gravity = Gravity.CENTER_HORIZONTAL
        // Rows are capped at 296dp and keep 32dp free on each side of the screen. At density 2, a
        // 720px screen gives min(592, 720 - 128) = 592px, and a 640px screen gives min(592, 512) =
        // 512px.
        val itemWidth = min(
            sheet.context.dip(296),
            context.resources.displayMetrics.widthPixels - sheet.context.dip(64)
        )

        val typeList = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(sheet), 0)) as _LinearLayout
        typeList.gravity = Gravity.CENTER_HORIZONTAL
        // Rows follow list order, and each row's list value is the argument later passed to
        // pickCallback.
        for (type in Element.CreateType.list) {
            val item = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(typeList), 0)) as _LinearLayout
            item.background = item.rippleDrawable {
                cornerRadius = item.context.dipF(15F)
                setFillColorRes(R.color.sheet_item_background)
            }
            item.gravity = Gravity.CENTER_VERTICAL
            item.horizontalPadding = dp24
            item.setDebouncedClickListener { notifyTypeSelected(type, it) }

            val icon = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(item), 0)) as ImageView
            // Types outside 0 to 4 use the same icon as type 4.
            icon.imageResource = when (type) {
                    0 -> R.drawable.ic_create_type_zero
                    1 -> R.drawable.ic_create_type_one
                    2 -> R.drawable.ic_create_type_two
                    3 -> R.drawable.ic_create_type_three
                    4 -> R.drawable.ic_create_type_other
                    else -> R.drawable.ic_create_type_other
                }
            internals.addView(item, icon)
            item.lparams(icon, dp40, dp40)

            val title = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(item), 0))
            title.textAppearance = R.style.SheetItemText
            title.textSizeDimen = R.dimen.sheet_item_text_size
            // Types outside 0 to 4 fall back to the type 0 title.
            title.textResource = when (type) {
                    0 -> app.R.string.create_type_zero
                    1 -> app.R.string.create_type_one
                    2 -> app.R.string.create_type_two
                    3 -> app.R.string.create_type_three
                    4 -> app.R.string.create_type_four
                    else -> app.R.string.create_type_zero
                }
            internals.addView(item, title)
            title.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                marginStart = dp24
            }

            internals.addView(typeList, item)
            // Every row has the same width, is 56dp tall and has 8dp of margin above and below.
            item.layoutParams = LinearLayout.LayoutParams(itemWidth, dp56).also {
                it.verticalMargin = dp8
            }

            // Separator line under type 0
            if ("Yadovin" != AppConfig.Flavor.YARESTAN.value && type == 0) {
                // The 5dp separator is added to typeList right after the type 0 row, only when the
                // flavor check above holds.
                val separator = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(typeList), 0), null, 0)
                separator.backgroundResource = R.drawable.bg_divider
                separator.supportBackgroundTintList = ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(separator.context, R.color.divider)
                )
                internals.addView(typeList, separator)
                typeList.lparams(separator, matchParent, typeList.context.dip(5))
            }
        }
        internals.addView(sheet, typeList)
        // The 40dp top and 18dp bottom margins add to the sheet's 24dp padding around the list.
        typeList.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            topMargin = sheet.context.dip(40)
            bottomMargin = sheet.context.dip(18)
        }

        internals.addView(coordinator, sheet)
        // Putting sheetBehavior on these layout params is what lets the coordinator drive the
        // sheet as a bottom sheet.
        sheet.layoutParams = CoordinatorLayout.LayoutParams(matchParent, wrapContent).apply {
            behavior = sheetBehavior
        }
        sheetView = sheet

        internals.addView(context, coordinator)
        coordinator.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        coordinator
    }

    //--------------------------------------------------------------------------
    // Private Functions
    //--------------------------------------------------------------------------
    private fun expandSheet() {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun collapseSheet(view: View) {
        // Goes straight to HIDDEN, not to a collapsed height, so a tap outside the sheet dismisses
        // it.
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun notifyTypeSelected(type: Int, view: View) {
        // Only forwards the type; the sheet stays open until the caller hides it.
        pickCallback(type)
    }

    //--------------------------------------------------------------------------
    // Overridable Functions
    //--------------------------------------------------------------------------
    override fun createView(): View {
        return rootView
    }

    override fun getBehavior(): BottomSheetBehavior<View> {
        // Returns the same instance that the sheet's layout params hold.
        return sheetBehavior
    }

    /**
     * The host is finished only when the context is an Activity; in any other context nothing
     * happens.
     */
    override fun onHidden() {
        (context as? Activity)?.finishAfterTransition()
    }

    fun closeSheet() {
        // Delegates to the base class hide().
        hide()
    }
}
