/*
 * Builds the header row above the painting list: a title on the left, and two view-type icon
 * buttons pushed to the end by a weighted space. Tapping a button only reports the chosen ViewType
 * through onViewTypeChanged and does not change the header itself. The highlight moves only when
 * setViewType is called, which records the type and marks the matching button selected and the
 * other unselected. Both buttons start GONE, so this class never shows them on its own.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.PaintingData
import design.R
import extensions.setOnClickHandler
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import strings.R as StringsR

class ItemPaintingTitle(context: Context, private val callback: PaintingCallback) : BaseAnkoView(context) {
    /**
     * Starts as SMALL, the same default as PaintingListAdapter.
     */
    private var viewType = PaintingData.ViewType.SMALL
    private lateinit var btnTypeBig: AppCompatImageView
    private lateinit var btnTypeSmall: AppCompatImageView
    private val root: View = context.linearLayout {
        val spacing = context.dip(8)
        gravity = Gravity.CENTER_VERTICAL
        padding = spacing
        ankoView({ AppCompatTextView(it) }, theme = 0) {
            textAppearance = R.style.TextStyle_Medium
            textResource = StringsR.string.title
            padding = spacing
        }.lparams(wrapContent, wrapContent)
        // Pushes the view type buttons to the end
        space().lparams(0, 1, 1f)
        btnTypeBig = ankoView({ AppCompatImageView(it, null, R.style.IconButton) }, theme = R.style.IconButton) {
            imageResource = R.drawable.ic_view_type_big
            setPadding(spacing, spacing, spacing, spacing)
            visibility = View.GONE
            // The tint is a colour state list, so the isSelected flags set in setViewType can
            // change the icon colour.
            supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.view_type_tint, null)
            setOnClickHandler {
                selectBigType(it)
            }
        }.lparams(wrapContent, wrapContent) {
            marginEnd = spacing
        }
        btnTypeSmall = ankoView({ AppCompatImageView(it, null, R.style.IconButton) }, theme = R.style.IconButton) {
            imageResource = R.drawable.ic_view_type_small
            setPadding(spacing, spacing, spacing, spacing)
            visibility = View.GONE
            supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.view_type_tint, null)
            setOnClickHandler {
                selectSmallType(it)
            }
        }.lparams(wrapContent, wrapContent)
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    private fun selectBigType(v: View) {
        // Reports the choice without touching selection; the highlight follows when setViewType is
        // called back with BIG.
        callback.onViewTypeChanged(PaintingData.ViewType.BIG)
    }

    private fun selectSmallType(v: View) {
        callback.onViewTypeChanged(PaintingData.ViewType.SMALL)
    }

    override fun createView(): View = root

    /**
     * The when covers both ViewType values, so exactly one button ends up selected; repeating the
     * current type reapplies the same state.
     */
    fun setViewType(value: PaintingData.ViewType) {
        viewType = value
        when (viewType) {
            PaintingData.ViewType.SMALL -> {
                btnTypeSmall.isSelected = true
                btnTypeBig.isSelected = false
            }
            PaintingData.ViewType.BIG -> {
                btnTypeSmall.isSelected = false
                btnTypeBig.isSelected = true
            }
        }
    }
}
