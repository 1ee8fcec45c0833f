/*
 * Builds the textbook detail screen from plain Android views and exposes setters that the activity
 * calls to fill or toggle each part. Views are created eagerly as fields, but the tree is
 * assembled lazily in rootView; bindView first touches it and hands it to the activity. Header
 * button presses go to activity.onButtonAction, while rate, image and comment events go to
 * callbacks. The loading setters only flip progress bars, alpha or visibility. The content setters
 * replace text, images and the related row.
 */
package com.norletor.mahak.view.textbook

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.book.DownloadSession
import app.comment.adapter.ItemCommentListener
import callbacks.TextbookCallbacks
import coil3.load
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.model.Textbook
import com.norletor.mahak.view.content.ContentCommentsUI
import com.norletor.mahak.view.content.RateChildUI
import com.norletor.mahak.view.custom.ButtonActionUI
import listeners.ButtonClickListener

/**
 * The textbook screen (written from ActivityTextbook's calls): the textbook toolbar (back, bookmark), the picture
 * (tapped: the gallery), title and text, the download / stream header, the rate, the related textbooks and the
 * comments, each with its own loading mark.
 */
class ActivityTextbookUI(
    private val activity: ActivityTextbook,
    private val shelfId: Long,
    private val themeRes: Int,
    private val id: Long,
    private val pic: String?,
    private val callbacks: TextbookCallbacks,
    private val commentListener: ItemCommentListener
) {
    /** The textbook last shown; null until it has loaded. */
    var textbook: Textbook? = null
        /**
         * Only setTextbook writes it.
         */
        private set

    private val context = activity
    /**
     * Converts dp to pixels using the screen density and truncates the result. For example, 16 at
     * density 2.75 gives 44.
     */
    private fun dip(value: Int) = (value * context.resources.displayMetrics.density).toInt()

    private val toolbarUI = TextbookToolbarUI(context, callbacks)
    /**
     * Every header button press goes to activity.onButtonAction with all arguments unchanged,
     * including the download callback.
     */
    private val headerUI = TextbookHeaderUI(context, shelfId, themeRes, object : ButtonClickListener {
        override fun onClickButton(state: ButtonActionUI.ButtonState, content: ContentBase, setId: Long,
            attachment: Attachment, callback: DownloadSession.DownloadCallback) =
            activity.onButtonAction(state, content, setId, attachment, callback)
    })
    private val imgPic = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        adjustViewBounds = true
        // The tap always reports index 0 together with the tapped view.
        setOnClickListener { callbacks.onImageClick(it, 0) }
        // The picture passed in at launch loads at once, so the top is not blank while the
        // textbook loads. setTextbook may later load a newer one.
        pic?.let { load(it) }
    }
    private val txtTitle = TextView(context).apply {
        textSize = 20f
        // Keeps the current typeface family and only adds bold.
        setTypeface(typeface, Typeface.BOLD)
    }
    private val txtText = TextView(context)
    private val txtOffline = TextView(context).apply {
        text = "Offline"
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    private val rateUI = RateChildUI(context) { value -> callbacks.onRate(value) }
    private val rateProgress = ProgressBar(context).apply { visibility = View.GONE }
    private val relatedProgress = ProgressBar(context).apply { visibility = View.GONE }
    private val relatedItems = LinearLayout(context)
    /**
     * Stays hidden until setRelated adds at least one item.
     */
    private val relatedSection = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        visibility = View.GONE
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dip(16), dip(8), dip(16), 0)
            addView(TextView(context).apply {
                text = "Related"
                setTypeface(typeface, Typeface.BOLD)
            }, LinearLayout.LayoutParams(0, wrap, 1f))
            addView(relatedProgress, LinearLayout.LayoutParams(dip(20), dip(20)))
        })
        // The horizontal scroll lets any number of related cards fit in one row.
        addView(HorizontalScrollView(context).apply { addView(relatedItems) }, LinearLayout.LayoutParams(match, wrap))
    }
    private val commentsUI = ContentCommentsUI(context, themeRes, callbacks::openCommentSheet, callbacks::showAllComments, commentListener)
    /**
     * Lazy, so building the tree and setCommentsLoading share one instance and commentsUI creates
     * its view only once.
     */
    private val commentsView: View by lazy { commentsUI.createView() }
    private val progress = ProgressBar(context).apply { visibility = View.GONE }

    /**
     * Built on first access, normally through bindView. Setters that only touch the field views
     * can run before then.
     */
    private val rootView: View by lazy {
        FrameLayout(context).apply {
            addView(NestedScrollView(context).apply {
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(imgPic, LinearLayout.LayoutParams(match, wrap))
                    addView(txtOffline, LinearLayout.LayoutParams(match, wrap))
                    addView(headerUI.createView())
                    addView(txtTitle, padded())
                    addView(txtText, padded())
                    addView(LinearLayout(context).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        addView(rateUI.createView(), LinearLayout.LayoutParams(0, wrap, 1f))
                        addView(rateProgress, LinearLayout.LayoutParams(dip(24), dip(24)))
                    }, padded())
                    addView(relatedSection, LinearLayout.LayoutParams(match, wrap))
                    addView(commentsView, LinearLayout.LayoutParams(match, wrap))
                })
            }, FrameLayout.LayoutParams(match, match))
            // Added after the scroll view so the toolbar draws over the content. The progress bar
            // is added last, so it sits centered above everything.
            addView(toolbarUI.createView(), FrameLayout.LayoutParams(match, wrap))
            addView(progress, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
        }
    }

    /** Shows the screen in its activity. */
    fun bindView(): ActivityTextbookUI {
        // Calling this again reuses the same view tree, because rootView is built only once.
        activity.setContentView(rootView)
        return this
    }

    fun setTextbook(value: Textbook?) {
        textbook = value
        txtTitle.text = value?.title
        // desc is used only when text is null.
        txtText.text = value?.text ?: value?.desc
        (value?.pic ?: pic)?.let { imgPic.load(it) }
        // A null textbook passes a null rate through to the rate view.
        rateUI.rate = value?.rate
        headerUI.setTextbook(value)
    }

    fun setUserData(userData: UserData?) = commentsUI.setUser(userData)

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setOffline(online: Boolean) {
        // The activity passes the view model's connectivity flag: the banner shows while offline.
        txtOffline.visibility = if (online) View.GONE else View.VISIBLE
    }

    /** The bookmark state of the textbook, as stored. */
    fun setPlaying(bookmarked: Boolean) {
        toolbarUI.bookmarked = bookmarked
    }

    /** While the bookmark request runs, the toolbar's bookmark shows its progress. */
    fun setBookmarked(busy: Boolean) = toolbarUI.animateBookmarking(busy)

    /**
     * The spinner and the rate view's busy state change together in one call.
     */
    fun setRateVisible(busy: Boolean) {
        rateProgress.visibility = if (busy) View.VISIBLE else View.GONE
        rateUI.applyRating(busy)
    }

    fun setRate(rate: Rate) {
        rateUI.rate = rate
    }

    /**
     * Null entries are dropped, and a null list is passed on as null.
     */
    fun setComments(comments: List<Comment?>?) = commentsUI.setComments(comments?.filterNotNull())

    fun setCommentsLoading(loading: Boolean) {
        // The comments are dimmed rather than hidden, so those already shown stay readable while
        // loading.
        commentsView.alpha = if (loading) 0.5f else 1f
    }

    fun setCommentLiked(liking: Boolean, position: Int) = commentsUI.updateLiking(liking, position)

    fun setRelatedsLoading(loading: Boolean) {
        relatedProgress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setRelated(relateds: List<Textbook?>?) {
        // Clearing first makes repeated calls replace the cards instead of appending to them.
        relatedItems.removeAllViews()
        // A null list counts as empty, and null entries are skipped. For example, [a, null, b]
        // gives two cards.
        relateds.orEmpty().filterNotNull().forEach { item ->
            relatedItems.addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dip(8), dip(8), dip(8), dip(8))
                addView(ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    item.pic?.let { load(it) }
                }, LinearLayout.LayoutParams(dip(96), dip(96)))
                addView(TextView(context).apply {
                    text = item.title
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                }, LinearLayout.LayoutParams(dip(96), wrap))
                // Opens another textbook screen for the tapped item, passing the same shelfId and
                // this screen's id as the last argument.
                setOnClickListener { ActivityTextbook.start(context, item.id, item.pic, shelfId, this@ActivityTextbookUI.id) }
            })
        }
        // Decided by the child count after filtering, so a list holding only nulls hides the
        // section.
        relatedSection.visibility = if (relatedItems.childCount == 0) View.GONE else View.VISIBLE
    }

    /**
     * Returns new params on each call with 16dp side margins and 8dp top and bottom margins, so no
     * two views share one params object.
     */
    private fun padded() = LinearLayout.LayoutParams(match, wrap).apply {
        setMargins(dip(16), dip(8), dip(16), dip(8))
    }

    private companion object {
        const val match = ViewGroup.LayoutParams.MATCH_PARENT
        const val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
