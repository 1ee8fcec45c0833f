/*
 * Builds, in code with Anko, a scrolling detail screen for one content item: title, authors, date,
 * markdown summary, image, markdown body, tags, related items and comments. A fixed toolbar and a
 * dimming progress overlay are stacked over the scroll view inside one FrameLayout. Every view is
 * created in init, so the setters can be called right after construction. Data arrives through
 * setContent, setComments, setRelated and setUserData, and each one pushes into the matching child
 * view. Scroll positions go to the toolbar's title animation, and tag clicks go to the content
 * callback.
 */
package com.norletor.mahak.view.other.feeds

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import coil3.load
import coil3.request.crossfade
import com.norletor.mahak.R
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Tag
import com.norletor.mahak.view.content.ContentAuthorsUI
import com.norletor.mahak.view.content.ContentCallback
import com.norletor.mahak.view.content.ContentCommentsUI
import com.norletor.mahak.view.content.ContentRelatedUI
import com.norletor.mahak.view.content.ContentTagsUI
import app.comment.adapter.ItemCommentListener
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import markdown.MarkdownRenderer
import markdown.setMarkdownText
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableNestedScrollView
import app.recycler.ScrollCallbacks
import app.tagview.TagData
import app.tagview.TagView
import app.helpers.AppUtils
import views.include
import views.includeUI
import views.setOnClickHandler
import org.jetbrains.anko.space

/**
 * Serves as the scroll listener for its own scroll view and as the tag click listener for its tags
 * view, so those events end up in the methods below.
 */
class ActivityFeedUI(context: Context, private val callback: ContentCallback, private val commentCallback: ItemCommentListener) : BaseAnkoView(context) , ScrollCallbacks,
    TagView.OnTagClickListener {
    /*
        - Views
     */
    private lateinit var txtTitle: TextView
    private lateinit var authorsUI: ContentAuthorsUI
    private lateinit var txtDate: TextView
    private lateinit var txtSummary: TextView
    private lateinit var imgPic: ImageView
    private lateinit var txtContent: TextView
    private lateinit var tagsUI: ContentTagsUI
    private lateinit var relatedUI: ContentRelatedUI
    private lateinit var commentsUI: ContentCommentsUI
    private lateinit var toolbar: ToolbarFeedUI
    private lateinit var lytProgress: ViewGroup

    /**
     * Created on first use, so a content with no summary and no body never builds a renderer.
     */
    private val rendererHolder: Lazy<MarkdownRenderer> = lazy { MarkdownRenderer(context) }
    private val mRenderer: MarkdownRenderer get() = rendererHolder.value

    /**
     * Padding sizes in pixels, converted from dp once with this context's density.
     */
    private var pad8: Int = context.dip(8)
    private var pad16: Int = context.dip(16)

    private val containerView: View
    override fun createView(): View = containerView

    /*
     * Data
     */
    internal var content: Content? = null
    /**
     * These hold the last raw lists and user data as received, before any filtering is done for
     * the child views.
     */
    private var comments: List<Any?>? = null
    private var related: List<Any?>? = null
    private var userData: UserData? = null

    fun getContent(): Content? {
        return content
    }

    /**
     * The position indexes the list that commentsUI holds, which is the filtered Comment list
     * rather than the raw list stored in comments.
     */
    fun updateCommentLike(liking: Boolean, position: Int) {
        commentsUI.updateLiking(liking, position)
    }

    init {

        // Child order sets the drawing order: the scroll view is added first, then the toolbar
        // over it, and the progress overlay last, so it covers everything.
        containerView = context.frameLayout {
            backgroundColorResource = R.color.background
            ankoView({ ObservableNestedScrollView(it) }, 0) {
                verticalLayout {

                    // Routes every scroll change to onScrollChanged, which drives the toolbar
                    // title offset.
                    setScrollViewCallbacks(this@ActivityFeedUI)
                    // Leaves room for the toolbar laid over the top of the content
                    this.space().lparams(matchParent, dip(56))

                    txtTitle = ankoView({ AppCompatTextView(it) }, 0) {
                        padding = pad16
                        textSize = 20f
                    }

                    authorsUI = include(ContentAuthorsUI(context))

                    txtDate = ankoView({ AppCompatTextView(it) }, 0) {
                        textSize = 13f
                        textColorResource = R.color.text_secondary
                        padding = pad16
                    }

                    txtSummary = ankoView({ AppCompatTextView(it) }, 0) {
                        padding = pad16
                    }.lparams(matchParent, wrapContent)

                    imgPic = imageView {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        adjustViewBounds = true
                        transitionName = "feed_image"
                        // A tap does nothing while the content has no pic. Otherwise the image
                        // view itself, which carries the "feed_image" transition name, is passed
                        // with the picture URL.
                        setOnClickHandler { _ ->
                            content?.pic?.let { picUrl ->
                                callback.onItemClick(this, picUrl, 0)
                            }
                        }
                    }.lparams(matchParent, wrapContent)

                    txtContent = ankoView({ AppCompatTextView(it) }, 0) {
                        padding = pad16
                    }.lparams(matchParent, wrapContent){
                        margin = pad8
                    }

                    tagsUI = include(ContentTagsUI(context,this@ActivityFeedUI))
                    relatedUI = include(ContentRelatedUI(context, 18))
                    // The first lambda forwards to callback.onBack and the second to
                    // callback.onClose. Comment item events go to commentCallback.
                    commentsUI = includeUI(ContentCommentsUI(context,18, {
                        callback.onBack()
                    },{
                        callback.onClose()
                    },commentCallback)){
                        margin = pad8
                    }
                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            }.lparams(matchParent, matchParent)
            // Added after the scroll view so it draws over the spacer at the top of the list.
            toolbar = ToolbarFeedUI(context, callback)
            addView(toolbar.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))

            lytProgress = frameLayout {
                // A translucent dark layer. Because it is clickable, it consumes touches while
                // visible, so the content beneath cannot be tapped during loading.
                backgroundColor = 0x50000000
                visibility = View.GONE
                isClickable = true
                ankoView({
                    MaterialProgressBar(it).apply {
                        indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                        useIntrinsicPadding = false
                    }
                }, 0) {
                    indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
                    alpha = 0.8f
                }.lparams(wrapContent, wrapContent){
                    gravity = Gravity.CENTER
                }
            }.lparams(matchParent, matchParent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun onTagClick(position: Int, tagItem: TagData) {
        // Tag data that is null ends the click with no callback.
        val tag = (tagItem.data as Tag?)?:return

        // The literal "tags" is passed alongside the tag's id and title as the kind of listing to
        // open.
        callback.onDownload(tag.id,tag.title,"tags")
    }

    override fun onTagLongClick(position: Int, tagItem: TagData): Boolean {
        return false
    }

    fun showProgress(isLoading: Boolean){
        lytProgress.visibility = if(isLoading) View.VISIBLE else View.GONE
    }

    fun setRelatedLoading(isLoading: Boolean){
    }

    fun setComments(value: List<Any?>?) {
        this.comments = value
        // Only Comment instances reach commentsUI, so other entries in the list are dropped; a
        // null list is passed through as null.
        commentsUI.setComments(value?.filterIsInstance<com.norletor.mahak.model.Comment>())
    }

    fun setCommentsLoading(isLoading: Boolean){
    }

    /**
     * Uses Content equality, so setting an equal value, or null when content is already null,
     * skips the rebind and leaves the progress overlay as it was.
     */
    fun setContent(value: Content?) {
        if (value == content)
            return
        content = value

        bindContent(value)
    }

    private fun bindContent(content: Content?) {
        // The overlay is hidden before the null check, so a change to null still clears the
        // loading state.
        lytProgress.visibility = View.GONE

        content ?: return

        txtTitle.text = content.title
        toolbar.setTitleText(content.title)
        // Scales createdAt by 1000, treating it as seconds and turning it into milliseconds; for
        // example, 1700 becomes 1700000.
        txtDate.text = AppUtils.INSTANCE.formatJalaliDate(content.createdAt * 1000)
        // Blank or whitespace-only text counts as missing and hides the view; otherwise the
        // trimmed text is rendered as markdown.
        content.desc?.trim()?.takeIf { it.isNotEmpty() }?.let { text ->
            txtSummary.setMarkdownText(mRenderer, text)
            txtSummary.visibility = View.VISIBLE
        } ?: run {
            txtSummary.visibility = View.GONE
        }
        // Each bind starts a fresh load of the picture URL, fading in over 400 ms.
        imgPic.load(content.pic) {
            crossfade(400)
        }

        content.text?.trim()?.takeIf { it.isNotEmpty() }?.let { text ->
            txtContent.setMarkdownText(mRenderer, text)
            txtContent.visibility = View.VISIBLE
        } ?: run {
            txtContent.visibility = View.GONE
        }
        authorsUI.setAuthors(content.authors)
        // Passes a mutable copy of the tags, or null when the content has none.
        tagsUI.setTags(content.tags?.toMutableList())
        commentsUI.setState(content.commentingState,content.commentingExpire)
    }

    fun setRelated(value: List<Any?>?) {
        this.related = value
        // Keeps only Content entries, dropping anything else in the list; a null list stays null.
        relatedUI.setRelatedItems(value?.filterIsInstance<Content>()?.toMutableList())
    }

    fun setUserData(value: UserData?) {
        this.userData = value

        commentsUI.setUser(value)
    }

    /**
     * Forwards the raw scroll Y so the toolbar can slide its title in.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbar.updateTitleOffset(scrollY)
    }
}
