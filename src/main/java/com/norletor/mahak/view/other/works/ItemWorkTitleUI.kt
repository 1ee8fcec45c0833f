/*
 * Builds the header for a works section: an optional accent-tinted line above a clickable row that
 * shows the works title. Tapping the row starts ActivityWorks for the page and campaign given to
 * the constructor, asking for the small view type. The view tree is built once in init and
 * returned by createView.
 */
package com.norletor.mahak.view.other.works

import app.data.NetworkMonitor
import app.data.R as AppR
import app.ui.R
import app.ui.base.BaseAnkoView

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.norletor.mahak.model.Work

import extensions.setOnClickHandler

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import ui.ripple.createCircleRippleDrawableOf

/**
 * pageId and campaignId are kept only to pass on when the row is tapped.
 */
class ItemWorkTitleUI(
    context: Context,
    private val pageId: Long,
    private val campaignId: Long
) : BaseAnkoView(context) {

    override fun createView() = rootView
    private val rootView: View

    init {
        val spacing = context.dip(8)

        // Vertical stack: the optional 5dp line first, then the title row.
        rootView = context.verticalLayout {

            // Top line, left out when the YARESTAN flavor name is "Yadovin"
            if ("Yadovin" != NetworkMonitor.AppFlavor.YARESTAN.flavorName)
                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    backgroundResource = R.drawable.bg_title_line
                    // The line's drawable is tinted with colorAccent.
                    supportBackgroundTintList = ColorStateList.valueOf(colorAccent)
                }.lparams(matchParent, dip(5))

            // Title row with a ripple background and 8dp padding, its content centered vertically.
            linearLayout {
                background = createCircleRippleDrawableOf(true)
                gravity = Gravity.CENTER_VERTICAL
                padding = spacing

                // Passes the stored ids, the small view type value and fixed values for the
                // remaining arguments.
                setOnClickHandler {
                    ActivityWorks.start(
                        context,
                        pageId,
                        campaignId,
                        0,
                        Work.ViewType.SMALL.value,
                        false,
                        0
                    )
                }

                ankoView({ AppCompatTextView(it) }, 0) {
                    textSizeDimen = R.dimen.title_text_size
                    textColorResource = R.color.title_text
                    includeFontPadding = false
                    textResource = AppR.string.works_title
                }.lparams(wrapContent, wrapContent)

            }.lparams(matchParent, wrapContent) {
                // Horizontal margin matches the 8dp padding; 24dp above and 16dp below set the
                // header apart from the content around it.
                horizontalMargin = spacing
                topMargin = dip(24)
                bottomMargin = dip(16)
            }

        }.apply {
            // Full width, with height wrapping the line and the title row.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }


    }


}
