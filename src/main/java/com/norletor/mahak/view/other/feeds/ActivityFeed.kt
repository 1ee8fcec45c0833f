/*
 * Shows one content item with its comments and related items, driven by ContentViewModel. onCreate
 * reads the content, shelf and rel ids from the intent and builds ActivityFeedUI. For a nonzero
 * content id it also creates the view model and subscribes seven observers that push data and
 * fetch states into the UI. The other overrides turn UI events into navigation: the comment sheet
 * and comments screen launchers, the gallery, the contents list, the playlist picker and sharing.
 * Many of them read viewModel, which is assigned only in that nonzero-id path.
 */
package com.norletor.mahak.view.other.feeds

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.view.comment.ActivityComments
import com.norletor.mahak.view.comment.SheetComment
import com.norletor.mahak.view.content.ContentActivity
import com.norletor.mahak.view.content.ContentCallback
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.other.gallery.ActivityGallery
import app.comment.adapter.ItemCommentListener
import app.ui.StringRes
import app.viewmodel.ContentViewModel
import timber.log.Timber

class ActivityFeed : ContentActivity(), ContentCallback, ItemCommentListener {

    private lateinit var ui: ActivityFeedUI
    override lateinit var viewModel: ContentViewModel
    private val commentSheetHandle = SheetComment.createLauncher(this) { }
    /**
     * Refreshes only when the comments screen returns true; false leaves the current data as it
     * is.
     */
    private val commentsHandle = ActivityComments.createLauncher(this) {
        if (it) viewModel.triggerRefresh()
    }

    companion object Launcher {

        /**
         * Carries only the content id and adds CLEAR_TOP, so if an ActivityFeed is already in the
         * task, the activities above it are closed; shelf and rel ids then read as 0.
         */
        fun createIntent(context: Context, contentId: Long): Intent {
            return Intent(context, ActivityFeed::class.java).apply {
                putExtra("arg.CONTENT_ID", contentId)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        /**
         * Unlike createIntent, this passes the shelf and rel ids (0 when omitted) and sets no
         * flags.
         */
        fun start(context: Context,
                  contentId: Long,
                  shelfId: Long = 0L,
                  relId: Long = 0L) {
            context.startActivity(Intent(context, ActivityFeed::class.java).apply {
                putExtra("arg.CONTENT_ID", contentId)
                putExtra("arg.SHELF_ID", shelfId)
                putExtra("arg.REL_ID", relId)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentId = intent.getLongExtra("arg.CONTENT_ID", 0L)
        val shelfId   = intent.getLongExtra("arg.SHELF_ID", 0L)
        val relId   = intent.getLongExtra("arg.REL_ID", 0L)

        ui = ActivityFeedUI(this, this, this)
        setContentView(ui.createView())

        // A missing id reads as 0; the screen then keeps the empty UI and never creates the view
        // model or its observers.
        if (contentId == 0L) return
        viewModel = ContentViewModel.Factory.create(this, contentId, themeIndex, shelfId, relId)
        viewModel.observeUser(this, this::onLoadUserdata)
        viewModel.observeCached(this, this::onLoadContent)
        viewModel.observeContents(this, this::onLoadComments)
        viewModel.observeSource(this, this::onLoadRelateds)
        viewModel.observeMain(this, ::onChangedContentFetchState)
        viewModel.observeInfo(this, ::onChangedCommentsFetchState)
        viewModel.observeExtra(this, ::onChangedRelatedsFetchState)
    }

    private fun onChangedCommentsFetchState(state: FetchState){
        when(state.status) {
            FetchState.Status.LOADING -> ui.setCommentsLoading(true)
            else -> ui.setCommentsLoading(false)
        }
    }

    private fun onChangedContentFetchState(state: FetchState){
        when(state.status) {
            // The spinner shows only on a first load: while loading with content already shown,
            // showProgress gets false, so the cached content stays visible without a spinner.
            FetchState.Status.LOADING -> ui.showProgress(ui.content == null)
            else -> ui.showProgress(false)
        }
    }

    private fun onChangedRelatedsFetchState(state: FetchState){
        when(state.status) {
            FetchState.Status.LOADING -> ui.setRelatedLoading(true)
            else -> ui.setRelatedLoading(false)
        }
    }

    private fun onLoadComments(comments: List<Comment>?) = ui.setComments(comments)
    private fun onLoadContent(content: Content?) {
        Timber.d("on load content")
        ui.setContent(content)
    }
    private fun onLoadRelateds(relateds: List<Content>?) = ui.setRelated(relateds)
    private fun onLoadUserdata(userData: UserData?) = ui.setUserData(userData)

    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.feed
    override fun onComplete() = Unit
    override fun onPageChanged(rate: Int) = Unit
    override fun onRefresh() = Unit
    override fun setPageEnabled(type: Int, bookmrak: Boolean) = Unit
    /**
     * Shares the loaded content; before any content arrives, ui.content is null and nothing
     * happens.
     */
    override fun onReport() { ui.content?.let { it.share(this) } }
    override fun onPlay() { }
    override fun onBack() { SheetComment.launch(commentSheetHandle, this, viewModel.contentId, 1) }

    override fun onClose() = ActivityComments.launchWithResult(
        commentsHandle, this, viewModel.contentId, 1, themeIndex
    )

    override fun onDownload(id: Long, title: String?, type: String) =
        ActivityContents.start(this, id, title, type)

    override fun onMetadataSelected(painting: Metadata, position: Int) {
    }

    override fun onMetadataShare(painting: Metadata) =
        viewModel.openPlaylistPicker(this, painting.serverId, 44)

    override fun loadReplies(comment: Comment) =
        viewModel.openPlaylistPicker(this, comment.id, 1)

    override fun updateComment(comment: Comment) =
        SheetComment.launch(commentSheetHandle,this,viewModel.contentId,1,comment,true)

    override fun displayComment(comment: Comment) =
        SheetComment.launch(commentSheetHandle,this,viewModel.contentId,1,comment)

    override fun likeComment(comment: Comment, position: Int) {
        // Marks the item as liked before the request; when the view model calls the lambda, it
        // sets the same position back to not liked.
        ui.updateCommentLike(true, position)
        viewModel.likeComment(this,comment){ ui.updateCommentLike(false, position) }
    }

    override fun onItemClick(v: View, pic: String, position: Int) =
        ActivityGallery.start(this, pic, v)

    override fun getPlayer() = viewModel.dataSource
    /**
     * Both ids are read from the view model on every access, not stored here.
     */
    override val productId get() = viewModel.endId
    override val sectionId get() = viewModel.startId
    override fun onShare(action: String, title: String?, desc: String?, pic: String?) {
        // only signed-in users can share
        if (viewModel.currentUserId > 0L)
            // An id of 0 or below skips the share silently, with no message to the user.
            Action.prepareAction(this, action, 0L, null, 0L, viewModel.contentId, title, desc, pic)
    }
}
