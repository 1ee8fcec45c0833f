/*
 * Base screen for a chat conversation that connects a paged message list, a toolbar and a message
 * editor. A subclass builds the views, assigns listView, toolbarUI and messageUI, and passes the
 * list to setupListView. Setting messageGroup pushes the group into the toolbar and shows or hides
 * the editor. Swipe gestures on message rows go through an inner ItemTouchHelper callback, which
 * starts a reply in the editor or asks editorCallback to delete. Paging load states are turned
 * into a FetchState that subclasses can observe.
 */
package com.norletor.mahak.view.message.chat

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Vibrator
import android.view.View
import android.view.animation.AnimationUtils
import androidx.paging.LoadState
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.AnimatedDiffListAdapter.AnimatedDiffViewHolder
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.model.message.MessageGroup
import com.norletor.mahak.view.message.adult.ItemMessageAdultUI
import com.norletor.mahak.view.message.editor.MessageEditorUI
import extensions.drawableCompat
import observable.ObservableReportPost
import app.recycler.ListItem
import app.recycler.ScrollCallbacksExtended
import resources.R

abstract class ChatBaseUI(
    context: Context,
    protected val editorCallback: MessageEditorUI.Callback
) : BaseAnkoView(context), ScrollCallbacksExtended {

    /**
     * Changing the group runs applyMessageGroup, but only when the new value differs from the
     * current one. The user id passed along is the one known at that moment, or 0 when no user is
     * set.
     */
    var messageGroup: MessageGroup? = null
        set(value) {
            if (field != value) {
                field = value
                applyMessageGroup(value, user?.userId ?: 0L)
            }
        }

    private var user: UserData? = null
    private var enabled: Boolean = false

    /**
     * Observable fetch state for loading the group itself; messageGroupFetchState below reads and
     * writes it through property delegation.
     */
    protected val messageGroupFetchStateProperty = ObservableReportPost(FetchState.IDLE)

    /**
     * Fed only by setLoadState, so it mirrors the paging adapter's load state.
     */
    protected val loadStateProperty = ObservableReportPost<FetchState>(
        FetchState.IDLE
    )

    var messageGroupFetchState by messageGroupFetchStateProperty

    lateinit var listView: ListItem

    protected lateinit var toolbarUI: ToolbarChatBaseUI

    protected lateinit var messageUI: MessageEditorUI

    private lateinit var swipeItem: SwipeActionCallback

    /**
     * Must run before setUser, because setUser writes to swipeItem, which is a lateinit created
     * here. The layout manager uses reverse layout, so item 0 sits at the bottom of the list.
     */
    protected fun setupListView(listView: ListItem) {
        listView.layoutManager = LinearLayoutManager(listView.context, RecyclerView.VERTICAL, true)
        val itemAnimator: RecyclerView.ItemAnimator = DefaultItemAnimator()
        // A zero change duration makes the notifyItemChanged call in onSwiped rebind the row
        // without a cross-fade.
        itemAnimator.changeDuration = 0L
        listView.itemAnimator = itemAnimator
        listView.setScrollViewCallbacks(this)
        swipeItem = SwipeActionCallback(listView)
        ItemTouchHelper(swipeItem).attachToRecyclerView(listView)
        listView.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(listView.context, animations.R.anim.layout_animation)
    }

    /**
     * The scrollY argument is ignored; the toolbar gets the list's own computed vertical offset
     * instead.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbarUI.onScrolled(listView.computeVerticalScrollOffset())
    }

    fun resetEditor() {
        messageUI.resetState()
    }

    fun addMessage(message: Message) {
        messageUI.startEdit(message)
    }

    fun deleteMessage(message: Message) {
        messageUI.startReply(message)
    }

    /**
     * Maps Loading to LOADING, NotLoading to SUCCESS once the end of pagination is reached and to
     * IDLE otherwise, and Error to FAILED carrying the throwable's message.
     */
    fun setLoadState(state: LoadState) {
        when (state) {
            is LoadState.Loading -> loadStateProperty.setValue(FetchState.LOADING)
            is LoadState.NotLoading -> loadStateProperty.setValue(
                when {
                    state.endOfPaginationReached -> FetchState.SUCCESS
                    else -> FetchState.IDLE
                }
            )
            is LoadState.Error -> loadStateProperty.setValue(
                FetchState(
                    FetchState.Status.FAILED,
                    state.error.message
                )
            )
        }

    }

    fun setEditorEnabled(value: Boolean) {
        enabled = value
        messageUI.onPostingChanged(value)
    }

    /**
     * The result is whatever messageUI.clearPending() returns, so calling this may also change the
     * editor's state.
     */
    fun isEditorExpanded(): Boolean = messageUI.clearPending()

    /**
     * This does not re-run applyMessageGroup, so the editor's sending flag keeps the user id from
     * when the group was last set. A null user makes the swipe callback disable all swipes.
     */
    fun setUser(user: UserData?) {
        this.user = user
        swipeItem.setUserId(user?.userId ?: 0L)
    }

    /**
     * A null group slides the editor down by its current height and sets it to GONE once the
     * animation ends. A non-null group sets the sending flag from allowSendMessage, makes the
     * editor visible and slides it back to translation 0.
     */
    private fun applyMessageGroup(group: MessageGroup?, userId: Long) {
        toolbarUI.setMessageGroup(group)
        when (group) {
            null -> messageUI.createView().animate()
                .translationY(messageUI.createView().height.toFloat())
                .withEndAction {
                    hideEditorBar()
                }
            else -> {
                messageUI.setSending(group.allowSendMessage(userId))
                messageUI.createView().visibility = View.VISIBLE
                messageUI.createView().animate()
                    .translationY(0f)
            }
        }
    }

    private fun hideEditorBar() {
        messageUI.createView().visibility = View.GONE
    }

    override fun onDownMotionEvent() {}

    /**
     * Drag directions are 0, so only swipes are handled. The LEFT or RIGHT default passed to the
     * superclass is narrowed per row by getSwipeDirs.
     */
    private inner class SwipeActionCallback(private val recyclerView: RecyclerView) : ItemTouchHelper.SimpleCallback(
        0,
        ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
    ) {

        private val replyIcon: Drawable = context.drawableCompat(R.drawable.ic_swipe_right)!!
        private val deleteIcon: Drawable = context.drawableCompat(R.drawable.ic_swipe_left)!!
        private var userId = 0L

        // Left swipe is offered on every message, right swipe only on own messages
        override fun getSwipeDirs(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // An id of 0 means setUser got null or was never called, and then no row can be
            // swiped.
            if (userId == 0L) return 0
            if (viewHolder is AnimatedDiffViewHolder) {
                if (viewHolder.ui is ItemMessageAdultUI) {
                    val messageGroup = this@ChatBaseUI.messageGroup
                    // Swipes are offered only on message rows in a group where this user may send.
                    if (messageGroup != null && messageGroup.allowSendMessage(userId)) {

                        if ((viewHolder.ui as ItemMessageAdultUI).isMyMessage()) return ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT

                        return ItemTouchHelper.LEFT
                    }
                }
            }
            return 0
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        /**
         * A LEFT swipe starts a reply to the row's message. A RIGHT swipe on the user's own
         * message asks editorCallback to delete it by id. Each of these actions vibrates for 50
         * ms.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            if (viewHolder is AnimatedDiffViewHolder) {
                if ((viewHolder as AnimatedDiffViewHolder).ui is ItemMessageAdultUI) {
                    val ui = (viewHolder as AnimatedDiffViewHolder).ui as ItemMessageAdultUI
                    when (direction) {
                        ItemTouchHelper.LEFT -> {
                            ui.getMessage()?.let {
                                messageUI.startReply(it)
                            }
                            val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            v.vibrate(50)
                        }
                        ItemTouchHelper.RIGHT -> {
                            if (ui.isMyMessage()) {
                                ui.getMessage()?.let {
                                    editorCallback.deleteMessage(it.id)
                                }
                                val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                v.vibrate(50)
                            }
                        }
                    }
                }
                // ItemTouchHelper leaves a swiped row translated off screen, and this rebind of
                // the same position brings it back into place.
                recyclerView.adapter?.notifyItemChanged((viewHolder as AnimatedDiffViewHolder).bindingAdapterPosition)
            }
        }

        fun setUserId(userId: Long) {
            this.userId = userId
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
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
            // Both icons are centred vertically using replyIcon's height. For example, a 120 px
            // row with a 48 px icon gives a margin of 36, so the icon spans row top + 36 to row
            // top + 84.
            val iconMarginVertical = (itemView.height - replyIcon.intrinsicHeight) / 2
            val iconTop =
                itemView.top + iconMarginVertical
            val iconBottom =
                iconTop + replyIcon.intrinsicHeight

            when {
                dX > 0 -> { // Swiping to the right
                    // The icon for the other direction is given empty bounds so it draws nothing.
                    deleteIcon.setBounds(0, 0, 0, 0)
                    // The reply icon is inset from the left edge by one icon width; with a 48 px
                    // icon it spans x = 48 to 96.
                    val iconLeft = replyIcon.intrinsicWidth
                    val iconRight =
                        iconLeft + replyIcon.intrinsicWidth
                    replyIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                    replyIcon.draw(c)
                }
                dX < 0 -> { // Swiping to the left
                    replyIcon.setBounds(0, 0, 0, 0)
                    // This mirrors the right-swipe case: with a 48 px icon and the row's right
                    // edge at 1080, the icon spans x = 984 to 1032.
                    val iconRight: Int = itemView.right - deleteIcon.intrinsicWidth
                    val iconLeft: Int = iconRight - deleteIcon.intrinsicWidth
                    deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                    deleteIcon.draw(c)
                }
                else -> { // view is unSwiped
                    replyIcon.setBounds(0, 0, 0, 0)
                    deleteIcon.setBounds(0, 0, 0, 0)
                }
            }
        }

    }
}
