/*
 * Builds the contact screen as one frame layout holding a reversed scrolling list of contact rows,
 * a centered progress spinner, a bottom editor and a top toolbar, stacked in that order so later
 * children draw over the list. Scrolling the list controls whether the toolbar is visible. Swiping
 * a row either calls the delete callback or opens a reply in the editor. setLoading feeds an
 * observable flag that the spinner watches, and the other public methods pass recording and
 * posting state to the editor.
 */
package com.norletor.mahak.view.other.contact

import observable.ObservableBoolean

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

import app.recycler.ListItem
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended

import app.ui.ColorRes
import app.ui.DrawableRes

import app.ui.base.BaseAnkoView
import app.ui.base.AnimatedDiffListAdapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.model.Contact

import extensions.getDrawable
import extensions.includeUI

import ir.afraapps.widget.progressbar.MaterialProgressBar

import app.data.ResourceIds

import app.recorder.AudioRecorder

/**
 * commentCallback is handed to the bottom editor, and onDeleteComment is invoked only by a right
 * swipe on an ItemContactMeUI row.
 */
class ActivityContactUI(
    context: Context,
    private val commentCallback: ContactEditorUI.EditorCallback,
    private val onDeleteComment: ((comment: Contact) -> Unit)
) : BaseAnkoView(context), ScrollCallbacksExtended {

    lateinit var contactListView: ListItem
    private var progressVisible = false
    /**
     * The spinner's visibility follows this flag through the observer registered in init, and
     * setLoading is what writes it.
     */
    private val mProgressState = ObservableBoolean()
    private lateinit var commentUI: ContactEditorChildUI
    private lateinit var toolbarUI: ToolbarSimpleUI

    /**
     * Built once in init and returned from createView, so every call gives back the same view
     * tree.
     */
    private val rootView: View

    init {
        rootView = context.frameLayout {
            backgroundResource = ColorRes.background

            contactListView = ankoView({ ObservableScrollView(it) }, 0) {
                // reverseLayout is true, so adapter position 0 sits at the bottom and the list
                // fills upward toward the toolbar.
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
                itemAnimator = DefaultItemAnimator()
                // Top and bottom padding inset the rows from the edges where the toolbar and
                // editor overlay the list, and with clipToPadding off the rows still draw through
                // those insets while scrolling.
                topPadding = dip(92)
                bottomPadding = dip(52)
                clipToPadding = false
                setScrollViewCallbacks(this@ActivityContactUI)

                // ItemTouchHelper.SimpleCallback
                val swipeHandler = SwipeCallback(this)
                val itemTouchHelper = ItemTouchHelper(swipeHandler)
                // Attaching the helper connects SwipeCallback to this list's touch handling and
                // item drawing.
                itemTouchHelper.attachToRecyclerView(this)
            }.lparams(matchParent, matchParent)

            ankoView(ProgressBarFactory(2.0f, true, 0.0f, false), 0) {
                // Stays hidden until mProgressState turns true, because the observer maps true to
                // VISIBLE and false to GONE.
                visibility = View.GONE

                mProgressState.observe { oldValue, newValue -> updateProgressVisibility(this, oldValue, newValue) }
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }
            // Added after the list and spinner, so the editor draws on top of them, pinned to the
            // bottom edge by applyBottomLayoutParams.
            commentUI = includeUI(ContactEditorChildUI(context, commentCallback)) {
                applyBottomLayoutParams()
            }
            // Added last, so the toolbar draws above every other child.
            toolbarUI = includeUI(ToolbarSimpleUI(context, context.getString(ResourceIds.contactsTitle)))

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    private fun FrameLayout.LayoutParams.applyBottomLayoutParams() {
        width = matchParent
        height = wrapContent
        gravity = Gravity.BOTTOM
    }

    override fun onScrollChanged(scrollY: Int) {
        // scrollY is ignored and the list's own scroll offset decides instead, so the toolbar
        // shows once the offset goes above 0 and hides when it returns to 0.
        toolbarUI.setToolbarVisible(contactListView.computeVerticalScrollOffset() > 0)
    }

    override fun onDownMotionEvent() {

    }

    override fun createView(): View {
        return rootView
    }

    fun resetComment() {
        commentUI.reset()
    }

    fun updateProgress(duration: Long, position: Long) {
        commentUI.onRecordingProgress(duration, position)
    }

    fun resetInput() {
        commentUI.showRecording()
    }

    fun attachRecorder(recorder: AudioRecorder) {
        commentUI.showRecorded(recorder)
    }

    /**
     * Drives the spinner through mProgressState instead of changing the view directly.
     */
    fun setLoading(loading: Boolean) {
        progressVisible = loading
        mProgressState.apply { set(loading) }
    }

    fun setPosting(b: Boolean) {
        commentUI.setPosting(b)
    }

    /**
     * Drag flags are 0, so rows cannot be reordered, and getSwipeDirs narrows the swipe flags for
     * each row.
     */
    private inner class SwipeCallback(private val recyclerView: RecyclerView) : ItemTouchHelper.SimpleCallback(0,
        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {


        /**
         * Both icons are loaded once per callback, and the !! makes construction throw if either
         * drawable cannot be resolved.
         */
        private val rightBackground: Drawable = getDrawable(recyclerView.context, DrawableRes.deleteIcon)!!
        private val leftBackground: Drawable = getDrawable(recyclerView.context, DrawableRes.replyIcon)!!

        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        /**
         * ItemContactMeUI rows can be swiped both ways and ItemContactUserUI rows only left, while
         * any other holder returns 0 and cannot be swiped.
         */
        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            if (viewHolder is AnimatedDiffListAdapter.AnimatedDiffViewHolder) {
                val ui = viewHolder.getUi()
                if (ui is ItemContactMeUI) {
                    return ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                } else if (ui is ItemContactUserUI) {
                    return ItemTouchHelper.LEFT
                }
            }
            return 0
        }

        /**
         * RIGHT on an ItemContactMeUI row deletes through onDeleteComment, and LEFT on either row
         * type opens a reply in the editor. A null contact skips the action.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            if (viewHolder is AnimatedDiffListAdapter.AnimatedDiffViewHolder) {
                val ui = viewHolder.getUi()
                if (ui is ItemContactMeUI) {
                    val comment = ui.getContact()
                    when (direction) {
                        ItemTouchHelper.RIGHT -> {
                            comment?.let { onDeleteComment.invoke(it) }
                        }
                        ItemTouchHelper.LEFT -> {
                            comment?.let { commentUI.showReply(it) }
                        }
                    }
                } else if (ui is ItemContactUserUI) {
                    val comment = ui.getContact()
                    when (direction) {
                        ItemTouchHelper.LEFT -> {
                            comment?.let { commentUI.showReply(it) }
                        }
                    }
                }
                // Rebinding the swiped position brings the row back into place, since nothing here
                // removes the item from the adapter.
                recyclerView.adapter?.notifyItemChanged(viewHolder.adapterPosition)

            }
        }

        override fun onChildDraw(
            c: Canvas, recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // super translates the row by dX, and the icons are then drawn in the space the row
            // uncovers.
            super.onChildDraw(
                c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )


            val itemView = viewHolder.itemView

            // Centres the icon on the row using the delete icon's height, which is reused for the
            // reply icon. A row at top 100 with height 80 and a 24px icon gives iconTop 128 and
            // iconBottom 152.
            val iconTop = itemView.top + (itemView.height - rightBackground.intrinsicHeight) / 2
            val iconBottom = iconTop + rightBackground.intrinsicHeight

            when {
                dX > 0 -> { // Swiping to the right
                    // Collapsing the other icon's bounds keeps it hidden during this swipe.
                    leftBackground.setBounds(0, 0, 0, 0)
                    // Only ItemContactMeUI rows get the delete icon, which matches the directions
                    // getSwipeDirs allows.
                    if (viewHolder is AnimatedDiffListAdapter.AnimatedDiffViewHolder) {
                        val ui = viewHolder.getUi()
                        if (ui is ItemContactMeUI) {
                            // The horizontal bounds start one icon width from x 0 of the canvas,
                            // not from itemView.left, so a 24px icon spans x 24 to 48.
                            val iconLeft = rightBackground.intrinsicWidth
                            val iconRight = iconLeft + rightBackground.intrinsicWidth

                            rightBackground.setBounds(
                                iconLeft,
                                iconTop,
                                iconRight,
                                iconBottom
                            )
                            rightBackground.draw(c)
                        }
                    }

                }
                dX < 0 -> { // Swiping to the left
                    rightBackground.setBounds(0, 0, 0, 0)
                    // Calculate bounds of icon
                    val iconRight = itemView.right - leftBackground.intrinsicWidth
                    // The reply icon ends one icon width inside the row's right edge. With right
                    // 1080 and a 24px icon it spans 1032 to 1056.
                    val iconLeft = iconRight - leftBackground.intrinsicWidth

                    leftBackground.setBounds(
                        iconLeft,
                        iconTop,
                        iconRight,
                        iconBottom
                    )
                    leftBackground.draw(c)
                }
                else -> { // View is unSwiped
                    // Both bounds are reset so that no icon remains once the row settles back at
                    // dX 0.
                    rightBackground.setBounds(0, 0, 0, 0)
                    leftBackground.setBounds(0, 0, 0, 0)
                }
            }

        }
    }

    /**
     * oldValue is unused, and only the new state sets visibility.
     */
    private fun updateProgressVisibility(progressBar: MaterialProgressBar, oldValue: Boolean,
                                         newValue: Boolean) {
        progressBar.visibility = if (newValue) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
