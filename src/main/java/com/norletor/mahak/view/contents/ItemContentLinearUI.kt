/*
 * Builds one fixed-height list row: a thumbnail with an optional type badge, a title and author
 * column, and an action button chosen by age group. All views are created once in init and kept in
 * lateinit fields, so setContent can rebind the same row to another Content or clear it with null.
 * A click anywhere on the row reports the bound item and its image view to the ContentCallback.
 * The action button is wired to the same callback and is enabled or disabled through
 * setActionEnabled.
 */
package com.norletor.mahak.view.contents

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
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import callback.ContentCallback
import coil3.dispose
import coil3.load
import com.norletor.mahak.R
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.Content
import com.norletor.mahak.view.custom.ButtonActionAdultUI
import com.norletor.mahak.view.custom.ButtonActionChildUI
import com.norletor.mahak.view.custom.ButtonActionUI
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView

/**
 * setId is passed to the action button on every bind, and ageGroup decides once, at construction,
 * which button variant is used.
 */
class ItemContentLinearUI(
    context: Context,
    private val setId: Long,
    private val ageGroup: Int,
    private val callback: ContentCallback
) : BaseAnkoView(context) {

    /**
     * Holds the last value given to setContent, so dispatchPicClick can report it and does nothing
     * while it is null.
     */
    private var content: Content? = null
    private var actionEnabled: Boolean = true
    /**
     * 96dp row height minus 8dp padding top and bottom leaves 80dp, exactly the thumbnail size.
     */
    private val itemHeight = context.dip(96)
    private lateinit var imgPic: RoundedImageView
    private lateinit var imgType: AppCompatImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtAuthor: TextView
    private lateinit var btnAction: ButtonActionUI
    private val rootView: View

    /**
     * Builds the whole tree once, so the lateinit views are assigned before createView or any
     * setter can run.
     */
    init {
        val iconOffset = context.dip(4)
        val iconPaddingStart = context.dip(6)
        val spacing = context.dip(8)
        val iconSize = context.dip(28)
        val actionSize = context.dip(64)
        val thumbnailSize = context.dip(80)

        rootView = context.linearLayout {
            // selectable item background taken from the theme
            val attributes = this.context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
            // If the theme has no such attribute this yields 0, and setBackgroundResource(0) then
            // leaves the row with no background.
            val resourceId = attributes.getResourceId(0, 0)
            // The typed array must be recycled, and only after the id has been read from it.
            attributes.recycle()
            setBackgroundResource(resourceId)
            gravity = Gravity.CENTER_VERTICAL
            padding = dip(8)
            // The whole row, not just the image, triggers the picture callback.
            setDebouncedClickListener { dispatchPicClick() }

            // The frame shows a placeholder colour behind the image while nothing is loaded.
            ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                radius = dip(4f).toFloat()
                backgroundColor = getColorFromView(this, R.color.image_placeholder)
                borderSize = 0f

                imgPic = ankoView({ RoundedImageView(it) }, theme = 0) {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    radius = dip(4f).toFloat()
                }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }

                // Starts hidden and is only shown by bindContent when the content type has an
                // icon.
                imgType = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    backgroundResource = R.drawable.bg_type_icon
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.type_icon_tint))
                    // Start and top get 6dp but end and bottom get 8dp, so the glyph is shifted up
                    // and toward the start inside the 28dp badge.
                    setPaddingRelative(iconPaddingStart, iconPaddingStart, spacing, spacing)
                    visibility = View.GONE
                }.apply {
                    // The negative margins push the 28dp badge 4dp past the bottom-end corner of
                    // the thumbnail.
                    layoutParams = FrameLayout.LayoutParams(iconSize, iconSize).apply {
                        gravity = Gravity.BOTTOM or Gravity.END
                        marginEnd = -iconOffset
                        bottomMargin = -iconOffset
                    }
                }
            }.lparams(width = thumbnailSize, height = thumbnailSize)

            // Zero width with weight 1 lets the text column take whatever width is left between
            // the 80dp thumbnail and the 64dp button.
            verticalLayout {
                setPadding(spacing, spacing, spacing, spacing)

                txtTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(width = wrapContent, height = wrapContent)

                txtAuthor = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textColorResource = R.color.text_secondary
                    textSize = 14f
                }.lparams(width = wrapContent, height = wrapContent)
            }.lparams(width = 0, height = wrapContent, weight = 1f)

            // The adult variant gets no radius argument, while the child variant is given 4dp.
            btnAction = if (AgeGroup.isAdult(ageGroup)) ButtonActionAdultUI(context, callback::onClickButton, actionSize)
            else ButtonActionChildUI(context, callback::onClickButton, actionSize, dip(4f).toFloat())

            addView(btnAction.createView(), ViewGroup.MarginLayoutParams(actionSize, actionSize))
        }.also {
            // Matches the parent's width with the fixed 96dp height.
            it.layoutParams = ViewGroup.MarginLayoutParams(matchParent, itemHeight)
        }
    }

    override fun createView(): View = rootView

    /**
     * The content is stored before binding, so a click after this call reports the new value.
     */
    fun setContent(value: Content?) {
        content = value
        bindContent(value)
    }

    /**
     * The flag is stored here, and the button's interactive state is switched to match it.
     */
    fun setActionEnabled(value: Boolean) {
        actionEnabled = value
        btnAction.interactive = value
    }

    /**
     * A null value resets every view, so a reused row shows no leftovers from its previous item.
     */
    private fun bindContent(content: Content?) {
        if (content == null) {
            txtTitle.text = ""
            txtAuthor.text = ""
            // Any pending image request is disposed first, so a late load cannot put an old
            // picture back after the image is cleared.
            imgPic.dispose()
            imgPic.setImageDrawable(null)
            imgType.setImageDrawable(null)
            imgType.visibility = View.GONE
            btnAction.hide()
            return
        }

        // The button receives the set id and the attachment data with every bind.
        btnAction.setContent(content, setId, content.attachment, content.hasMultiAttachment)

        txtTitle.text = content.title
        // If there is no first author title, txtAuthor is cleared.
        txtAuthor.text = content.authors?.firstOrNull()?.title ?: ""
        // load the thumbnail variant of the picture
        content.pic?.let {
            // Every "images" in the path is replaced, so "/images/a.jpg" becomes
            // "/images/thumbnail/a.jpg".
            imgPic.load(it.replace("images", "images/thumbnail"))
        } ?: run {
            // With no picture the image is cleared, so the placeholder colour shows.
            imgPic.setImageDrawable(null)
        }

        // A result of 0 means the type has no icon, and the badge is hidden again.
        val typeIconRes = Content.getTypeIcon(content.type)
        if (typeIconRes == 0) {
            imgType.visibility = View.GONE
        } else {
            imgType.imageResource = typeIconRes
            imgType.visibility = View.VISIBLE
        }
    }

    private fun dispatchPicClick() {
        // Clicks before any content has been bound are ignored.
        val current = content ?: return
        callback.onPicClick(imgPic, current)
    }
}
