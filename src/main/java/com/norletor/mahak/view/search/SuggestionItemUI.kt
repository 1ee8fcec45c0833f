/*
 * Builds one suggestion row: a round 32dp badge showing a tinted type icon or a picture, a
 * single-line title, an optional chip-style description, a flexible spacer and a right-aligned
 * count. Assigning `suggestion` runs `bindSuggestion`, which writes four observable holders and
 * loads the picture into `imgPic` directly. The subscribers attached in `init` turn those holder
 * values into text, visibility and icon changes. A click passes the row view and the currently
 * bound `Suggestion` to the `ViewBinder`.
 */
package com.norletor.mahak.view.search

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.media.ViewBinder
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.model.Suggestion
import drawable.roundDrawable
import extensions.getColorFromView
import extensions.setOnClickHandler
import observable.IntObservable
import observable.ObservableText
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedFrameLayout

class SuggestionItemUI(context: Context, private val itemCallback:ViewBinder): BaseAnkoView(context = context) {

    var suggestion:Suggestion? = null
        set(value) {
            field = value
            bindSuggestion(value)
        }
    private val titleBinder = ObservableText()
    private val descBinder = ObservableText()
    private val countBinder = ObservableText()
    /**
     * These observable holders are declared before `init` so they exist when `init` subscribes to
     * them. `imgPic` is lateinit and is assigned only inside `init`.
     */
    private val typeIconBinder = IntObservable()

    private lateinit var imgPic: ImageView
    
    private fun bindSuggestion(suggestion: Suggestion?) {
        // A null suggestion clears the picture and all texts and sets the icon to 0, which the
        // icon subscriber turns into no drawable. `imgPic` keeps whatever visibility it had
        // before.
        if (suggestion == null) {
            imgPic.setImageDrawable(null)
            titleBinder.value = null
            descBinder.value = null
            countBinder.value = null
            typeIconBinder.value = 0
            return
        }
        titleBinder.value = suggestion.title
        descBinder.value = suggestion.getDesc(context)
        // A count of 5 shows "5". A count of 0, a negative count or a null count becomes null, so
        // the count view shows no text.
        suggestion.count.let { countBinder.value = if (it != null && it > 0) it.toString() else null }
        typeIconBinder.value = suggestion.typeIcon
        val pic = suggestion.pic
        // Any non-null pic shows `imgPic`, even an empty string. Because `imgPic` fills the badge
        // and was added after the icon, it draws over the type icon.
        imgPic.visibility = if (pic != null) View.VISIBLE else View.GONE
        // The request is enqueued even when pic is null. In that case the view has just been
        // hidden.
        SingletonImageLoader.get(imgPic.context).enqueue(ImageRequest.Builder(imgPic.context)
            .data(pic)
            .target(imgPic)
            .build())
    }

    override fun createView(): View = rootView

    private val rootView: View

    init {
        val spacing = context.dip(8)
        val imgDimen = context.dip(24)
        val layoutDimen = context.dip(32)
        rootView = context.linearLayout {
            // background taken from the theme's selectable item attribute
            val attributes = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
            val resourceId = attributes.getResourceId(0, 0)
            attributes.recycle()
            setBackgroundResource(resourceId)
            padding = spacing
            gravity = Gravity.CENTER_VERTICAL
            setOnClickHandler { v ->
                val item = suggestion
                item?.let { itemCallback.bind(v, it) }
            }
            ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                borderSize = 1f
                // The corner radius equals the badge's 32dp side.
                radius = dip(32f).toFloat()
                backgroundColor = getColorFromView(R.color.icon_background)
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    // Tints the type icon opaque black, whatever colors the drawable has.
                    supportImageTintList = ColorStateList.valueOf(0xFF000000.toInt())
                    // Only a positive value is treated as a drawable resource. A value of 0, which
                    // `bindSuggestion` uses for a null suggestion, clears the image.
                    typeIconBinder.subscribe { oldValue, newValue ->
                        if (newValue > 0) imageResource = newValue else setImageDrawable(null)
                    }
                }.apply { layoutParams = FrameLayout.LayoutParams(imgDimen, imgDimen, Gravity.CENTER) }
                imgPic = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    visibility = View.GONE
                }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
            }.lparams(layoutDimen,layoutDimen) {
                margin = spacing
            }
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
                includeFontPadding = false
                titleBinder.subscribe { oldValue, newValue -> text = newValue }
            }.lparams(wrapContent, wrapContent)
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                background = roundDrawable {
                    setCornerRadius(dip(40f))
                    setStrokeWidth(dip(1.2f).toFloat())
                    setStrokeColorRes(R.color.chip_stroke)
                }
                textAppearance = R.style.SuggestionChipText
                visibility = View.GONE
                textColorResource = R.color.text_primary
                singleLine = true
                padding = spacing
                // This must come after `padding = spacing`, because it replaces only the top and
                // bottom values. The chip ends up with 8dp of padding on the sides and 4dp on the
                // top and bottom.
                verticalPadding = dip(4)
                ellipsize = TextUtils.TruncateAt.END
                includeFontPadding = false
                textSize = 14f
                descBinder.subscribe { oldValue, newValue ->
                    text = newValue
                    // A null or empty description removes the chip from the layout, so the spacer
                    // takes its room.
                    visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }.lparams(wrapContent, wrapContent) {
                margin = dip(4)
            }
            // Width 0 with weight 1 makes the spacer fill all remaining width, which pushes the
            // count to the end edge.
            space().lparams(0, wrapContent, 1f)
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textColorResource = R.color.text_secondary
                singleLine = true
                gravity = Gravity.END
                // The 32dp minimum width together with end gravity keeps short counts lined up on
                // their right edge from row to row.
                minimumWidth = dip(32)
                countBinder.subscribe { oldValue, newValue -> text = newValue }
            }.lparams(wrapContent, wrapContent) {
                marginEnd = spacing
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                // Sets a 6dp margin on both the left and right of the row.
                horizontalMargin = dip(6)
            }
        }
    }
}
