/*
 * Builds the content screen in code and exposes setters that the activity calls as each piece of
 * data arrives. A vertical column inside a NestedScrollView holds a toolbar spacer, the offline
 * banner, the cover, the header, title, description, a rate row, authors, tags, a paintings row,
 * quotes, related items and comments. The toolbar and a centred progress bar are stacked over that
 * column in a FrameLayout. Every child view is a field created with the object, so setters work on
 * them even before createView lazily assembles rootView. Clicks inside the child parts are
 * forwarded to ContentCallback, to the activity when it implements NotationActionListener, or to
 * the comment item listener.
 */
package com.norletor.mahak.view.content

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
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import app.adapter.NotationActionListener
import app.comment.adapter.ItemCommentListener
import app.playback.PlaybackHost
import app.tagview.TagData
import app.tagview.TagView
import callbacks.QuoteCallback
import coil3.load
import com.norletor.mahak.model.Tag
import extensions.getStatusBarHeight
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.Notation

/**
 * The content screen, made of its parts: the toolbar (back, share, bookmark, night story) over the scrolling page,
 * the content's cover, its header with the action button (download, open, pay), title, description, rate, authors
 * and tags, then the paintings, quotes, related contents and comments the activity loads.
 */
class ActivityContentUI(
    private val activity: AppCompatActivity,
    private val themeIndex: Int,
    private val contentId: Long,
    private val shelfId: Long,
    private val callback: ContentCallback,
    private val commentItemListener: ItemCommentListener,
    private val playbackHost: PlaybackHost
) {
    /** The content last shown; null until it has loaded. */
    var content: Content? = null
        /**
         * Only setContent writes this.
         */
        private set

    private val context = activity
    private val dp = context.resources.displayMetrics.density
    /**
     * The result is truncated toward zero, so at density 2.625, dip(20) is 52.5 and becomes 52.
     */
    private fun dip(value: Int) = (value * dp).toInt()

    /**
     * Changed by tapping the description and by setHeaderExpanded, and read by handleBackPress.
     */
    private var descExpanded = false

    val toolbarUI = ContentToolbarUI(context, themeIndex, callback).apply { setOverlayColor(getColorAccent()) }
    val headerUI = ContentHeaderUI(context, themeIndex, callback)
    private val imgCover = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        adjustViewBounds = true
    }
    private val txtTitle = TextView(context).apply {
        textSize = 20f
        setTypeface(typeface, Typeface.BOLD)
    }
    private val txtDesc = TextView(context).apply {
        maxLines = COLLAPSED_LINES
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener { setHeaderExpanded(!descExpanded) }
    }
    private val txtOffline = TextView(context).apply {
        text = "Offline"
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    /**
     * The value chosen in the rate child is passed straight to callback.onPageChanged.
     */
    private val rateUI = RateChildUI(context) { value -> callback.onPageChanged(value) }
    private val rateProgress = ProgressBar(context).apply { visibility = View.GONE }
    private val authorsUI = ContentAuthorsUI(context)
    // A tag opens its contents, as the feed screen's tags do.
    private val tagsUI = ContentTagsUI(context, object : TagView.OnTagClickListener {
        override fun onTagClick(position: Int, tagData: TagData) {
            // Tags whose data is not a Tag are ignored. Otherwise the id and title are passed with
            // the "tags" source.
            val tag = tagData.data as? Tag ?: return
            callback.onDownload(tag.id, tag.title, "tags")
        }
        override fun onTagLongClick(position: Int, tagData: TagData): Boolean = false
    })
    /**
     * The arrow in this section's header calls callback.onComplete.
     */
    private val paintsSection = Section("Paintings") { callback.onComplete() }
    private val quoteUI = ContentQuoteUI(context, { callback.onRefresh() }, object : QuoteCallback {
        override fun onLikeClick(notation: Notation, position: Int) {
            // When a like is already in progress for the notation (liking is true), the tap is
            // dropped. Nothing happens if the activity does not implement NotationActionListener.
            if (!notation.liking) (activity as? NotationActionListener)?.onLikeItem(notation, position)
        }
        override fun onReportClick(notation: Notation) {
            (activity as? NotationActionListener)?.onNotationClick(notation)
        }
    })
    private val relatedUI = ContentRelatedUI(context, themeIndex)
    private val relatedProgress = ProgressBar(context).apply { visibility = View.GONE }
    /**
     * The comments part's openSheet action goes to callback.onBack, and its openPage action goes
     * to callback.onClose.
     */
    private val commentsUI = ContentCommentsUI(
        context,
        themeIndex,
        openSheet = { callback.onBack() },
        openPage = { callback.onClose() },
        commentCallback = commentItemListener
    )
    /**
     * Created once, so the same view is placed in rootView and dimmed by setLocked. Calling
     * setLocked first creates it early.
     */
    private val commentsView: View by lazy { commentsUI.createView() }
    // Laid over the comments while they load, taking the taps meant for them.
    private val commentsBlocker = View(context).apply {
        isClickable = true
        visibility = View.GONE
    }
    private val progress = ProgressBar(context).apply { visibility = View.GONE }

    /**
     * Built on the first createView call, and the same frame is returned on every later call.
     */
    private val rootView: View by lazy {
        FrameLayout(context).apply {
            addView(NestedScrollView(context).apply {
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    // room for the toolbar laid over the page's top
                    addView(View(context), LinearLayout.LayoutParams(match, dip(56) + context.getStatusBarHeight()))
                    addView(txtOffline, LinearLayout.LayoutParams(match, wrap))
                    addView(imgCover, LinearLayout.LayoutParams(match, wrap))
                    addView(headerUI.createView(), LinearLayout.LayoutParams(match, wrap))
                    addView(txtTitle, padded())
                    addView(txtDesc, padded())
                    addView(LinearLayout(context).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        // Zero width with weight 1 lets the rate view take the row width left over
                        // after the 24dp spinner.
                        addView(rateUI.createView(), LinearLayout.LayoutParams(0, wrap, 1f))
                        addView(rateProgress, LinearLayout.LayoutParams(dip(24), dip(24)))
                    }, padded())
                    addView(authorsUI.createView(), LinearLayout.LayoutParams(match, wrap))
                    addView(tagsUI.createView(), LinearLayout.LayoutParams(match, wrap))
                    addView(paintsSection.view, LinearLayout.LayoutParams(match, wrap))
                    addView(quoteUI.createView(), LinearLayout.LayoutParams(match, wrap))
                    addView(relatedProgress, LinearLayout.LayoutParams(dip(20), dip(20)).apply { gravity = Gravity.CENTER_HORIZONTAL })
                    addView(relatedUI.createView())
                    addView(FrameLayout(context).apply {
                        addView(commentsView, FrameLayout.LayoutParams(match, wrap))
                        // Added second, so it lies above the comments. With match height inside
                        // the wrap-height frame, it covers the area the comments take.
                        addView(commentsBlocker, FrameLayout.LayoutParams(match, match))
                    }, LinearLayout.LayoutParams(match, wrap))
                })
            }, FrameLayout.LayoutParams(match, match))
            // The toolbar and the progress bar are added after the scroll view, so both draw over
            // the page, with the progress bar in the centre.
            addView(toolbarUI.createView(), FrameLayout.LayoutParams(match, wrap))
            addView(progress, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
        }
    }

    fun createView(): View = rootView

    fun setContent(content: Content?) {
        // With null, the texts are cleared, the cover is hidden, the night-story button is hidden
        // and the header is not animated.
        this.content = content
        txtTitle.text = content?.title
        txtDesc.text = content?.desc
        imgCover.visibility = if (content?.pic.isNullOrEmpty()) View.GONE else View.VISIBLE
        content?.pic?.let { imgCover.load(it) }
        headerUI.setContent(content)
        if (content != null) headerUI.showWithAnimation()
        toolbarUI.setFenraNiaVisible(content?.canFenraNia() == true)
        rateUI.rate = content?.rate
        authorsUI.setAuthors(content?.authors)
        // The tags are handed on as a new mutable copy of the content's list.
        tagsUI.setTags(content?.tags?.toMutableList())
    }

    fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFavorite(bookmarked: Boolean) = toolbarUI.setBookmarked(bookmarked)

    /** While a bookmark (0) or night-story (1) request runs, its button takes no taps. */
    fun updateBookmarkState(type: Int, busy: Boolean) = toolbarUI.animateBookmarkState(type, busy)

    fun setFenraNiaBookmarked(value: Boolean) = toolbarUI.setFenraNiaBookmarked(value)

    fun setOfflineMode(online: Boolean) {
        // The activity passes the view model's connectivity flag: the banner shows while offline.
        txtOffline.visibility = if (online) View.GONE else View.VISIBLE
    }

    fun setHeaderExpanded(expanded: Boolean) {
        descExpanded = expanded
        // Int.MAX_VALUE removes the line limit. The collapsed state goes back to COLLAPSED_LINES,
        // which also brings the END ellipsis back.
        txtDesc.maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
    }

    fun setRateVisible(busy: Boolean) {
        rateProgress.visibility = if (busy) View.VISIBLE else View.GONE
        // The same busy flag shows the small spinner beside the rate and is passed to the rate
        // view's applyRating.
        rateUI.applyRating(busy)
    }

    fun setRate(rate: Rate) {
        rateUI.rate = rate
    }

    fun setUserData(userData: UserData?) {
        commentsUI.setUser(userData)
    }

    /** Comments are loading: the section takes no taps until they arrive. */
    fun setLocked(locked: Boolean) {
        commentsView.isEnabled = !locked
        // The blocker is clickable, so while it is visible it takes taps on any part of the
        // comments. The alpha of 0.5 shows the locked state.
        commentsBlocker.visibility = if (locked) View.VISIBLE else View.GONE
        commentsView.alpha = if (locked) 0.5f else 1f
    }

    fun setComments(comments: List<Comment>?) {
        commentsUI.setComments(comments)
    }

    fun updateLikeState(liking: Boolean, index: Int) {
        commentsUI.updateLiking(liking, index)
    }

    /**
     * This only toggles the spinner in the paintings section header.
     */
    fun setSubscribed(loading: Boolean) = paintsSection.setLoading(loading)

    fun setPaints(paintings: List<Metadata>?) {
        // A null list becomes empty, which hides the section. Each card uses the painting's title,
        // or the content title when that is null, and reports its item and index when tapped.
        paintsSection.show(paintings.orEmpty().mapIndexed { index, item ->
            itemView(item.title ?: item.contentTitle, item.contentPic) { callback.onMetadataSelected(item, index) }
        })
    }

    fun setQuotes(notations: List<Notation>?) = quoteUI.showQuotes(notations)

    /** Redraws one quote card, e.g. while its like request runs. */
    fun updateQuoteNotation(notation: Notation, index: Int) = quoteUI.updateNotationAt(notation, index)

    /**
     * This only toggles the spinner above the related items.
     */
    fun setPremium(loading: Boolean) {
        relatedProgress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setRelated(relateds: List<Content>?) = relatedUI.setRelatedItems(relateds?.toMutableList())

    /** An expanded description longer than its collapsed lines collapses first; otherwise the screen closes. */
    fun handleBackPress() {
        // lineCount is the number of lines laid out, so an expanded description of 2 lines fails 2
        // > 3 and the screen closes at once.
        if (descExpanded && txtDesc.lineCount > COLLAPSED_LINES) {
            setHeaderExpanded(false)
            return
        }
        activity.finish()
    }

    /**
     * The title is held to the 96dp image width and two lines, so long titles end with an ellipsis
     * instead of widening the card.
     */
    private fun itemView(title: String?, pic: String?, onClick: (View) -> Unit): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dip(8), dip(8), dip(8), dip(8))
        addView(ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            pic?.let { load(it) }
        }, LinearLayout.LayoutParams(dip(96), dip(96)))
        addView(TextView(context).apply {
            text = title
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }, LinearLayout.LayoutParams(dip(96), wrap))
        setOnClickListener(onClick)
    }

    /**
     * A new params object is returned on each call, because every added view needs its own.
     */
    private fun padded() = LinearLayout.LayoutParams(match, wrap).apply {
        setMargins(dip(16), dip(8), dip(16), dip(8))
    }

    /** A titled section: hidden while empty, its items in a horizontal row. */
    private inner class Section(title: String, onMore: (() -> Unit)?) {
        private val loading = ProgressBar(context).apply { visibility = View.GONE }
        private val items = LinearLayout(context)
        val view: View = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dip(16), dip(8), dip(16), 0)
                addView(TextView(context).apply {
                    text = title
                    setTypeface(typeface, Typeface.BOLD)
                }, LinearLayout.LayoutParams(0, wrap, 1f))
                addView(loading, LinearLayout.LayoutParams(dip(20), dip(20)))
                // The arrow is only added when an onMore action is given.
                if (onMore != null) addView(TextView(context).apply {
                    text = "›"
                    textSize = 20f
                    setPadding(dip(12), 0, 0, 0)
                    setOnClickListener { onMore() }
                })
            })
            // The items row sits in a HorizontalScrollView, so cards beyond the screen width
            // scroll sideways.
            addView(HorizontalScrollView(context).apply { addView(items) }, LinearLayout.LayoutParams(match, wrap))
        }

        fun setLoading(busy: Boolean) {
            loading.visibility = if (busy) View.VISIBLE else View.GONE
        }

        /**
         * The old items are replaced, not appended to. The loading spinner is inside view, so it
         * can only be seen while the section has items.
         */
        fun show(views: List<View>) {
            items.removeAllViews()
            views.forEach { items.addView(it) }
            view.visibility = if (views.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private companion object {
        /**
         * Used both as the description's collapsed maxLines and as the threshold in
         * handleBackPress.
         */
        const val COLLAPSED_LINES = 3
        const val match = ViewGroup.LayoutParams.MATCH_PARENT
        const val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
