/*
 * Builds a simpler profile toolbar with a back icon on the left, a flexible spacer, and a round
 * settings icon on the right, followed by a 6dp shadow strip. The views are built once in init.
 * Only the back icon gets a handler here, and it goes through the companion's openSettings, which
 * calls context.invokeBackPressed(). btnSetting is left public so that the owner can attach its
 * own click behaviour.
 */
package com.norletor.mahak.view.user

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import theme.R

class ToolbarProfileUI(context: Context) : ToolbarUI(context) {

    private val rootView: View
    private lateinit var shadowView: View
    /**
     * Public and assigned inside the builder, but it gets no click handler in this class.
     */
    lateinit var btnSetting: View

    override fun createView(): View = rootView

    override fun getToolbarView(): View = shadowView

    init {
        // The back icon sits in a 40dp square and the settings icon in a 32dp square.
        val iconSize = context.dip(32)
        val containerSize = context.dip(40)
        rootView = context.verticalLayout {
            linearLayout {
                horizontalPadding = dip(16)
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = R.drawable.ic_back
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    // The back icon is shown only when the context is an Activity.
                    visibility = if(context is Activity) View.VISIBLE else View.GONE
                    setOnClickHandler { v ->
                        openSettings(context, v)
                    }
                }.lparams(containerSize, containerSize)
                // A zero-width spacer with weight 1 takes all the leftover width and pushes the
                // settings icon to the end.
                space().lparams(0, 1, 1f)
                imageView {
                    backgroundResource = R.drawable.bg_setting_button
                    imageResource = R.drawable.ic_setting
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    btnSetting = this
                }.lparams(iconSize, iconSize){
                    gravity = Gravity.CENTER_VERTICAL
                }
            }.lparams(matchParent, dip(56))
            // Shadow
            shadowView = view {
                backgroundResource = R.drawable.toolbar_shadow
                // Starts fully transparent while still taking its 6dp of height.
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    companion object {
        private fun openSettings(context: Context, v: View) = context.invokeBackPressed()
    }
}
