/*
 * Renders one content item as a clickable tile: a square rounded card of picSize holding the
 * picture and a small type badge, with a one-line title below. setContent stores the item and
 * rebinds the views through bindContent, while setPosition only stores the index. Both values are
 * read at click time, when onPicClicked passes the picture view, the item and the position to the
 * ViewEventListener. All views are built once in init, and later binding only changes their text,
 * image and badge visibility.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.widget.RoundedFrameLayout
import com.norletor.mahak.model.Content
import extensions.ViewEventListener
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import app.ui.ColorRes
import app.ui.DrawableRes
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.dispose
import coil3.request.ImageRequest
import coil3.request.target

class ItemContentUI(
    context: Context,
    picSize: Int,
    private val callback: ViewEventListener
): ItemContentUIBasic(context) {

    override fun createView(): View = root

    val root: View

    private lateinit var txtTitle: TextView
    private lateinit var imgPic: ImageView
    private lateinit var imgType: AppCompatImageView

    /**
     * Held so a click can report the item; while it is null, clicks send no event.
     */
    private var content: Content? = null
    /**
     * Defaults to 0 until setPosition is called.
     */
    private var position: Int = 0
    private fun bindContent(value: Content?) {
        // Null clears the title and picture and hides the type badge.
        if (value == null) {
            txtTitle.text = ""
            // Cancelling the pending load keeps an earlier request from filling the cleared
            // picture afterwards.
            imgPic.dispose()
            imgPic.setImageDrawable(null)
            imgType.visibility = View.GONE
            return
        }

        txtTitle.text = value.title

        val pic = value.pic
        SingletonImageLoader.get(imgPic.context).enqueue(ImageRequest.Builder(imgPic.context).data(pic).target(imgPic).memoryCacheKey(null as String?).build())

        val typeIcon = Content.getTypeIcon(value.type)

        // A type icon of 0 means the type has no badge.
        if (typeIcon == 0)
            imgType.visibility = View.GONE
        else {
            imgType.imageResource = typeIcon
            imgType.visibility = View.VISIBLE
        }
    }

    init {
        val padding = context.dip(4)
        val paddingContent = context.dip(6)
        val paddingType = context.dip(8)
        val sizeType = context.dip(28)

        val view = AnkoFactories.VERTICAL_LAYOUT(AnkoInternals.wrapContextIfNeeded(context, 0)) as View
        val layout = view as _LinearLayout

        // ripple background taken from the theme attribute
        val attrs = intArrayOf(android.R.attr.selectableItemBackground)
        // If the theme lacks the attribute, getResourceId yields 0 and setBackgroundResource(0)
        // leaves the layout with no background. The array has to be recycled after it is read.
        val array = layout.context.obtainStyledAttributes(attrs)
        val resourceId = array.getResourceId(0, 0)
        array.recycle()
        layout.setBackgroundResource(resourceId)

        layout.setDebouncedClickListener {
            onPicClicked()
        }

        val card = RoundedFrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0))
        card.radius = card.context.dipF(8f)
        card.backgroundColor = getColorFromView(card, ColorRes.cardBackground)
        card.borderSize = 1f
        card.borderColor = getColorFromView(card, ColorRes.cardBorder)

        val picView = AnkoFactories.IMAGE_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(card), 0)) as ImageView
        picView.scaleType = ImageView.ScaleType.CENTER_CROP
        AnkoInternals.addView(card, picView)
        imgPic = card.applyLayoutSize(picView, picSize, picSize)

        val typeView = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(card), 0), null, 0)
        typeView.backgroundResource = DrawableRes.icContentType
        typeView.supportImageTintList = ColorStateList.valueOf(getColorAccent())
        // Start and top padding are 6dp and end and bottom padding are 8dp, which leaves a 14dp by
        // 14dp area for the icon inside the 28dp badge.
        typeView.setPaddingRelative(paddingContent, paddingContent, paddingType, paddingType)
        typeView.visibility = View.GONE
        AnkoInternals.addView(card, typeView)
        val typeParams = FrameLayout.LayoutParams(sizeType, sizeType)
        typeParams.gravity = Gravity.BOTTOM or Gravity.END
        // Negative 4dp margins push the badge outward past the card's bottom-end corner.
        typeParams.marginEnd = -padding
        typeParams.bottomMargin = -padding
        typeView.layoutParams = typeParams
        imgType = typeView

        AnkoInternals.addView(layout, card)
        layout.lparams(card, picSize, picSize)

        val titleView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0))
        titleView.setPadding(paddingContent, paddingContent, paddingContent, paddingContent)
        titleView.singleLine = true
        // A long title stays on one line and is cut with an ellipsis at the end, so it never
        // wraps.
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.textColorResource = ColorRes.textTitle
        AnkoInternals.addView(layout, titleView)
        txtTitle = layout.lparams(titleView, wrapContent, wrapContent) as TextView

        AnkoInternals.addView(context, view)
        // The root is exactly picSize wide, so the title can be no wider than the card; it also
        // gets a 4dp margin on each side.
        val rootParams = ViewGroup.MarginLayoutParams(picSize, wrapContent)
        rootParams.margin = view.context.dip(4)
        view.layoutParams = rootParams
        root = view
    }

    private fun onPicClicked() {
        content?.let {
            this.callback.onEvent(imgPic, it, position)
        }
    }

    fun setContent(value: Content?) {
        content = value
        bindContent(value)
    }

    fun setPosition(value: Int) {
        this.position = value
    }
}
