/*
 * Builds the comments screen as one CoordinatorLayout: a scrolling comment list, a centred loading
 * spinner, a comment form pinned as an expanded bottom sheet, and a toolbar on top. List scroll
 * events come back through ScrollViewCallbacks and only toggle the toolbar. Every public method
 * after construction forwards to either the progress bar or the CommentUI form, so the form's
 * editing and replying state lives in CommentUI, not here.
 */
package com.norletor.mahak.view.comment

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.model.Comment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import extensions.getColorFromView
import internals.ViewInternals
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import layout.bottomPadding
import layout.dpToPx
import layout.matchParent
import layout.padding
import layout.wrapContent
import app.recorder.AudioRecorder
import recycler.DividerDecoration
import app.recycler.ListItem
import recycler.ObservableListItem
import recycler.ScrollViewCallbacks
import strings.R as StringsR
import theme.R as ThemeR

@SuppressLint("UnsafeOptInUsageError")
class ActivityCommentsUI(
    context: Context,
    private val commentLayoutCallback: CommentBasicUI.Callback
) : BaseAnkoView(context), ScrollViewCallbacks {

    /**
     * The sheet cannot be hidden or dragged and starts expanded, so the form stays fixed at the
     * bottom at its content height.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior<View>().apply {
        isHideable = false
        isDraggable = false
        skipCollapsed = false
        isFitToContents = true
        state = BottomSheetBehavior.STATE_EXPANDED
    }

    lateinit var recyclerView: ListItem
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var commentUI: CommentUI
    private lateinit var toolbar: ToolbarSimpleUI
    private val binding: View

    init {
        val padding5 = context.dpToPx(8)
        val padding10 = context.dpToPx(16)
        val defaultHeight = context.dpToPx(160)

        val container = CoordinatorLayout(
            ViewInternals.wrapContextIfNeeded(context, 0)
        )

        val list = ObservableListItem(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(container), 0)
        )
        list.layoutManager = LinearLayoutManager(context)
        val itemAnimator = DefaultItemAnimator()
        // A zero change duration makes item updates redraw in place instead of cross-fading.
        itemAnimator.changeDuration = 0L
        list.itemAnimator = itemAnimator
        list.setHasFixedSize(true)
        list.setScrollViewCallbacks(this)
        list.padding = padding5
        // Together with clipToPadding = false, the 160dp bottom padding lets the last comments
        // scroll up above the bottom-sheet form instead of ending underneath it.
        list.bottomPadding = defaultHeight
        list.clipToPadding = false
        val divider = DividerDecoration(context, 1)
        divider.setDividerHeight(list.context.dpToPx(1.5f))
        divider.setMargins(padding5, padding10, padding5, padding5)
        divider.setColor(list.getColorFromView(ThemeR.color.divider))
        list.addItemDecoration(divider)
        ViewInternals.addView(container, list)
        val listParams = CoordinatorLayout.LayoutParams(matchParent, matchParent)
        // The 50dp top margin starts the list below the toolbar, which is added later and drawn
        // over the container.
        listParams.topMargin = container.context.dpToPx(50)
        list.layoutParams = listParams
        recyclerView = list

        val progressFactory: (Context) -> MaterialProgressBar = { ctx ->
            MaterialProgressBar(ctx).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2.0f, true, 0.0f, false)
                setUseIntrinsicPadding(false)
            }
        }
        val bar = progressFactory(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(container), 0)
        )
        // The spinner stays hidden until setLoading(true).
        bar.visibility = View.GONE
        ViewInternals.addView(container, bar)
        val barParams = CoordinatorLayout.LayoutParams(wrapContent, wrapContent)
        barParams.bottomMargin = container.context.dpToPx(48)
        barParams.gravity = Gravity.CENTER
        bar.layoutParams = barParams
        progressBar = bar

        val comments = CommentUI(context, commentLayoutCallback)
        commentUI = comments
        // The form is attached with the bottom-sheet behaviour through its layout params, so the
        // CoordinatorLayout positions it.
        container.addView(
            comments.createView(),
            CoordinatorLayout.LayoutParams(matchParent, wrapContent).apply {
                behavior = bottomSheetBehavior
            }
        )
        // The form starts hidden and appears only when onStateChanged reports an open state.
        commentUI.createView().visibility = View.GONE

        val toolbarUI = ToolbarSimpleUI(context, context.getString(StringsR.string.title_comment))
        toolbar = toolbarUI
        // The toolbar is added last, so it draws above the list and the form.
        container.addView(toolbarUI.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))

        ViewInternals.addView(context, container)
        container.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        binding = container
    }

    /**
     * Any scroll offset above zero shows the toolbar; returning to the top (scrollY 0) hides it.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbar.setToolbarVisible(scrollY > 0)
    }

    override fun onDownMotionEvent() {}

    override fun createView(): View {
        return binding
    }

    /** True while the user's own comment is loaded for editing. */
    val isEditing: Boolean get() = commentUI.isEditing

    fun clearComment() {
        commentUI.clearReply()
    }

    /**
     * Returns false and changes nothing when no reply or edit is in progress; otherwise it clears
     * the form's reply or edit state and returns true.
     */
    fun dismissComment(): Boolean {
        return if (!commentUI.isEditing && !commentUI.isReplying) {
            false
        } else {
            commentUI.clearReply()
            true
        }
    }

    fun updateTimer(duration: Long, position: Long) {
        commentUI.updateTimer(duration, position)
    }

    fun showReply(comment: Comment) {
        commentUI.showReply(comment)
    }

    /** The comment form by the commenting state: 0 open, 1 and 2 closed, 3 closed until [expire] (seconds) has passed. */
    fun onStateChanged(state: Int, expire: Long?) {
        // State values other than 0 to 3 leave the form's visibility unchanged.
        when (state) {
            0 -> commentUI.createView().visibility = View.VISIBLE
            1, 2 -> commentUI.createView().visibility = View.GONE
            // The expiry is compared in epoch seconds. For example, at now = 1000 s, an expire of
            // 1200 keeps the form hidden, while 900 or a null expire shows it.
            3 -> commentUI.createView().visibility =
                if (expire != null && expire >= System.currentTimeMillis() / 1000) View.GONE else View.VISIBLE
        }
    }

    fun showRecording() {
        commentUI.showRecordingState()
    }

    fun showRecordedVoice(recorder: AudioRecorder) {
        commentUI.displayRecording(recorder)
    }

    fun setLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setPosting(posting: Boolean) {
        commentUI.setPosting(posting)
    }

    fun editComment(comment: Comment) {
        commentUI.editComment(comment)
    }
}
