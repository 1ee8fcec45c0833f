/*
 * Builds one category row: a 72dp-high frame with a full-size image behind a white title aligned
 * to the start. setCategory stores the category and binds it. A category loads its picture with a
 * crossfade and rounded corners, while null clears the text and the image. A tap reports the
 * stored category and position to clickListener and does nothing while no category is set.
 */
package com.norletor.mahak.view.category

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import coil3.dispose
import coil3.load
import coil3.request.crossfade
import coil3.request.transformations
import coil3.transform.RoundedCornersTransformation
import com.norletor.mahak.model.Category
import core.R as CoreR
import extensions.ViewEventListener
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class ItemCategoryUI(context: Context) : BaseAnkoView(context) {
    override fun createView(): View {
        return rootView
    }
    /**
     * The property setters are renamed on the JVM so they do not clash with the explicit
     * setCategory, setClickListener and setPosition functions of the same signatures.
     */
    @set:JvmName("setClickListenerProperty")
    var clickListener: ViewEventListener? = null
    /**
     * Assigning this directly does not rebind the views; only setCategory does both.
     */
    @set:JvmName("setCategoryProperty")
    var category: Category? = null
    /**
     * Reported unchanged with each click and updated only through setPosition or direct
     * assignment.
     */
    @set:JvmName("setPositionProperty")
    var position: Int = 0
    private lateinit var imgPic: ImageView
    private lateinit var txtTitle: TextView
    private val rootView: View

    init {
        val pad = context.dip(16)

        rootView = context.frameLayout {
            backgroundResource = CoreR.drawable.background_item
            setOnClickListener { view ->
                val category = category
                if (category != null) {
                    clickListener?.onEvent(view, category, position)
                }
            }
            imgPic = imageView().lparams(matchParent, matchParent)
            txtTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                // The style is applied before color and size, so these two override its values; a
                // textSize of 20 is in sp.
                textAppearance = CoreR.style.text_title
                textColor = Color.WHITE
                textSize = 20f
                padding = pad
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, dip(72)).apply {
                horizontalMargin = dip(16)
                verticalMargin = dip(4)
            }
        }
    }

    private fun bindCategory(item: Category?) {
        if (item == null) {
                txtTitle.text = null
                // Cancels any pending request before clearing, so a late image cannot land in a
                // row that now has no category.
                imgPic.dispose()
                imgPic.setImageDrawable(null)
        } else {
                val title = item.title
                txtTitle.text = title

                val pic = item.pic
                imgPic.load(pic) {
                    crossfade(300)
                    // No placeholder is shown while loading; the picture fades in over 300ms with
                    // 8dp corners.
                    placeholder(null as coil3.Image?)
                    transformations(RoundedCornersTransformation(imgPic.context.dip(8f).toFloat()))
                }
            }
    }


    fun setCategory(category: Category?) {
        this.category = category
        bindCategory(category)
    }

    fun setClickListener(clickListener: ViewEventListener?) {
        this.clickListener = clickListener
    }

    fun setPosition(position: Int) {
        this.position = position
    }
}
