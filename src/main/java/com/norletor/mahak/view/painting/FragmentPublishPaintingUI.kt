/*
 * Builds the screen for publishing a painting: a preview of the chosen image in a rounded white
 * frame, followed by title and description fields. The constructor picks the frame size from the
 * given aspect ratio and builds the view tree, and createView returns that prebuilt root. The
 * image is loaded from the URI with Coil. The two getters read the fields' current text for the
 * caller.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import app.ui.base.BaseAnkoView
import coil3.load
import drawable.roundDrawable
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import app.data.ResourceIds
import app.ui.ColorRes
import ui.itemBackground
import app.ui.widget.RoundedImageView

class FragmentPublishPaintingUI(context: Context, private val imageUri: Uri?, private val aspectRatio: Float) : BaseAnkoView(context) {

    private val root: View
    private lateinit var edtTitle: EditText

    private lateinit var edtDesc: EditText

    override fun createView(): View {
        return root
    }

    init {
        val margin = context.dip(8)
        var width = context.dip(120)
        // The default frame is 120 × 180 dp, the 2:3 portrait shape.
        var height = (width * 1.5F).toInt()
        // Landscape frame unless the image has a 2:3 portrait ratio
        if (aspectRatio != 0.6666667F)
            // Swaps the two values through also, giving a 180 × 120 dp landscape frame; the test
            // is an exact float match, so every ratio except that one value takes this branch.
            height = width.also { width = height }

        // The outer box is the frame height plus 48 dp, for example 180 + 48 = 228 dp in portrait,
        // which leaves 24 dp above and below the centered frame.
        val container = (height + context.dip(48))

        root = context.verticalLayout {
            backgroundColorResource = ColorRes.colorLb
            gravity = Gravity.CENTER_HORIZONTAL

            frameLayout {
                frameLayout {
                    background = roundDrawable {
                        fillColor = Color.WHITE
                        radius = dip(16.0F)
                    }
                    elevation = dip(8).toFloat()

                    ankoView({ RoundedImageView(it) }, theme = 0) {
                        // The inner radius is 11 dp because the image is inset 5 dp inside the 16
                        // dp frame, so its corners follow the frame's curve.
                        radius = dip(11.0F).toFloat()
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // Coil loads the preview from imageUri into this view.
                        load(imageUri)
                    }.lparams(matchParent, matchParent) {
                        this.margin = dip(5)
                    }
                }.lparams(width, height) {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                }
            }.lparams(matchParent, container)

            edtTitle = ankoView({ AppCompatEditText(it) }, theme = 0) {
                background = context.itemBackground()
                hintResource = ResourceIds.paintingTitleHint
                minHeight = dip(48)
                verticalPadding = margin
                horizontalPadding = dip(16)
            }.lparams(dip(290), wrapContent)

            edtDesc = ankoView({ AppCompatEditText(it) }, theme = 0) {
                background = context.itemBackground()
                hintResource = ResourceIds.paintingDescriptionHint
                minHeight = dip(48)
                verticalPadding = margin
                horizontalPadding = dip(16)
            }.lparams(dip(290), wrapContent) {
                topMargin = margin
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Both getters return null only when the field's text is null; edtDesc and edtTitle are
     * assigned in init, so the getters can be called any time after construction.
     */
    fun getDescription() = edtDesc.text?.toString()
    fun getTitle() = edtTitle.text?.toString()
}
