/*
 * Builds a see-through toolbar overlay: a strip as tall as the status bar, a 56dp row with a back
 * button, and a 6dp shadow strip below them. The strip and the row are painted with white
 * ColorDrawables that start fully transparent, and setBackgroundAlpha fades both together.
 */
package com.norletor.mahak.view.other.donate

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.getStatusBarHeight
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.ui.DrawableRes

class ToolbarDonateUI(context: Context) : ToolbarUI(context) {

    private val rootView: View
    private lateinit var shadowView: View

    /**
     * Returns the single root built in init, so every call hands back the same view instance.
     */
    override fun createView() = rootView
    /**
     * The base class gets the shadow strip as the toolbar view, not the button row; its alpha
     * starts at 0 and nothing here changes it.
     */
    override fun getToolbarView() = shadowView

    private var backgroundColor = Color.WHITE
    private var shadowColor = Color.WHITE
    /**
     * These must stay above init, because Kotlin runs property initializers and init in textual
     * order. ColorDrawable keeps the color passed here, so later changes to the color vars never
     * reach it.
     */
    private val backgroundDrawable = ColorDrawable(backgroundColor).apply {
        alpha = 0
    }
    private val shadowDrawable = ColorDrawable(shadowColor).apply {
        alpha = 0
    }

    init {
        val padding = context.dip(16)
        val smallSize = context.dip(40)
        val toolbarHeight = context.dip(56)
        val topPadding = context.getStatusBarHeight()
        rootView = context.verticalLayout {
            // status bar cover and toolbar
            verticalLayout {
                view {
                    background = backgroundDrawable
                }.lparams(matchParent, topPadding)

                linearLayout {
                    background = shadowDrawable
                    gravity = Gravity.CENTER_VERTICAL

                    // back button, closes the hosting activity
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = DrawableRes.backIcon
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setOnClickHandler {
                            // Only an Activity context can be closed; with any other context the
                            // button does nothing.
                            if (context is Activity) context.onBackPressed()
                        }
                    }.lparams(smallSize, smallSize) {
                        margin = padding
                    }
                }.lparams(matchParent, toolbarHeight)
            }.lparams(matchParent, wrapContent)

            // shadow below the toolbar
            shadowView = view {
                backgroundResource = DrawableRes.toolbarShadow
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    fun setBackgroundAlpha(alpha: Int) {
        // Drawable alpha runs from 0 (clear) to 255 (opaque); for example 128 makes both the
        // status strip and the row half-opaque white at the same moment.
        shadowDrawable.alpha = alpha
        backgroundDrawable.alpha = alpha
    }
}
