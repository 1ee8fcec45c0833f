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
import app.AppConfig
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.norletor.mahak.model.Element
import com.google.android.material.bottomsheet.BottomSheetBehavior
import core.R
import drawables.rippleDrawable
import drawables.roundDrawable
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import Ei.F0_2
import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Fi.l_2
import Fi.p_2
import Gi.a_2
import kotlin.math.min

/**
 * Bottom sheet with one row per Element.CreateType.list entry. A tap reports the row's type
 * through pickCallback, and hiding the sheet finishes the host activity.
 */
class SheetPageElementTypePickerUI(
    context: Context,
    private val pickCallback: (Int) -> Unit
) : BottomSheetUI(context) {

    /**
     * This must be declared before rootView, because rootView's initializer attaches it to the
     * sheet. Property initializers run in declaration order.
     */
    private val sheetBehavior = LockableBottomSheetBehavior<View>().apply {
        O0(true)
        J0(false)
        V0(false)
        L0(true)
        W0(5)
        c0(BottomSheetUI.SheetStateCallback())
    }

    private lateinit var sheetView: ViewGroup

    private val rootView: View = run {
        val dp8 = s0_2.c(context, 8)
        val dp24 = s0_2.c(context, 24)
        val dp56 = s0_2.c(context, 56)
        val dp40 = s0_2.c(context, 40)
        val internals = a_2.a

        val coordinator = l_2.a.n().invoke(internals.e(context, 0)) as p_2
        // Posted so that expansion runs after the coordinator and sheet are attached, not while
        // the tree is still being built.
        coordinator.post { expandSheet() }

        // Touch area around the sheet
        val outsideView = U.a.L0().invoke(internals.e(internals.d(coordinator), 0)) as View
        // Taps on this full-screen view behind the sheet close it, with no click sound.
        outsideView.isSoundEffectsEnabled = false
        outsideView.setOnClickHandler { collapseSheet(it) }
        internals.c(coordinator, outsideView)
        outsideView.layoutParams = CoordinatorLayout.LayoutParams(p0_2.a(), p0_2.a())

        val sheet = d_2.a.g().invoke(internals.e(internals.d(coordinator), 0)) as F0_2
        sheet.background = sheet.roundDrawable {
            topCornerRadius = s0_2.d(sheet.context, 25F)
            setFillColorRes(R.color.sheet_background)
        }
        sheet.isSoundEffectsEnabled = false
        // The sheet consumes its own taps, so touches on its padding don't reach outsideView
        // behind it and close it.
        sheet.isClickable = true
        sheet.setPadding(dp24, dp24, dp24, dp24)
        sheet.gravity = Gravity.CENTER_HORIZONTAL
        // Rows are at most 296dp wide and keep 64dp clear of the screen width. At density 2 on a
        // 600px screen: min(592, 600 - 128) = 472px.
        val itemWidth = min(
            s0_2.c(sheet.context, 296),
            context.resources.displayMetrics.widthPixels - s0_2.c(sheet.context, 64)
        )

        val typeList = d_2.a.g().invoke(internals.e(internals.d(sheet), 0)) as F0_2
        typeList.gravity = Gravity.CENTER_HORIZONTAL
        for (type in Element.CreateType.list) {
            val item = l0_2.a.I().invoke(internals.e(internals.d(typeList), 0)) as F0_2
            item.background = item.rippleDrawable {
                cornerRadius = s0_2.d(item.context, 15F)
                setFillColorRes(R.color.sheet_item_background)
            }
            item.gravity = Gravity.CENTER_VERTICAL
            q0_2.c(item, dp24)
            // Debounced so that a quick double tap doesn't report the same type twice.
            item.setDebouncedClickListener { notifyTypeSelected(type, it) }

            val icon = U.a.F0().invoke(internals.e(internals.d(item), 0)) as ImageView
            // Types missing from this mapping get the generic icon.
            v0_2.d(
                icon,
                when (type) {
                    0 -> R.drawable.ic_create_type_zero
                    1 -> R.drawable.ic_create_type_one
                    2 -> R.drawable.ic_create_type_two
                    3 -> R.drawable.ic_create_type_three
                    4 -> R.drawable.ic_create_type_zero
                    else -> R.drawable.ic_create_type_other
                }
            )
            internals.c(item, icon)
            item.a(icon, dp40, dp40)

            val title = AppCompatTextView(internals.e(internals.d(item), 0))
            q0_2.f(title, R.style.SheetItemText)
            q0_2.h(title, R.dimen.sheet_item_text_size)
            v0_2.g(
                title,
                when (type) {
                    0 -> app.R.string.create_type_zero
                    1 -> app.R.string.create_type_one
                    2 -> app.R.string.create_type_two
                    3 -> app.R.string.create_type_three
                    4 -> app.R.string.create_type_four
                    else -> app.R.string.create_type_zero
                }
            )
            internals.c(item, title)
            title.layoutParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b()).apply {
                marginStart = dp24
            }

            internals.c(typeList, item)
            item.layoutParams = LinearLayout.LayoutParams(itemWidth, dp56).also {
                p0_2.e(it, dp8)
            }

            // Separator line under type 0
            if ("Yadovin" != AppConfig.Flavor.YARESTAN.value && type == 0) {
                // Added right after the type-0 row, so it sits between that row and the next. It
                // is full width and 5dp tall.
                val separator = AppCompatImageView(internals.e(internals.d(typeList), 0), null, 0)
                v0_2.b(separator, R.drawable.bg_divider)
                separator.supportBackgroundTintList = ColorStateList.valueOf(
                    W1.a_2.c(separator.context, R.color.divider)
                )
                internals.c(typeList, separator)
                typeList.a(separator, p0_2.a(), s0_2.c(typeList.context, 5))
            }
        }
        internals.c(sheet, typeList)
        typeList.layoutParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b()).apply {
            topMargin = s0_2.c(sheet.context, 40)
            bottomMargin = s0_2.c(sheet.context, 18)
        }

        internals.c(coordinator, sheet)
        // The behavior takes effect only through CoordinatorLayout.LayoutParams, so the sheet must
        // stay a direct child of the coordinator.
        sheet.layoutParams = CoordinatorLayout.LayoutParams(p0_2.a(), p0_2.b()).apply {
            behavior = sheetBehavior
        }
        // This is assigned inside rootView's initializer, so it can't be read before that
        // initializer has run.
        sheetView = sheet

        internals.b(context, coordinator)
        coordinator.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        coordinator
    }

    //--------------------------------------------------------------------------
    // Private Functions
    //--------------------------------------------------------------------------
    private fun expandSheet() {
        sheetBehavior.W0(3)
    }

    private fun collapseSheet(view: View) {
        sheetBehavior.W0(5)
    }

    private fun notifyTypeSelected(type: Int, view: View) {
        pickCallback(type)
    }

    //--------------------------------------------------------------------------
    // Overridable Functions
    //--------------------------------------------------------------------------
    override fun createView(): View {
        return rootView
    }

    override fun getBehavior(): BottomSheetBehavior<View> {
        return sheetBehavior
    }

    /**
     * This is the single place where the activity finishes, whether the sheet was closed by a row
     * tap or an outside tap. Nothing happens if the context isn't an Activity.
     */
    override fun onHidden() {
        (context as? Activity)?.finishAfterTransition()
    }

    /**
     * This only hides the sheet. The activity finishes later, from onHidden.
     */
    fun closeSheet() {
        hide()
    }
}
