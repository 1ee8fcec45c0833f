package com.norletor.mahak.view.contents

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import coil3.dispose
import coil3.load
import coil3.request.crossfade
import com.norletor.mahak.model.Content
import org.jetbrains.anko.imageResource
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedImageView

/**
 * The views and root are lateinit. They must be assigned before content is set, or binding throws.
 */
class ItemContentGridUI protected constructor(context: android.content.Context) : BaseAnkoView(context, 0, 0) {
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

    override fun createView(): View = root

    private fun bindContent(content: Content?){
        if (content == null) {
            txtTitle.text = ""
            txtAuthor.text = ""
            imgPic.dispose()
            imgPic.setImageDrawable(null)
            imgType.setImageDrawable(null)
            imgType.visibility = View.GONE
        }else {
            txtTitle.text = content.title
            txtAuthor.text = content.authors?.firstOrNull()?.title ?: ""
            content.pic?.let {
                // thumbnails live next to the full-size images
                val picUrl = it.replace("images", "images/thumbnail")
                imgPic.load(picUrl) {
                    crossfade(true)
                }
            } ?: imgPic.setImageDrawable(null)

            val icon = Content.getTypeIcon(content.type)
            // An icon of 0 means the type has no badge, so the icon view is hidden.
            if (icon != 0) {
                imgType.imageResource = icon
                imgType.visibility = View.VISIBLE
            } else
                imgType.visibility = View.GONE

        }
    }

}
