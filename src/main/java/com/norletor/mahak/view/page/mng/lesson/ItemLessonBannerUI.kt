/*
 * Builds one square, rounded 90dp tile that shows a banner's picture with a delete button over it.
 * Its layout params are FlexboxLayoutManager params with an 8dp margin, so the tile fits a
 * flexbox-laid-out list. `bindBanner` stores the banner and asks Coil's shared loader to load its
 * picture into the image view. The delete button passes the banner bound at that moment to
 * `ondelete`.
 */
package com.norletor.mahak.view.page.mng.lesson

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedFrameLayout
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.Banner
import com.google.android.flexbox.FlexboxLayoutManager
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.lparams
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import ui.ripple.rippleCircleDrawable

class ItemLessonBannerUI(
    context: Context,
    private val ondelete: (banner: Banner) -> Unit
) : BaseAnkoView(context) {

    private val internalView: View
    private lateinit var imgPic: ImageView

    init {
        // 90dp is converted to pixels once and used for both the width and the height.
        val side = context.dip(90)
        internalView = context.ankoView({ RoundedFrameLayout(it) }, theme = 0) {

            borderSize = 1f
            radius = dip(8f).toFloat()

            imgPic = imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(matchParent, matchParent)

            // A round white ripple background and 8dp padding on every side give the delete icon a
            // circular touch target.
            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                background = rippleCircleDrawable {
                    setFillColor(Color.WHITE)
                }

                val padding = dip(8)
                setPadding(padding,padding,padding,padding)

                imageResource = DrawableRes.icDelete
                supportImageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(this.context, ColorRes.deleteIconTint))

                // The banner is read when the click happens, not when the view is built. A tile
                // that has been rebound reports its newest banner, and a tile with no banner does
                // nothing.
                setDebouncedClickListener { banner?.apply(ondelete) }
            }.lparams(wrapContent, wrapContent)
        }.apply {
            layoutParams = FlexboxLayoutManager.LayoutParams(side, side).apply {
                margin = dip(8)
            }
        }
    }

    override fun createView(): View = internalView
    var position = 0
    private var banner: Banner? = null
    /**
     * Binding null clears the stored banner, so later taps on delete do nothing.
     */
    fun bindBanner(value: Banner?) {
        banner = value
        SingletonImageLoader.get(imgPic.context).enqueue(ImageRequest.Builder(imgPic.context)
            .data(value?.pic).target(imgPic).build())
    }
}
