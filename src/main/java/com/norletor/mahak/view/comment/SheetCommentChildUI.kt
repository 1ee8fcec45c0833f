/*
 * Hosts the child comment view as a bottom sheet inside a full-screen coordinator layout, with a
 * silent full-size view behind it that hides the sheet when tapped. The behavior starts hidden,
 * and a task posted from the layout expands it once the layout has run. Every public method simply
 * forwards to the inner CommentChildUI, which handles comments and voice recording. Unlike the
 * adult variant, this class exposes no rating calls.
 */
package com.norletor.mahak.view.comment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import audio.ReaderPageView
import com.norletor.mahak.model.Comment
import com.norletor.mahak.view.custom.LockableBottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design._CoordinatorLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import util.click

class SheetCommentChildUI(context: Context,
                            private val commentCallback: CommentUI.CommentCallback): SheetCommentUI(context) {

    /**
     * Keep this declaration above rootView, because initializers run in declaration order and
     * rootView attaches this behavior to the sheet while building it. Being hideable and draggable
     * lets the user swipe the sheet away as well as tap outside it.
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
     * This is set only by the rootView builder, which runs during construction, so the forwarding
     * methods can use it without a check.
     */
    private lateinit var commentUI: CommentChildUI

    override val rootView: View = context.run {
        ankoView({ _CoordinatorLayout(it) }, theme = 0) {
            post { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
            // full-size touch area behind the sheet that closes it
            view {
                isSoundEffectsEnabled = false
                click { hideSheet() }
            }.lparams(matchParent, matchParent)

            commentUI = CommentChildUI(this@run, commentCallback)

            addView(commentUI.rootView, CoordinatorLayout.LayoutParams(matchParent, wrapContent).apply {
                // The class-qualified name is needed because, inside the layout-params block, a
                // bare behavior refers to the params' own behavior property.
                behavior = this@SheetCommentChildUI.behavior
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

    override fun updateComment(comment: Comment) {
        commentUI.updateComment(comment)
    }

}
