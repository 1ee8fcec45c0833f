package com.norletor.mahak.view.comment

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import app.recorder.AudioRecorder
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.norletor.mahak.model.Comment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import extensions.setOnClickHandler
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Builds the UI for comment posting within a bottom sheet.
 *
 * @property commentUI reusable comment editing view.
 * @property commentCallback callback supplying comment events to the UI.
 */
@SuppressLint("UnsafeOptInUsageError")
class SheetCommentUI(
    context: Context,
    private val commentCallback: CommentBasicUI.Callback
) : BottomSheetUI(context) {

    /**
     * sheetBehavior must be declared before root, because root's initializer reads it and Kotlin
     * initializes properties in declaration order.
     */
    private var sheetBehavior: LockableBottomSheetBehavior<View> = LockableBottomSheetBehavior<View>().apply {
        isHideable = true
        isDraggable = false
        skipCollapsed = false
        isFitToContents = true
        // state is STATE_HIDDEN here and STATE_EXPANDED in expandSheet, so the sheet starts
        // hidden and then expands.
        state = BottomSheetBehavior.STATE_HIDDEN
        addBottomSheetCallback(SheetStateCallback())
    }

    private lateinit var commentUI: CommentUI

    // Root layout: a full-size touch area behind the sheet plus the comment editor attached to the sheet behavior.
    private val root: View = with(context) {
        coordinatorLayout {
            // The state change is posted so it runs after the layout is attached, not while the
            // view tree is still being built.
            post { expandSheet() }
            view {
                // Taps on the backdrop dismiss the sheet without playing a click sound.
                isSoundEffectsEnabled = false
                setOnClickHandler { onOutsideClick(it) }
            }.lparams(matchParent, matchParent)
            // commentUI is assigned while root is being built, so it is ready before any public
            // method can use it.
            commentUI = CommentUI(context, commentCallback).also {
                addView(
                    it.createView(),
                    CoordinatorLayout.LayoutParams(matchParent, wrapContent).apply {
                        behavior = sheetBehavior
                    }
                )
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun getBehavior(): BottomSheetBehavior<View> {
        return sheetBehavior
    }

    /**
     * Updates the reply sheet with a specific comment.
     */
    fun setComment(comment: Comment) {
        commentUI.showReply(comment)
    }

    /**
     * Finishes the hosting activity when the sheet is hidden.
     */
    override fun onHidden() {
        // The activity finishes only when the context is a FragmentActivity. Otherwise hiding just
        // leaves the sheet hidden.
        context.let { if (it is FragmentActivity) it.finishAfterTransition() }
    }

    /**
     * Delegates recorder progress rendering to the inner comment UI.
     */
    fun updateProgress(elapsedMs: Long, totalMs: Long) {
        commentUI.updateTimer(elapsedMs, totalMs)
    }

    /**
     * Switches the inner comment UI to its recording state.
     */
    fun clearRecording() {
        commentUI.showRecordingState()
    }

    /**
     * Binds the active audio recorder to the comment UI.
     */
    fun attachRecorder(recorder: AudioRecorder) {
        commentUI.displayRecording(recorder)
    }

    /**
     * Returns the root view built with the sheet.
     */
    override fun createView(): View {
        return root
    }

    /**
     * Expands the bottom sheet to show the editor.
     */
    private fun expandSheet() {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Dismisses the sheet when the area behind it is tapped.
     */
    private fun onOutsideClick(view: View) {
        hide()
    }

    /**
     * Toggles the posting state of the inner comment UI.
     */
    fun setPosting(posting: Boolean) {
        commentUI.setPosting(posting)
    }

    /**
     * Loads an existing comment into the text editor.
     */
    fun showComment(comment: Comment) {
        commentUI.editComment(comment)
    }
}
