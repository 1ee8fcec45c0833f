/*
 * Builds one search-result row: an optional rounded 80dp thumbnail beside a title and an optional
 * description, each limited to two lines. Assigning `search` pushes its title, description and pic
 * into three `ObservableText` holders. The subscribers registered while the layout is built then
 * update the views. A click sends the row view and the currently bound `Search` to the
 * `ViewBinder`. Nothing happens on a click if no search is bound.
 */
package com.norletor.mahak.view.search

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.media.ViewBinder
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.model.Search
import extensions.setDebouncedClickListener
import observable.ObservableText
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedImageView

class SearchItemUI(context: Context, private val itemCallback:ViewBinder): BaseAnkoView(context = context) {
    var search:Search? = null
        set(value) {
            field = value
            bindSearch(value)
        }
    /**
     * These holders and `spacing` are declared above `init`. Kotlin runs property initializers in
     * declaration order, so they already exist when `init` subscribes to them and applies the
     * padding. Moving them below `init` would leave them null during the build.
     */
    private val picBinder = ObservableText()
    private val titleBinder = ObservableText()
    private val descBinder = ObservableText()
    private fun bindSearch(search:Search?) {
        titleBinder.value = search?.title
        descBinder.value = search?.description
        picBinder.value = search?.pic
    }
    override fun createView(): View = rootView

    private val spacing = context.dip(8)

    private val rootView: View

    init {
        val imageSize = context.dip(80)
        rootView = context.linearLayout {
            // background taken from the theme's selectable item attribute
            val attributes = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
            val resourceId = attributes.getResourceId(0, 0)
            attributes.recycle()
            setBackgroundResource(resourceId)
            gravity = Gravity.CENTER_VERTICAL
            padding = spacing
            setDebouncedClickListener { v ->
                val item = search
                item?.let { itemCallback.bind(v, it) }
            }
            ankoView({ RoundedImageView(it) }, theme = 0) {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // `dip` returns whole pixels, so the 5dp corner radius is a rounded pixel count
                // turned into a float.
                radius = dip(5f).toFloat()
                visibility = View.GONE
                // Each new pic value enqueues an image request aimed at this view. The request is
                // sent even for a null or empty value, but in that case the view is hidden.
                picBinder.subscribe { _, newValue ->
                    SingletonImageLoader.get(context).enqueue(
                        ImageRequest.Builder(context).data(newValue)
                            .target(this)
                            .build())
                    visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }.lparams(imageSize, imageSize) { marginEnd = spacing }
            verticalLayout {
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textSize = 15f
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    titleBinder.subscribe { _, newValue ->
                        text = newValue
                    }
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = R.color.text_secondary
                    textSize = 13f
                    maxLines = 2
                    visibility = View.GONE
                    ellipsize = TextUtils.TruncateAt.END
                    // An empty or null description hides its line, leaving the title alone next to
                    // the image.
                    descBinder.subscribe { _, newValue ->
                        text = newValue
                        visibility = if (newValue.isNullOrEmpty()) View.GONE else  View.VISIBLE
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent,wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                // Sets a 4dp margin on both the left and right of the row.
                horizontalMargin = dip(4)
            }
        }
    }
}
