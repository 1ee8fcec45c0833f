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
import coil3.load
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.Notation

/**
 * The content screen (written from ActivityContent's calls): a toolbar (back, title, bookmark,
 * share), the content's header (cover, title, description), its rate, authors and tags, then the
 * paintings, quotes, related items and comments the activity loads, each with its own loading mark.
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
        private set

    private val context = activity
    private val dp = context.resources.displayMetrics.density
    private fun dip(value: Int) = (value * dp).toInt()

    private var favorite = false
    private var descExpanded = false
    private var quotes: List<Notation> = emptyList()

    private val txtToolbarTitle = TextView(context).apply {
        textSize = 18f
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }
    private val btnBookmark = iconButton(android.R.drawable.btn_star_big_off) {
        // 0 is the bookmark type; the activity reports back through updateBookmarkState.
        callback.setPageEnabled(0, !favorite)
    }
    private val btnShare = iconButton(android.R.drawable.ic_menu_share) { callback.onReport() }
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
    private val rateUI = RateChildUI(context) { value -> callback.onPageChanged(value) }
    private val rateProgress = ProgressBar(context).apply { visibility = View.GONE }
    private val authorsUI = ContentAuthorsUI(context)
    private val tagsUI = ContentTagsUI(context, object : TagView.OnTagClickListener {
        override fun onTagClick(position: Int, tagData: TagData) {}
        override fun onTagLongClick(position: Int, tagData: TagData): Boolean = false
    })
    private val paintsSection = Section("Paintings") { callback.onComplete() }
    private val quotesSection = Section("Quotes") { callback.onRefresh() }
    private val relatedSection = Section("Related", null)
    private val commentsUI = ContentCommentsUI(
        context,
        themeIndex,
        openSheet = { callback.onBack() },
        openPage = { callback.onClose() },
        commentCallback = commentItemListener
    )
    private val commentsView: View by lazy { commentsUI.createView() }
    private val progress = ProgressBar(context).apply { visibility = View.GONE }

    private val rootView: View by lazy {
        FrameLayout(context).apply {
            addView(NestedScrollView(context).apply {
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(LinearLayout(context).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        addView(iconButton(android.R.drawable.ic_menu_revert) { handleBackPress() })
                        addView(txtToolbarTitle, LinearLayout.LayoutParams(0, wrap, 1f))
                        addView(btnBookmark)
                        addView(btnShare)
                    }, LinearLayout.LayoutParams(match, dip(56)))
                    addView(txtOffline, LinearLayout.LayoutParams(match, wrap))
                    addView(imgCover, LinearLayout.LayoutParams(match, wrap))
                    addView(txtTitle, padded())
                    addView(txtDesc, padded())
                    addView(LinearLayout(context).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        addView(rateUI.createView(), LinearLayout.LayoutParams(0, wrap, 1f))
                        addView(rateProgress, LinearLayout.LayoutParams(dip(24), dip(24)))
                    }, padded())
                    addView(authorsUI.createView(), LinearLayout.LayoutParams(match, wrap))
                    addView(tagsUI.createView(), LinearLayout.LayoutParams(match, wrap))
                    addView(paintsSection.view, LinearLayout.LayoutParams(match, wrap))
                    addView(quotesSection.view, LinearLayout.LayoutParams(match, wrap))
                    addView(relatedSection.view, LinearLayout.LayoutParams(match, wrap))
                    addView(commentsView, LinearLayout.LayoutParams(match, wrap))
                })
            }, FrameLayout.LayoutParams(match, match))
            addView(progress, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
        }
    }

    fun createView(): View = rootView

    fun setContent(content: Content?) {
        this.content = content
        txtToolbarTitle.text = content?.title
        txtTitle.text = content?.title
        txtDesc.text = content?.desc
        imgCover.visibility = if (content?.pic.isNullOrEmpty()) View.GONE else View.VISIBLE
        content?.pic?.let { imgCover.load(it) }
        rateUI.rate = content?.rate
        authorsUI.setAuthors(content?.authors)
        tagsUI.setTags(content?.tags?.toMutableList())
    }

    fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFavorite(bookmarked: Boolean) {
        favorite = bookmarked
        btnBookmark.setImageResource(if (bookmarked) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }

    /** While the bookmark request runs, the button takes no taps. */
    fun updateBookmarkState(type: Int, busy: Boolean) {
        if (type == 0) {
            btnBookmark.isEnabled = !busy
            btnBookmark.alpha = if (busy) 0.4f else 1f
        }
    }

    fun setShareEnabled(enabled: Boolean) {
        btnShare.isEnabled = enabled
        btnShare.alpha = if (enabled) 1f else 0.4f
    }

    fun setOfflineMode(online: Boolean) {
        // The activity passes the view model's connectivity flag: the banner shows while offline.
        txtOffline.visibility = if (online) View.GONE else View.VISIBLE
    }

    fun setHeaderExpanded(expanded: Boolean) {
        descExpanded = expanded
        txtDesc.maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
    }

    fun setRateVisible(busy: Boolean) {
        rateProgress.visibility = if (busy) View.VISIBLE else View.GONE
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
        commentsView.alpha = if (locked) 0.5f else 1f
    }

    fun setComments(comments: List<Comment>?) {
        commentsUI.setComments(comments)
    }

    fun updateLikeState(liking: Boolean, index: Int) {
        commentsUI.updateLiking(liking, index)
    }

    fun setSubscribed(loading: Boolean) = paintsSection.setLoading(loading)

    fun setPaints(paintings: List<Metadata>?) {
        paintsSection.show(paintings.orEmpty().mapIndexed { index, item ->
            itemView(item.title ?: item.contentTitle, item.contentPic) { callback.onMetadataSelected(item, index) }
        })
    }

    fun setQuotes(notations: List<Notation>?) {
        quotes = notations.orEmpty()
        quotesSection.show(quotes.mapIndexed { index, notation -> quoteView(notation, index) })
    }

    /** Redraws one quote row, e.g. while its like request runs. */
    fun updateQuoteNotation(notation: Notation, index: Int) {
        val row = quotesSection.itemAt(index) ?: return
        (row as? TextView)?.let { bindQuote(it, notation) }
    }

    fun setPremium(loading: Boolean) = relatedSection.setLoading(loading)

    fun setRelated(relateds: List<Metadata>?) {
        relatedSection.show(relateds.orEmpty().map { item ->
            itemView(item.contentTitle ?: item.title, item.contentPic) { view ->
                ActivityContent.startWithTransition(context, item.contentId, view, shelfId, contentId)
            }
        })
    }

    /** An expanded description collapses first; otherwise the screen closes. */
    fun handleBackPress() {
        if (descExpanded) {
            setHeaderExpanded(false)
            return
        }
        activity.finish()
    }

    private fun quoteView(notation: Notation, index: Int): View = TextView(context).apply {
        setPadding(dip(16), dip(8), dip(16), dip(8))
        bindQuote(this, notation)
        setOnClickListener { (activity as? NotationActionListener)?.onNotationClick(notation) }
        setOnLongClickListener {
            if (!notation.liking) (activity as? NotationActionListener)?.onLikeItem(notation, index)
            true
        }
    }

    private fun bindQuote(view: TextView, notation: Notation) {
        val liked = if (notation.iLiked == 1) "♥" else "♡"
        view.text = "$liked ${notation.text ?: ""}"
        view.alpha = if (notation.liking) 0.5f else 1f
    }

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

    private fun iconButton(icon: Int, onClick: () -> Unit) = ImageView(context).apply {
        setImageResource(icon)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        layoutParams = LinearLayout.LayoutParams(dip(48), dip(48))
        setOnClickListener { onClick() }
    }

    private fun padded() = LinearLayout.LayoutParams(match, wrap).apply {
        setMargins(dip(16), dip(8), dip(16), dip(8))
    }

    /** A titled section: hidden while empty, its items in a horizontal row (quotes: a column). */
    private inner class Section(title: String, onMore: (() -> Unit)?) {
        private val loading = ProgressBar(context).apply { visibility = View.GONE }
        private val items = LinearLayout(context).apply {
            orientation = if (title == "Quotes") LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        }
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
                if (onMore != null) addView(TextView(context).apply {
                    text = "›"
                    textSize = 20f
                    setPadding(dip(12), 0, 0, 0)
                    setOnClickListener { onMore() }
                })
            })
            if (items.orientation == LinearLayout.HORIZONTAL) {
                addView(HorizontalScrollView(context).apply { addView(items) }, LinearLayout.LayoutParams(match, wrap))
            } else {
                addView(items, LinearLayout.LayoutParams(match, wrap))
            }
        }

        fun setLoading(busy: Boolean) {
            loading.visibility = if (busy) View.VISIBLE else View.GONE
        }

        fun show(views: List<View>) {
            items.removeAllViews()
            views.forEach { items.addView(it) }
            view.visibility = if (views.isEmpty()) View.GONE else View.VISIBLE
        }

        fun itemAt(index: Int): View? = items.getChildAt(index)
    }

    private companion object {
        const val COLLAPSED_LINES = 3
        const val match = ViewGroup.LayoutParams.MATCH_PARENT
        const val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
