/*
 * Builds one reading-progress card: a rounded cover image with an optional average-rate badge in
 * its top end corner, and below it a row with the progress text and the user's own rate next to an
 * icon. The whole view tree is created once in the constructor. Assigning content rebinds the
 * texts, image and badge. Tapping the card opens the content screen for whatever content is
 * assigned at that moment, passing the content id and the cover view.
 */
package com.norletor.mahak.view.profile

import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import coil3.load
import coil3.request.crossfade
import com.norletor.mahak.model.ContentReadProgress
import com.norletor.mahak.view.content.ActivityContent
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ui.ripple.roundDrawable
import extensions.getColorFromView
import extensions.isRtl
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class ContentProgressItemUI(context: Context, private val imageWidth: Int, private val imageHeight: Int) : ContentProgressItemUIBasic(context) {
    private lateinit var txtProgress: TextView
    private lateinit var txtMyRate: TextView
    private lateinit var txtRate: TextView
    private lateinit var imgPic: RoundedImageView
    /**
     * rootView is declared before content, so the lateinit views it assigns exist before any
     * content assignment calls bindProgress.
     */
    private val rootView: View = context.verticalLayout {
        setOnClickListener { v -> openContent(context, v) }
        // Resolves the theme's selectable item background for touch feedback. The typed array is
        // recycled after reading. A missing attribute yields id 0, which leaves the card with no
        // background.
        val attrs = this.context.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.selectableItemBackground))
        val backgroundId = attrs.getResourceId(0, 0)
        attrs.recycle()
        setBackgroundResource(backgroundId)

        ankoView({ RoundedFrameLayout(it) }, theme = 0) {
            radius = dip(5f).toFloat()
            backgroundColor = getColorFromView(ColorRes.imageBackground)
            borderSize = 0f
            imgPic = ankoView({ RoundedImageView(it) }, theme = 0) {
                scaleType = ImageView.ScaleType.CENTER_CROP
                radius = dip(5f).toFloat()
            }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
            txtRate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                background = roundDrawable {
                    setStartCornerRadius(dip(16f).toFloat(), isRtl())
                    fillColor = Color.WHITE
                }
                textSize = 15f
                // Stays hidden until bindProgress finds a rate.
                visibility = View.GONE
                includeFontPadding = false
                padding = dip(6)
            }.apply { layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                topMargin = dip(18)
                gravity = Gravity.TOP or Gravity.END
            } }
        }.lparams(matchParent, imageHeight)

        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            padding = dip(4)

            txtProgress = ankoView({ AppCompatTextView(it) }, theme = 0) {
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
                textColorResource = ColorRes.progressText
                textSize = 14f
            }.lparams(wrapContent, wrapContent)
            // The zero-width weighted space takes the leftover width, pushing the own-rate text
            // and icon to the end of the row.
            space().lparams(0, dip(1), 1f)
            txtMyRate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
                textColorResource = ColorRes.progressText
                textSize = 14f
            }.lparams(wrapContent, wrapContent)
            imageView {
                imageResource = DrawableRes.myRateIcon
            }
        }
    }.apply {
        // Card width comes from the constructor, while height wraps the image height plus the text
        // row.
        layoutParams = ViewGroup.MarginLayoutParams(imageWidth, wrapContent).apply {
            margin = dip(8)
        }
    }

    var content: ContentReadProgress? = null
        set(value) {
            field = value
            bindProgress(value)
        }

    private fun openContent(context: Context, v: View) {
        // A tap before any content is set does nothing.
        content?.let {
            ActivityContent.startWithTransition(
                    context,
                    it.id,
                    imgPic
            )
        }
    }

    private fun bindProgress(content: ContentReadProgress?) {
        // With no content, the progress text and cover are cleared and the badge is hidden.
        if (content == null) {
            txtProgress.text = ""
            imgPic.setImageDrawable(null)
            txtRate.visibility = View.GONE
            return
        }
        txtProgress.text = content.formattedProgress
        // Shows "0" when either the rate or its myRate is missing.
        txtMyRate.text = content.rate?.myRate?.toString() ?: "0"
        // The transition name joins a fixed prefix with the id, so id 42 gives "image042".
        imgPic.transitionName = "image0" + content.id
        // Coil loads the picture with no placeholder drawable and a 150 ms crossfade.
        imgPic.load(content.pic) {
            placeholder(null)
            crossfade(150)
        }

        val rate = content.rate
        if (rate != null) {
            txtRate.text = rate.average.toString()
            txtRate.visibility = View.VISIBLE
        }else{
            txtRate.visibility = View.GONE
        }
    }

    override fun createView(): View {
        return rootView
    }
}
