/*
 * Builds the views for a grid cell and refills them each time content is assigned. A null content
 * clears the text, cancels any pending image request and hides the type badge, so a reused cell
 * keeps nothing from earlier. A non-null content fills the title and first author, loads a
 * thumbnail URL derived from pic, and shows a badge only when the content type has an icon.
 */
package com.norletor.mahak.view.contents

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import coil3.dispose
import coil3.load
import coil3.request.crossfade
import com.norletor.mahak.R
import com.norletor.mahak.model.Content
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView

/**
 * Grid cell for one content item: a rounded picture imageSize high with a type badge, then the
 * title and the first author. The views and root are built when the cell is created.
 */
class ItemContentGridUI(context: android.content.Context, imageSize: Int) : BaseAnkoView(context, 0, 0) {
    private lateinit var imgPic: RoundedImageView
    private lateinit var imgType: AppCompatImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtAuthor: TextView

    var content: Content? = null
        set(value){
            field = value
            bindContent(value)
        }

    lateinit var root: View
        private set

    /**
     * Building in init assigns every lateinit view before any caller can reach the content setter.
     */
    init {
        root = context.verticalLayout {
            ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                // The frame and the image share the same 4dp radius, so the picture and its
                // container round their corners alike.
                radius = dip(4f).toFloat()
                imgPic = ankoView({ RoundedImageView(it) }, theme = 0) {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    radius = dip(4f).toFloat()
                }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
                imgType = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    backgroundResource = R.drawable.bg_type_icon
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.type_icon_tint))
                    visibility = View.GONE
                }.apply { layoutParams = FrameLayout.LayoutParams(dip(28), dip(28)).apply { gravity = Gravity.BOTTOM or Gravity.END } }
            }.lparams(width = matchParent, height = imageSize)
            txtTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
            }
            txtAuthor = ankoView({ AppCompatTextView(it) }, theme = 0) {
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
                textColorResource = R.color.text_secondary
                textSize = 14f
            }
        }
    }

    override fun createView(): View = root

    private fun bindContent(content: Content?){
        if (content == null) {
            txtTitle.text = ""
            txtAuthor.text = ""
            // Disposing first stops an earlier request from finishing later and drawing an old
            // picture into the cleared cell.
            imgPic.dispose()
            imgPic.setImageDrawable(null)
            imgType.setImageDrawable(null)
            imgType.visibility = View.GONE
        }else {
            txtTitle.text = content.title
            // If authors is null or empty, the author line is blank.
            txtAuthor.text = content.authors?.firstOrNull()?.title ?: ""
            content.pic?.let {
                // thumbnails live next to the full-size images
                val picUrl = it.replace("images", "images/thumbnail")
                imgPic.load(picUrl) {
                    crossfade(true)
                }
            } ?: imgPic.setImageDrawable(null)

            // An icon of 0 means the type has no icon, so the badge stays hidden.
            val icon = Content.getTypeIcon(content.type)
            if (icon != 0) {
                imgType.imageResource = icon
                imgType.visibility = View.VISIBLE
            } else
                imgType.visibility = View.GONE

        }
    }

}
