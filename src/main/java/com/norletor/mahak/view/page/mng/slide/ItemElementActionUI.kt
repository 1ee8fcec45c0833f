package com.norletor.mahak.view.page.mng.slide

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.DrawableRes
import app.ui.base.BaseAnkoView
import coil3.load
import extensions.setDebouncedClickListener
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The item picked as a slide's action (ActivitySetSlideUI.showElementAction): its picture, title and
 * description, and a remove button that hands back to [onRemove].
 */
class ItemElementActionUI(context: Context, private val onRemove: () -> Unit) : BaseAnkoView(context) {

    private lateinit var imgPic: ImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtSubtitle: TextView

    private val root: View = context.linearLayout {
        gravity = Gravity.CENTER_VERTICAL
        imgPic = imageView {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }.lparams(dip(48), dip(48))
        verticalLayout {
            txtTitle = textView { textSize = 14f }
            txtSubtitle = textView { textSize = 12f }
        }.lparams(0, wrapContent, 1f) { marginStart = dip(8) }
        imageView {
            imageResource = DrawableRes.icClose
            setDebouncedClickListener { onRemove() }
        }.lparams(dip(40), dip(40))
    }.apply { layoutParams = android.view.ViewGroup.LayoutParams(matchParent, wrapContent) }

    override fun createView(): View = root

    fun setTitle(title: String?) {
        txtTitle.text = title
    }

    fun setSubtitle(subtitle: String?) {
        txtSubtitle.text = subtitle
    }

    fun setImageUrl(url: String?) {
        imgPic.load(url)
    }
}
