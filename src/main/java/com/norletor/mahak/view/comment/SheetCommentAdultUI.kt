/*
 * Builds a full-screen coordinator layout that hosts the adult comment view as a draggable bottom
 * sheet over a silent, full-size background view whose tap hides the sheet. Every comment,
 * recording and rating call is forwarded unchanged to the inner CommentAdultUI. The sheet behavior
 * is created in the hidden state, and a task posted from the layout switches it to expanded, so
 * the sheet opens only after the layout has been built. Its slide and state events are delivered
 * through SheetCallback.
 */
package com.norletor.mahak.view.comment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import audio.ReaderPageView
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.Rate
import com.norletor.mahak.view.custom.LockableBottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design._CoordinatorLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import util.click

class SheetCommentAdultUI(context: Context,
                            private val commentCallback: CommentUI.CommentCallback): SheetCommentUI(context) {

    /**
     * This must stay declared above rootView. Property initializers run top to bottom, and
     * rootView's builder attaches this behavior to the sheet's layout params while it is being
     * built. Because fit-to-contents is off, the expanded sheet sits at the top offset rather than
     * at its content height. With skipCollapsed false, a downward drag from expanded can settle at
     * collapsed before reaching hidden.
     */
    private var behavior = LockableBottomSheetBehavior<View>().apply {
        isHideable = true
        isFitToContents = false
        skipCollapsed = false
        isDraggable = true
        state = BottomSheetBehavior.STATE_HIDDEN
        addBottomSheetCallback(SheetCallback())
    }

    /**
     * This is assigned only inside the rootView builder. Since rootView is built during
     * construction, every forwarding method below can rely on it being set.
     */
    private lateinit var commentUI: CommentAdultUI

    override val rootView: View = context.run {
        ankoView({ _CoordinatorLayout(it) }, theme = 0) {
            // The state change is posted rather than applied directly, so the move from hidden to
            // expanded runs after the sheet has been laid out.
            post { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
            // full-size touch area behind the sheet that closes it
            view {
                isSoundEffectsEnabled = false
                click { hideSheet() }
            }.lparams(matchParent, matchParent)

            commentUI = CommentAdultUI(this@run, commentCallback)

            addView(commentUI.rootView, CoordinatorLayout.LayoutParams(matchParent, wrapContent).apply {
                behavior = this@SheetCommentAdultUI.behavior
            })

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun showComment(comment: Comment) {
        commentUI.showComment(comment)
    }

    override fun getBottomSheetBehavior(): BottomSheetBehavior<*> = behavior

    override fun updateRecordingTime(currentPosition: Long, duration: Long) {
        commentUI.updateRecordingTime(currentPosition, duration)
    }

    override fun stopRecording() {
        commentUI.stopRecording()
    }

    override fun attachRecorder(recorder: ReaderPageView) {
        commentUI.attachRecorder(recorder)
    }

    override fun setRecordingActive(isRecording: Boolean) {
        commentUI.setRecordingActive(isRecording)
    }

    fun setRate(rate: Rate) {
        commentUI.setRate(rate)
    }

    /**
     * The flag is passed on to the inner view's setRateVisible.
     */
    fun setSubmitting(isVisible: Boolean) {
        commentUI.setRateVisible(isVisible)
    }

    override fun updateComment(comment: Comment) {
        commentUI.updateComment(comment)
    }

}
