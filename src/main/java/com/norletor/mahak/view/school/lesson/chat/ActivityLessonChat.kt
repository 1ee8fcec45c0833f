/*
 * Shows a paged chat for one lesson group or contact, using a view model chosen from the launch
 * extras through ExtendedViewModel.FACTORY. onCreate connects the view model's user, group,
 * message and group-state streams to ActivityLessonChatUI and a MessageAdapter, and paged messages
 * reach the adapter through onLoadMessages. A scroll listener marks messages read as they become
 * the current position, and an adapter observer scrolls back to the top when items are inserted at
 * position 0. A notification receiver is registered only between onResume and onPause, and it
 * refreshes messages when a notification matches the open chat.
 */
package com.norletor.mahak.view.school.lesson.chat

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import callback.ClickCallback
import chat.ChatActivity
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.message.MessageGroup
import com.norletor.mahak.model.message.MessageUIModel
import extensions.launchInActivityScope
import extensions.withMainContext
import kotlinx.coroutines.flow.collectLatest
import app.media.LoadingItemFactory
import logging.AppLogging
import app.chat.MessageAdapter
import app.ui.StringRes
import app.viewmodel.ExtendedViewModel

class ActivityLessonChat : ChatActivity() {

    private val clickCallback = MessageClickCallback()

    /**
     * A click reloads the group through the view model, and a long click does nothing.
     */
    private inner class MessageClickCallback : ClickCallback {
        override fun onClick() {
            viewModel.reloadGroup()
        }

        override fun onLongClick() {
        }
    }

    private lateinit var adapter: MessageAdapter

    /**
     * Views the base class's ui as ActivityLessonChatUI, so the getter throws until onCreate
     * assigns it.
     */
    private var chatUi: ActivityLessonChatUI
        get() = ui as ActivityLessonChatUI
        set(value) { ui = value }

    private var notifReceiver: ChatNotifReceiver? = null

    private lateinit var adapterObserver: AdapterObserver

    inner class AdapterObserver : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            AppLogging.log("on item range inserted. start:$positionStart count:$itemCount")

            // Reacts only to inserts at the top. It jumps to position 1 and then smooth-scrolls to
            // 0, so the animation spans one item however far down the list was.
            if (positionStart == 0) {
                // The 150 ms delay lets the inserted items be laid out before scrolling.
                chatUi.listView.postDelayed({
                    chatUi.listView.scrollToPosition(1)
                    chatUi.listView.smoothScrollToPosition(0)
                }, 150L)
            }
        }
    }

    private fun onLoadUserData(userData: UserData?) {
        adapter.setUserData(userData)
        chatUi.setUser(userData)
    }

    private fun onLoadGroup(group: MessageGroup?) {
        AppLogging.log("on load group:${group?.title}")
        chatUi.messageGroup = group
    }

    private fun onLoadMessages(messages: PagingData<MessageUIModel>) {
        AppLogging.log("on load messages")
        schedulePoll()
        // Passing the lifecycle lets the adapter collect this PagingData within that lifecycle,
        // replacing any earlier stream.
        adapter.submitData(lifecycle, messages)
    }

    private fun onChangedMessageGroupState(state: FetchState) {
        chatUi.messageGroupFetchState = state
    }

    private fun retryLoad() {
        adapter.retry()
    }

    private fun registerNotifReceiver() {
        // Unregistering first keeps at most one receiver registered, even if onResume runs again
        // without a matching onPause.
        unregisterNotifReceiver()
        val receiver = ChatNotifReceiver().apply {
            listener = { groupId, contactId ->
                this@ActivityLessonChat.onNotifChat(groupId, contactId)
            }
        }

        val filter = IntentFilter("ir.yadgirinovin.action.NOTIF_MESSAGE").apply {
            // Filter priority orders this receiver against others for ordered broadcasts of the
            // same action.
            priority = 1
        }

        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        notifReceiver = receiver
    }

    // Refreshes the messages when the notification belongs to the open group or contact
    private fun onNotifChat(groupId: Long, contactId: Long): Boolean {
        AppLogging.log("on notif chat groupId:$groupId, contactId:$contactId")
        val currentGroupId = viewModel.groupId
        // A group id of 0, the default when the extra is missing, never matches, so only a
        // positive id equal to the notification's groupId triggers a refresh.
        if (currentGroupId > 0 && currentGroupId == groupId) {
            viewModel.refreshMessages()
            return true
        }
        if (viewModel.lastMessageId > 0 && viewModel.lastMessageId == contactId) {
            viewModel.refreshMessages()
            return true
        }
        return false
    }

    private fun unregisterNotifReceiver() {
        notifReceiver?.let { unregisterReceiver(it) }
        notifReceiver = null
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        // The age group is ignored, and every call gets the same resource.
        return StringRes.stringLg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras read as 0, which later checks treat as "no id".
        val classroomId = intent.getLongExtra("extra.CLASSROOM_ID", 0)
        val lessonId = intent.getLongExtra("extra.LESSON_ID", 0)
        val groupId = intent.getLongExtra("extra.GROUP_ID", 0)
        val contactId = intent.getLongExtra("extra.CONTACT_ID", 0)

        if (isFeatureEnabled) {
            hideStatusBarBackground(true)
        }

        viewModel = ExtendedViewModel.FACTORY.get(this, classroomId, lessonId, groupId, contactId)

        // contactId > 0 is passed as a flag, so a missing or zero contact id gives the UI false.
        chatUi = ActivityLessonChatUI(this, isFeatureEnabled, contactId > 0, clickCallback, this)
        setContentView(chatUi.createView())

        adapterObserver = AdapterObserver()

        // The adapter must exist before the load-state collector and the list view use it below.
        adapter = MessageAdapter(isFeatureEnabled, this, viewModel.loadingLive)
        launchInActivityScope(this) {
            adapter.loadStateFlow.collectLatest { loadStates ->
                withMainContext {
                    // Only the refresh state reaches the UI. Append progress and errors are shown
                    // by the footer instead.
                    chatUi.setLoadState((loadStates as androidx.paging.CombinedLoadStates).refresh)
                }
            }
        }

        with(chatUi.listView) {
            // The load-state footer shows loading or error rows at the end of the list, and its
            // retry action calls adapter.retry to repeat the failed page load.
            adapter = this@ActivityLessonChat.adapter.withLoadStateFooter(
                LoadingItemFactory {
                    retryLoad()
                }
            )
            addOnScrollListener(scrollListener)
        }

        adapter.registerAdapterDataObserver(adapterObserver)

        viewModel.observeUserData(this) { onLoadUserData(it) }
        viewModel.observeGroup(this) { onLoadGroup(it) }
        viewModel.observeMessages(this) { onLoadMessages(it) }
        viewModel.observeGroupState(this) { onChangedMessageGroupState(it) }
    }

    override fun onDestroy() {
        // Loading and playback are stopped before the observer is removed, so nothing keeps
        // playing after the screen is gone.
        viewModel.loadingLive.value?.stop()
        viewModel.player.stop()

        adapter.unregisterAdapterDataObserver(adapterObserver)
        super.onDestroy()
    }

    override fun onPause() {
        viewModel.loadingLive.value?.pause()
        viewModel.player.pause()

        // Removing the receiver here means notifications refresh the list only while this screen
        // is in the foreground.
        unregisterNotifReceiver()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        registerNotifReceiver()
    }

    /**
     * Starts at -1 so the first scroll event with a valid position is always handled.
     */
    private var lastPosition: Int = -1
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val pos = chatUi.listView.currentPostion
            // Acts only when the first visible position changes, so small scrolls within one item
            // never repeat markMessageRead; an emptied list (NO_POSITION) has no item to read.
            if (lastPosition != pos && pos != RecyclerView.NO_POSITION) {
                lastPosition = pos

                // peek reads the item without counting it as an access that would trigger a page
                // load. The type check below skips nulls and other kinds of rows.
                val item = adapter.peek(pos)

                if (item is MessageUIModel.MessageUI) {
                    val message = item.message
                    if (!message.seen)
                        viewModel.markMessageRead(message)
                }
            }
        }
    }

    override fun finishActivity() {
        // While the editor is expanded, the call is dropped and the activity stays open.
        if (!chatUi.isEditorExpanded())
            super.finishActivity()
    }

    companion object {
        fun createIntent(
            context: Context,
            classroomId: Long,
            lessonId: Long,
            groupId: Long,
            contactId: Long?
        ): Intent {
            // The extra keys must match the ones onCreate reads, or the values arrive as 0.
            return Intent(context, ActivityLessonChat::class.java)
                .putExtra("extra.CLASSROOM_ID", classroomId)
                .putExtra("extra.LESSON_ID", lessonId)
                .putExtra("extra.GROUP_ID", groupId)
                .putExtra("extra.CONTACT_ID", contactId)
        }

        fun start(
            context: Context,
            classroomId: Long,
            lessonId: Long,
            groupId: Long,
            contactId: Long?
        ) {
            // Builds the same intent as createIntent and starts it directly from the given
            // context.
            context.startActivity(
                Intent(context, ActivityLessonChat::class.java)
                    .putExtra("extra.CLASSROOM_ID", classroomId)
                    .putExtra("extra.LESSON_ID", lessonId)
                    .putExtra("extra.GROUP_ID", groupId)
                    .putExtra("extra.CONTACT_ID", contactId)
            )
        }
    }
}
