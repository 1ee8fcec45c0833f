/*
 * Builds a round action button view: a full-size outer frame holds a 56dp circular frame, and that
 * frame holds a centred 24dp tinted icon. A click on the circle calls the onClick passed in. The
 * whole view tree is built when the object is constructed, and createView hands it out.
 */
package com.norletor.mahak.core.ui.weblog

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import common.Colors
import common.Drawables
import common.buildDrawable
import extensions.setOnClickHandler
import ui.ripple.RoundedDrawable
import viewdsl.ViewFactories
import viewdsl.dip
import viewdsl.imageResource
import viewdsl.matchParent
import viewinternals.ViewInternals

class WeblogButtonUI(context: Context, onClick: () -> Unit) : BaseAnkoView(context) {

    /**
     * Applied inside buildDrawable, so the button's background is drawn as a circle.
     */
    private fun RoundedDrawable.applyItemBackground() {
        setCircle(true)
    }

    // Outer full-size frame holding a 56dp round button with a centred 24dp icon.
    private val root: View = ViewFactories.frameLayoutFactory(
        ViewInternals.wrapContextIfNeeded(
            context,
            0
        )
    ).apply {
        val button = ViewFactories.frameLayoutFactory(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)
        ).apply {
            background = buildDrawable {
                applyItemBackground()
            }
            setOnClickHandler { onClick() }
            val icon = AppCompatImageView(
                ViewInternals.wrapContextIfNeeded(
                    ViewInternals.getContext(this),
                    0
                ), null, 0
            ).apply {
                imageResource = Drawables.weblogButtonIcon
                supportImageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), Colors.iconTint))
            }
            ViewInternals.addView(this, icon)
            // The icon is fixed at 24dp square and centred by gravity inside the 56dp button
            // frame.
            icon.layoutParams = FrameLayout.LayoutParams(
                getContext().dip(24),
                getContext().dip(24)
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        ViewInternals.addView(this, button)
        // dip converts using the context's screen density, so the button stays 56dp on every
        // screen.
        button.lparams(getContext().dip(56), getContext().dip(56))
    }.also {
        // After the context-based addView, the root's layout params are set to match the parent in
        // both directions.
        ViewInternals.addView(context, it)
    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
    }

    /**
     * Returns the same prebuilt root on every call and does not build a new tree.
     */
    override fun createView() = root
}
