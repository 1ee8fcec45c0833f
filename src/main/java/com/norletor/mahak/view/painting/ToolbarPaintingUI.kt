/*
 * Builds one fixed toolbar in the constructor. It has a 56dp row with the painting title at the
 * start and a rounded, stroked action button pushed to the end by a weighted space. Under that row
 * sits a 6dp shadow strip. A tap on the button runs the action lambda from the constructor.
 * createView returns the prebuilt root instead of inflating anew, and getToolbarView returns the
 * shadow strip, which starts at alpha 0 and is not changed here.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.data.R as DataR
import app.ui.R
import app.ui.roundStrokeDrawable
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ui.ripple.RoundedDrawable

/**
 * action runs once for each tap on the end button.
 */
class ToolbarPaintingUI(context: Context, private val action: () -> Unit) : ToolbarUI(context) {

    /**
     * Assigned inside the init block's layout builder, so it is set before the constructor
     * returns.
     */
    private lateinit var shadow : View
    private val rootView: View

    init {
        val paddingSize = context.dip(8)
        rootView = context.verticalLayout {
            linearLayout {
                // Applies the button stroke colour state list to the RoundedDrawable that
                // roundStrokeDrawable builds for the action button.
                fun applyRoundStroke(drawable: RoundedDrawable) {
                    drawable.setStrokeColorStateListRes(R.color.buttonStroke)
                }

                backgroundColorResource = R.color.toolbarBackground
                padding = paddingSize
                gravity = Gravity.CENTER_VERTICAL

                ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.ToolbarTitle
                    singleLine = true
                    // The title is kept to one line and cut at the end, so long text cannot wrap
                    // and grow the 56dp row.
                    ellipsize = TextUtils.TruncateAt.END
                    textResource = DataR.string.painting_title
                    textColor = colorAccent
                    includeFontPadding = false
                    padding = paddingSize
                }.lparams(wrapContent, wrapContent)

                // fills the remaining width so the button sits at the end
                space().lparams(0, 1, 1f)

                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    // The stroke colour is applied through the builder lambda, and the result
                    // becomes the button background.
                    background = roundStrokeDrawable(context) { applyRoundStroke(this) }
                    imageResource = R.drawable.ic_painting_action
                    padding = paddingSize
                    // ColorStateList.valueOf resolves iconTint once into a single colour, so the
                    // icon keeps the same tint in every state.
                    supportImageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.iconTint))
                    setOnClickListener {
                        action()
                    }
                }.lparams(wrapContent, wrapContent) {
                    margin = paddingSize
                }
            }.lparams(matchParent, dip(56))

            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                // At alpha 0 the strip is invisible but still takes up its 6dp of height.
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            // The root gets full-width, wrap-height margin params, so it already has layout params
            // before it is added to a parent.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    override fun getToolbarView() = shadow
}
