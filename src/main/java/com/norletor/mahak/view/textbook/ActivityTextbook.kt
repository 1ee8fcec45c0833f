/*
 * Shows one textbook screen with its comments, related textbooks, rating, bookmark and audio
 * player. onCreate reads the intent extras, builds ActivityTextbookUI and gets TextbookViewModel,
 * then subscribes observers that pass each emitted value to a small handler, which hands it to a
 * ui setter. User actions arrive through TextbookCallbacks and ItemCommentListener and go either
 * to the view model or to the comment sheet and comments launchers. Some actions set a busy flag
 * on ui before the call, and their result callbacks clear it. Both ui and viewModel are lateinit
 * and assigned in onCreate, so every callback depends on onCreate having run first.
 */
package com.norletor.mahak.view.textbook

import callbacks.TextbookCallbacks
import app.ui.StringRes
import app.database.migrations.DataRepository
import app.exoplayer.AudioDataExoPlayer
import res.Strings
import app.viewmodel.TextbookViewModel
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Textbook
import com.norletor.mahak.view.comment.ActivityComments
import com.norletor.mahak.view.comment.SheetComment
import com.norletor.mahak.view.content.ContentActivity
import com.norletor.mahak.view.other.gallery.ActivityGallery
import app.comment.adapter.ItemCommentListener
import kotlinx.coroutines.runBlocking
import logging.Logger

class ActivityTextbook : ContentActivity(), TextbookCallbacks, ItemCommentListener {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var ui: ActivityTextbookUI
    override lateinit var viewModel: TextbookViewModel

    /**
     * Built on first access, which comes from getPlayer or from onDestroy's stop call.
     */
    private val audioPlayer by lazy {
        AudioDataExoPlayer(this)
    }
    /**
     * The callback is empty, so results from the comment sheet trigger nothing here.
     */
    private val commentSheet =
        SheetComment.createLauncher(
            activity = this,
            callback = {})
    /**
     * The Boolean result from the comments screen decides whether reloadIfRequested refreshes.
     */
    private val commentsLauncher =
        ActivityComments.createLauncher(this) {
            reloadIfRequested(it)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(false)

        // A missing numeric extra falls back to 0L and a missing picture to null, so the screen
        // still opens with id 0.
        val id = intent.getLongExtra(ARG_ID, 0L)
        val pic = intent.getStringExtra(ARG_PIC)
        val shelfId = intent.getLongExtra(ARG_SHELF_ID, 0L)
        val relId = intent.getLongExtra(ARG_REL_ID, 0L)
        // bindView's result is cast back, which throws ClassCastException if it returns another
        // type.
        ui = ActivityTextbookUI(
            activity = this,
            shelfId = shelfId,
            themeRes = themeIndex,
            id = id,
            pic = pic,
            callbacks = this,
            commentListener = this
        ).bindView() as ActivityTextbookUI
        // shelfId is passed as chapterId and relId as subjectId; sectionId and productId below
        // read them back through the view model.
        viewModel = TextbookViewModel.get(
            activity = this,
            textbookId = id,
            pageIndex = themeIndex,
            chapterId = shelfId,
            subjectId = relId
        )
        viewModel.run {
            observeCurrentUser(this@ActivityTextbook) {
                onLoadUserdata(it as UserData?)
            }
            observeBook(this@ActivityTextbook) {
                onLoadTextbook(it as Textbook?)
            }
            // A null emission counts as false, and the value drives setPlaying through
            // onChangedBookmark.
            observeBookCount(this@ActivityTextbook) { bookmark ->
                onChangedBookmark(bookmark == true)
            }
            observeRating(this@ActivityTextbook) {
                onLoadComments(it as List<Comment?>?)
            }
            observeRetry(this@ActivityTextbook) {
                onLoadRelateds(it as List<Textbook?>?)
            }
            // The !! throws on a null state, so this stream must never emit null.
            observeLoadState(this@ActivityTextbook) {
                onChangedContentFetchState(it!!)
            }
            observeRateState(this@ActivityTextbook) {
                onChangedCommentsFetchState(it!!)
            }
            // The cast throws on null, like the !! above.
            observeKey(this@ActivityTextbook) {
                onChangedRelatedsFetchState(it as FetchState)
            }
            // A null value is treated as offline.
            observeOwnership(this@ActivityTextbook) {
                onChangedNetworkState(it == true)
            }
        }
    }

    override fun onDestroy() {
        audioPlayer.stop()
        super.onDestroy()
    }

    override fun resolveThemeRes(ageGroupId: Int) = StringRes.textbookTheme

    override fun loadReplies(comment: Comment) {
        viewModel.openPlaylistPicker(this, comment.id, TYPE_COMMENT_REPLY)
    }

    override fun displayComment(comment: Comment) {
        // runBlocking holds the main thread until the account lookup finishes. The != false test
        // sends both a null account and a guest to the login alert; only isGuest == false opens
        // the sheet.
        if (runBlocking { DataRepository.findAllAccounts() }?.isGuest != false)
            alert {
                setTitleRes(Strings.loginRequiredTitle)
                setMessageRes(Strings.loginRequiredMessage)
                setPositiveButtonRes(Strings.loginAction) {
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing auth activity in the task and
                    // closes the activities above it.
                    startActivity(
                        Intent().setClassName(
                            this@ActivityTextbook,
                            "com.norletor.mahak.view.auth.ActivityAuth"
                        )
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
                setNegativeTextRes(Strings.negativeAction)
            }
        else
            SheetComment.launch(
                launcher = commentSheet,
                context = this,
                section = TYPE_COMMENT_REPLY,
                sectionId = viewModel.getTextbookId(),
                comment = comment
            )
    }

    override fun updateComment(comment: Comment) {
        // The == false test mirrors displayComment, so a null account still gets the login alert.
        if (runBlocking { DataRepository.findAllAccounts() }?.isGuest == false)
            SheetComment.launch(
                launcher = commentSheet,
                context = this,
                section = TYPE_COMMENT_REPLY,
                sectionId = viewModel.getTextbookId(),
                comment = comment,
                isReply = true
            )
        else
            alert {
                setTitleRes(Strings.loginRequiredTitle)
                setMessageRes(Strings.loginRequiredMessage)
                setPositiveButtonRes(Strings.loginAction) {
                    startActivity(
                        Intent().setClassName(
                            this@ActivityTextbook,
                            "com.norletor.mahak.view.auth.ActivityAuth"
                        )
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
                setNegativeTextRes(Strings.negativeAction)
            }
    }

    /**
     * The like state is shown at once for this position. The result callback resets it and may
     * refresh, so the row stays marked only until the server answers.
     */
    override fun likeComment(comment: Comment, position: Int) {
        ui.setCommentLiked(true, position)
        viewModel.submitNotation(
            context = this,
            navId = TYPE_COMMENT_REPLY,
            contentId = comment.id,
            commentKind = comment.iLiked,
            resultCallback = {
                ui.setCommentLiked(false, position)
                reloadIfRequested(it)
            }
        )
    }

    /**
     * A top-level comment uses the default section and passes no parent comment, unlike the reply
     * paths.
     */
    override fun openCommentSheet() =
        SheetComment.launch(
            launcher = commentSheet,
            context = this,
            section = TYPE_COMMENT_DEFAULT,
            sectionId = viewModel.getTextbookId()
        )

    override fun showAllComments() {
        ActivityComments.launchWithResult(commentsLauncher, this, viewModel.getTextbookId(), TYPE_COMMENT_DEFAULT, themeIndex)
    }

    /**
     * The position is ignored, and nothing opens while the textbook or its picture is still null.
     */
    override fun onImageClick(v: View, position: Int) {

        ui.textbook?.pic?.let { pic ->
            ActivityGallery.start(
                this,
                pic,
                v
            )
        }
    }

    /**
     * Does nothing when no user is loaded, so guests get no feedback.
     */
    override fun onAction(action: String, title: String?, desc: String?, pic: String?) {
        if (viewModel.getCurrentUser() != null)
            Action.prepareAction(
                this,
                action,
                0L,
                null,
                0L,
                viewModel.getTextbookId(),
                title,
                desc,
                pic
            )
    }

    private fun reloadIfRequested(requested: Boolean) {
        if (requested)
            viewModel.refreshAccount()
    }

    private fun onLoadUserdata(userData: UserData?) {
        ui.setUserData(userData)
    }

    /**
     * Always hides the indicator that onRate showed. A null rate leaves the shown rating as it
     * was.
     */
    private fun applyRate(rate: Rate?) {
        ui.setRateVisible(false)
        rate?.let {
            ui.setRate(it)
        }
    }

    private fun onLoadComments(comments: List<Comment?>?) {
        ui.setComments(comments)
    }

    private fun onLoadRelateds(relateds: List<Textbook?>?) {
        ui.setRelated(relateds)
    }

    /**
     * The full loader shows only while no textbook is on screen, so a reload keeps the loaded
     * content visible.
     */
    private fun onChangedContentFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING ->
                ui.setLoading(ui.textbook == null)

            else ->
                ui.setLoading(false)
        }
    }

    private fun onChangedCommentsFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> ui.setCommentsLoading(true)
            else -> ui.setCommentsLoading(false)
        }
    }

    private fun onChangedRelatedsFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> ui.setRelatedsLoading(true)
            else -> ui.setRelatedsLoading(false)
        }
    }

    private fun onLoadTextbook(textbook: Textbook?) {
        Logger.debug("on load textbook")
        ui.setTextbook(textbook)
    }

    private fun onChangedBookmark(bookmark: Boolean) {
        ui.setPlaying(bookmark)
    }

    /**
     * Clears the busy state set in onBookmark, whatever result the view model reports.
     */
    private fun finishBookmarkToggle(bookmark: Boolean) {
        ui.setBookmarked(false)
    }

    private fun onChangedNetworkState(isOnline: Boolean) {
        ui.setOffline(isOnline)
    }

    companion object {

        /**
         * These keys are shared by start and onCreate, so both must change together.
         */
        private const val ARG_ID = "arg.ID"
        private const val ARG_PIC = "arg.PIC"
        private const val ARG_SHELF_ID = "arg.SHELF_ID"
        private const val ARG_REL_ID = "arg.REL_ID"

        /**
         * Section codes sent to the comment sheet, the comments screen and the view model: 42
         * marks the textbook's own comments and 43 marks replies.
         */
        private const val TYPE_COMMENT_DEFAULT = 42
        private const val TYPE_COMMENT_REPLY = 43

        /**
         * Builds the intent with every extra that onCreate reads; pass 0 for ids that do not
         * apply.
         */
        fun start(context: Context, id: Long, pic: String?, shelfId: Long, relId: Long) {
            context.startActivity(
                Intent(context, ActivityTextbook::class.java)
                    .putExtra(ARG_ID, id)
                    .putExtra(ARG_PIC, pic)
                    .putExtra(ARG_SHELF_ID, shelfId)
                    .putExtra(ARG_REL_ID, relId)
            )
        }


    }


    /**
     * Comes from the view model, so it is only valid after onCreate has assigned viewModel.
     */
    override val productId: Long get() {
        return viewModel.getSubjectId()
    }

    override val sectionId: Long get() {
        return viewModel.getChapterId()
    }

    override fun getPlayer(): AudioDataExoPlayer {
        return audioPlayer
    }

    /**
     * Only type 0 is handled; any other type is ignored. The UI is marked busy until
     * requireLogin's callback calls finishBookmarkToggle.
     */
    override fun onBookmark(type: Int, bookmark: Boolean) {
        if (type == 0) {
            ui.setBookmarked(true)

            viewModel.requireLogin(this, bookmark) {
                finishBookmarkToggle(it)
            }
        }
    }

    /**
     * The rate indicator stays visible until rateTextbook calls back into applyRate.
     */
    override fun onRate(rate: Int) {
        ui.setRateVisible(true)
        viewModel.rateTextbook(this, rate) {
            applyRate(it)
        }
    }
}
