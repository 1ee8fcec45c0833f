/*
 * Lays out the notice screen: a scrollable column of title, date, picture and markdown message,
 * with a toolbar drawn over its top edge in the same frame. The scroll view reports its offset
 * back to this class, which shows the toolbar once the content has scrolled off the top.
 * bindNotice fills the views from a notice or clears them all for null.
 */
package com.norletor.mahak.view.other.notice

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import app.R
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.model.Notice
import markdown.MarkdownRenderer
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableNestedScrollView
import app.recycler.ScrollCallbacks
import theme.R as ThemeR
import app.helpers.AppUtils

class ActivityNoticeUI(context: Context) : BaseAnkoView(context), ScrollCallbacks {

    private lateinit var toolbar: ToolbarSimpleUI
    private lateinit var txtTitle: TextView
    private lateinit var txtDate: TextView
    private lateinit var imgPic: ImageView
    private lateinit var txtMessage: TextView

    private val rootView: View

    init {
        val pad = context.dip(8)
        val padLarge = context.dip(16)

        rootView = context.frameLayout {
            backgroundColorResource = R.color.notice_background

            // Passing theme 0 leaves the scroll view in the parent's context without a theme
            // wrapper.
            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                // Stretches short content to the full height so the background and layout fill the
                // screen.
                isFillViewport = true
                setScrollViewCallbacks(this@ActivityNoticeUI)
                verticalLayout {
                    padding = pad

                    // Overrides only the top side, giving 16dp above and 8dp on the other sides.
                    topPadding = padLarge

                    // Room for the toolbar drawn over the content
                    space().lparams(matchParent, dip(56))

                    txtTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        // Title color comes from the current theme's attribute; if the theme lacks
                        // it, the fallback 0 is fully transparent.
                        val array = this.context.obtainStyledAttributes(intArrayOf(ThemeR.attr.noticeTitleColor))
                        val color = array.getColor(0, 0)
                        array.recycle()
                        setTextColor(color)
                    }
                    txtDate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textSize = 13f
                        textColorResource = R.color.notice_date
                    }
                    imgPic = imageView {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        adjustViewBounds = true
                    }.lparams(matchParent, wrapContent) {
                        margin = dip(4)
                    }
                    txtMessage = ankoView({ AppCompatTextView(it) }, theme = 0) {}

                }.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }
            }.lparams(matchParent, matchParent)

            // Added after the scroll view, so it is drawn above the content that the 56dp spacer
            // keeps clear.
            toolbar = ToolbarSimpleUI(context)
            addView(toolbar.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View = rootView

    override fun onScrollChanged(scrollY: Int) {
        // Hidden only at scrollY 0; any downward scroll, even 1px, shows it.
        toolbar.setToolbarVisible(scrollY > 0)
    }

    fun bindNotice(notice: Notice?, markwon: MarkdownRenderer) {
        // Clearing every view keeps a previous notice from staying on screen when the model emits
        // null.
        if (notice == null) {
            txtTitle.text = null
            txtDate.text = null
            txtMessage.text = null
            imgPic.setImageDrawable(null)
            return
        }

        txtTitle.text = notice.title
        // createdAt is in seconds and the formatter takes milliseconds, e.g. 60 becomes 60000.
        txtDate.text = AppUtils.INSTANCE.formatJalaliDate(notice.createdAt * 1000L)
        // With a null description the message view keeps whatever text it already had.
        notice.description?.let {
            markwon.setMarkdown(txtMessage, it)
        }

        // A new Coil request is made on every bind, targeting imgPic so the loaded image replaces
        // the current one.
        SingletonImageLoader.get(imgPic.context).enqueue(
            ImageRequest.Builder(imgPic.context)
                .data(notice.pic)
                .target(imgPic).build()
        )
    }
}
