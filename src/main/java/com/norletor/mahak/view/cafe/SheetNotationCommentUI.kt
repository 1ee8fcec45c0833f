/*
 * Builds a comment-writing bottom sheet: a coordinator layout holds a full-screen sheet with a
 * close header, a list, a progress bar and a status message, plus a NotationCommentUI view pinned
 * to the bottom above it. The sheet starts hidden and expands once the layout has been posted.
 * While it is expanded, the sheet loses its rounded corners and the system bar takes the accent
 * color. Hiding the sheet finishes the hosting activity. The public methods after createView
 * forward recording, playback, posting and editing calls to the NotationCommentUI created in init.
 */
package com.norletor.mahak.view.cafe

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.norletor.mahak.model.Comment
import com.norletor.mahak.view.comment.CommentBasicUI
import com.google.android.material.bottomsheet.BottomSheetBehavior

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sp
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

import app.recorder.AudioRecorder
import recycler.ListDivider
import app.recycler.ListItem
import recycler.RecyclerListView
import shape.roundDrawable
import strings.R as StringR
import uikit.R
import utils.finishActivity
import utils.getColorCompat
import utils.getStatusBarHeight

class SheetNotationCommentUI(
    context: Context,
    private val callback: CommentBasicUI.Callback
) : BottomSheetUI(context) {

    private var progressVisible = false

    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lytStatus: ViewGroup
    private lateinit var lytContent: ViewGroup

    /**
     * Public, and assigned inside init while the sheet content is built.
     */
    lateinit var recyclerView: RecyclerListView

    private lateinit var commentUI: NotationCommentUI

    private val accentColor = context.getColorCompat(R.color.colorB)

    /**
     * Only the bottom corners are rounded (24sp); onExpandedChanged swaps this back in whenever
     * the sheet stops being expanded.
     */
    private val roundBackground: Drawable = context.roundDrawable {
        setFillColor(accentColor)
        bottomCornerRadius = context.sp(24f)
    }

    /**
     * Has no initializer, so init must assign it before rootView is built, because the coordinator
     * layout below reads it.
     */
    private var bottomSheetBehavior: LockableBottomSheetBehavior<*>
    override val rootView: View

    // Creates the indeterminate progress bar shown while loading
    class IndeterminateBarFactory(
        private val size: Float,
        private val circular: Boolean,
        private val strokeWidth: Float,
        private val showTrack: Boolean
    ) : (Context) -> MaterialProgressBar {
        /**
         * Passed to ankoView as the view constructor; turning off intrinsic padding lets the bar
         * size come only from its layout params.
         */
        override fun invoke(ctx: Context) = MaterialProgressBar(ctx).apply {
            indeterminateDrawable = IndeterminateProgressDrawable(
                ctx,
                size,
                circular,
                strokeWidth,
                showTrack
            )
            useIntrinsicPadding = false
        }
    }

    init {
        val sheetPadding = context.dip(8)
        val headerSpacing = context.dip(16)
        val statusBarHeight = context.getStatusBarHeight()

        // Example: on a 2000px-tall screen with a 60px status bar, this gives 1400px and
        // sheetContentTop becomes 1460px, the top margin of the status message.
        val statusOffsetPx = (context.resources.displayMetrics.heightPixels * 0.7f).toInt()
        val sheetContentTop = statusOffsetPx + statusBarHeight

        bottomSheetBehavior = LockableBottomSheetBehavior<View>().apply {
            // 360dp is the collapsed height; hideable must be true for the sheet to start in, and
            // return to, STATE_HIDDEN.
            peekHeight = context.dip(360)
            isHideable = true

            // Starts hidden and is expanded once the layout is attached
            state = BottomSheetBehavior.STATE_HIDDEN

            addBottomSheetCallback(SheetStateCallback())
        }

        rootView = context.coordinatorLayout {
            // Deferred until after the coordinator is laid out, so the behavior has a measured
            // child to move from hidden to expanded.
            post {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            frameLayout {
                background = roundBackground

                verticalLayout {

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        verticalPadding = sheetPadding

                        ankoView({ AppCompatImageView(it, null, R.style.IconButton) }, R.style.IconButton) {
                            imageResource = R.drawable.ic_close_round
                            padding = sheetPadding
                            setOnClickListener { hide() }
                        }.lparams(wrapContent, wrapContent) {
                            marginEnd = headerSpacing
                        }

                        ankoView({ AppCompatTextView(it) }, 0) {
                            textSize = 20f
                            textResource = StringR.string.send_a_comment
                        }.lparams(wrapContent, wrapContent)

                    }.lparams(matchParent, dip(52))

                    recyclerView = ankoView({ RecyclerListView(it) }, 0) {
                        layoutManager = LinearLayoutManager(context)
                        itemAnimator = DefaultItemAnimator().apply {
                            // A zero change duration makes item updates swap in place without the
                            // default crossfade.
                            changeDuration = 0L
                        }
                        // With clipping off, rows still draw into the 64dp bottom padding, so the
                        // last row can scroll clear of the bottom area.
                        clipToPadding = false
                        topPadding = dip(4)
                        bottomPadding = dip(64)

                        addItemDecoration(
                            ListDivider(context, RecyclerView.VERTICAL).apply {
                                setDividerHeight(dip(1f))
                                setDivider(ColorDrawable(0x40909095))
                                setMargins(headerSpacing, headerSpacing, headerSpacing, sheetPadding)
                            }
                        )

                    }.lparams(matchParent, matchParent)

                }.lparams(matchParent, matchParent) {
                    // Because the sheet expands to full height, this margin keeps the header below
                    // the status bar.
                    topMargin = statusBarHeight
                }

                // Centred but lifted by 64dp to match the list's bottom padding; it stays GONE
                // until setProgressVisible(true).
                progressBar = ankoView(IndeterminateBarFactory(2f, true, 0f, false), 0) {
                    visibility = View.GONE
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                    bottomMargin = dip(64)
                }

                lytStatus = verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    visibility = View.GONE

                    ankoView({ AppCompatTextView(it) }, 0) {
                        textResource = StringR.string.comment_status_message
                    }.lparams(wrapContent, wrapContent)

                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    // Places the message about 70% of the screen height down, plus the status bar
                    // height.
                    topMargin = sheetContentTop
                }

            }.lparams(matchParent, matchParent) {
                // Attaching the behavior makes this frame the bottom sheet whose position the
                // coordinator drives.
                behavior = bottomSheetBehavior
            }.also {
                // Kept so onExpandedChanged can swap this frame's background.
                lytContent = it
            }

            // Added after the sheet frame, so this view is drawn over it, anchored to the bottom
            // by the gravity below.
            commentUI = NotationCommentUI(context, callback)
            val commentView = commentUI.createView()
            val layoutParams =
                CoordinatorLayout.LayoutParams(matchParent, wrapContent).apply {
                    gravity = Gravity.BOTTOM
                }
            addView(commentView, layoutParams)

        }.apply {
            // Gives the root view layout params of its own before a parent adds it.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Returns the same view that init built, not a new one.
     */
    override fun createView() = rootView

    override fun getBehavior(): BottomSheetBehavior<*> = bottomSheetBehavior

    /**
     * The bar colour is set only when the context is a SheetNotationComment. A flat accent
     * background replaces the rounded one while expanded; 0 is passed as the colour otherwise.
     */
    override fun onExpandedChanged(isExpanded: Boolean) {
        (context as? SheetNotationComment)?.updateSystemBarColor(
            if (isExpanded) accentColor else 0
        )

        if (isExpanded) {
            lytContent.backgroundColor = accentColor
        } else {
            lytContent.background = roundBackground
        }
    }

    override fun onHidden() {
        // The sheet is the activity's whole UI, so once it is hidden the activity is finished.
        context.finishActivity()
    }

    /**
     * Returns whatever commentUI.trySend() returns, and makes that call every time it is asked.
     */
    fun hasPendingChanges(): Boolean = commentUI.trySend()

    fun updatePlayback(timerDuration: Long, recordPosition: Long) {
        commentUI.updateTimer(timerDuration, recordPosition)
    }

    fun stopPlayback() {
        commentUI.showRecordingState()
    }

    fun attachRecorder(recorder: AudioRecorder) {
        commentUI.displayRecording(recorder)
    }

    /**
     * The flag is stored, and the bar switches between VISIBLE and GONE, so it takes no layout
     * space while hidden.
     */
    fun setProgressVisible(value: Boolean) {
        progressVisible = value

        val visibility = if (value) View.VISIBLE else View.GONE
        progressBar.visibility = visibility
    }

    fun setPosting(value: Boolean) {
        commentUI.setPosting(value)
    }

    fun showComment(comment: Comment) {
        // Loads an existing comment into the input for editing, whereas replyTo sets up a reply to
        // it.
        commentUI.editComment(comment)
    }

    fun replyTo(comment: Comment) {
        commentUI.showReply(comment)
    }

}
