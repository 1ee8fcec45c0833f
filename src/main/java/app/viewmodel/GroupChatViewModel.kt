/*
 * Backs a group chat screen by fetching one message group from the network, storing it, and
 * exposing the group, its fetch state and a paged message list as LiveData. Data flows from the
 * user-level LiveData through nested switchMaps. These set userId, reload the group from
 * ContentRepository on each refreshTrigger emission, and then build a Pager whose messages become
 * UI models with date separators. The shared mutable state is groupId, which fetchGroup may
 * replace when it starts at 0, plus userId, admin and canSendMessage, which are written as side
 * effects of loading. Sending, editing and deleting only proceed once groupId is positive.
 */
package app.viewmodel

import kotlinx.coroutines.flow.distinctUntilChanged
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import app.database.migrations.DataRepository
import app.book.ResourceDataSource
import app.exoplayer.AudioDataExoPlayer
import app.data.MediaStorage
import app.data.ResourceIds
import app.sync.MessageGroupLoader
import app.sync.MessagePageLoader
import app.sync.UploadTask
import app.sync.UploadTask.UploadListener
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import date.JalaliDate
import app.util.AppLogging
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.model.message.MessageGroup
import com.norletor.mahak.model.message.MessageUIModel
import com.norletor.mahak.view.school.contact.NotifMessageGroupReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import messages.remote.GroupApi
import java.io.File
import kotlin.math.max

/**
 * groupId may start at 0 or below; fetchGroup then looks the group up by lastMessageId and adopts
 * the returned id, so every later call that checks groupId > 0 only works after that fetch
 * succeeds.
 */
abstract class GroupChatViewModel(
    private val app:Application,
    val accountId:Long,
    var groupId: Long,
    val lastMessageId:Long
) : ViewModel() {





    companion object


    /**
     * Both flags are written only when a stored group loads non-null, so they stay false until
     * then and keep their last values if a later load returns null.
     */
    var admin = false
    var canSendMessage = false

    private val userData = DataRepository.getUserLevelLiveData()
    /**
     * Written inside the userData switchMap, so it is 0 until user data emits and whenever that
     * data is null; ToMessageUI compares message authors against this value.
     */
    var userId: Long = 0
        private set

    private val groupStateLive = MutableLiveData<FetchState>(FetchState.IDLE)
    /**
     * Every posted value, even a repeated true, re-runs the inner switchMap in bindUserId and
     * reloads the group from storage; fetchGroup and refreshMessages post to it.
     */
    private val refreshTrigger = MutableLiveData(true)

    val player = AudioDataExoPlayer(app, false)
    val loadingLive = MutableLiveData<app.exoplayer.ForwardingExoPlayer?>()

    /**
     * A single UploadCallback is shared by sendText, replyToMessage and editMessage, each of which
     * replaces its stored lambda before sending.
     */
    private val callbackHolder = lazy {
        UploadCallback()
    }

    private val callback get() = callbackHolder.value

    /**
     * Declared after userData and refreshTrigger, which both bind functions read when these
     * properties are initialised during construction.
     */
    private val groupLive = bindUserId()
    private val messagesLive = bindUserDataToGroup()

    init {
        // Starts the network fetch as soon as the view model is built, before any observer is
        // attached.
        fetchGroup()

    }

    /**
     * Each user-data emission stores userId and makes a fresh holder; each refreshTrigger emission
     * then launches a background load of the stored group and returns that holder, which receives
     * the result by postValue even when it is null.
     */
    private fun bindUserId(): LiveData<MessageGroup?> {

        return userData.switchMap { data ->
            userId = data?.userId ?: 0
            AppLogging.info("on load user data for group with userId:$userId")

            val group = MutableLiveData<MessageGroup?>(null)

            refreshTrigger.switchMap {
                AppLogging.info("on request refresh group with id:$groupId")

                launchInLifecycleScopeIo {
                    val g = ContentRepository.getTopOnce(groupId)
                    if (g == null) {
                        AppLogging.info("loaded group is null for id:$groupId")
                    } else {
                        AppLogging.info("loaded group with id:$groupId")
                        admin = g.isAdmin(userId)
                        canSendMessage = g.allowSendMessage(userId)
                    }
                    group.postValue(g)
                }


                // Posting a group equal to the current one does not notify observers again.
                group.distinctUntilChanged()
            }
        }
    }

    /**
     * Pages the messages of the current group: an empty PagingData while there is no group or its
     * id is 0; otherwise a Pager reads ContentRepository.observeTable as its source, and
     * ResourceDataSource fills it from the network for accountId and the group id.
     */
    @OptIn(ExperimentalPagingApi::class)
    private fun bindUserDataToGroup(): LiveData<PagingData<MessageUIModel>> {

        // The first load asks for 20 items and later pages for 15 each; the next page is requested
        // once the list is within 8 items of a loaded edge, and no null placeholders are shown.
        val config = PagingConfig(
            pageSize = 15,
            prefetchDistance = 8,
            enablePlaceholders = false,
            initialLoadSize = 20
        )

        return userData.switchMap {
            groupLive.switchMap { group ->


                if (group == null || group.id == 0L) {
                    MutableLiveData(PagingData.empty<MessageUIModel>())
                } else {
                   // A new Pager is built each time groupLive emits a different group, so the
                   // message list restarts from key 0.
                   Pager(
                        config = config,
                        initialKey = 0,
                        remoteMediator = ResourceDataSource(accountId, group.id)
                    ) {
                        ContentRepository.observeTable(group.id)
                    }.flow.let {
                            // Messages are turned into MessageUI items, date separators are
                            // inserted between them, and cachedIn keeps the loaded pages in
                            // viewModelScope so a new collector gets them without a reload.
                            MessageFlow(it, this).let {
                                SeparatorFlow(it).distinctUntilChanged()
                                    .cachedIn(viewModelScope)
                            }
                        }.asLiveData()
                }
            }

        }
    }


    /**
     * Without a network the state is set synchronously with value, so this must run on the main
     * thread. Otherwise the state goes LOADING, then SUCCESS, or FAILED with the server errors
     * joined by newlines or, if there are none, the response message.
     */
    private fun fetchGroup() {
        if (!isNetworkConnected(app)) {
            groupStateLive.value = FetchState.NO_CONNECTION
            return
        }
        launchInLifecycleScope {
            groupStateLive.postValue(FetchState.LOADING)

            // A positive groupId fetches that group directly; otherwise the group is found through
            // lastMessageId.
            val respond = if (groupId > 0)
                GroupApi.fetchGroupById(accountId, groupId)
            else
                GroupApi.fetchGroupByOwner(accountId, lastMessageId)


            groupStateLive.postValue(if (respond.isSuccess)
                FetchState.SUCCESS
            else
                FetchState(FetchState.Status.FAILED, respond.errors?.joinToString("\n") ?: respond.message))


            if (!respond.isSuccess) {
                AppLogging.error("fetching group failed")
                return@launchInLifecycleScope
            }

            AppLogging.info("fetched group success for id:$groupId")


            // A successful response with no data stops here, leaving the state at SUCCESS.
            val group = respond.data ?: return@launchInLifecycleScope


            // Stored before any refresh is triggered, so the reload in bindUserId can read this
            // group from ContentRepository.
            ContentRepository.saveMessageGroup(group)
            AppLogging.info("stored fetched group")


            // Without a known group id the group was looked up by lastMessageId; adopt the id it returned.
            if (groupId == 0L) {

                groupId = group.id
                ContentRepository.deleteCampaignLinks(accountId, groupId)
                ContentRepository.deleteGroup(accountId, groupId)
                AppLogging.info("changed group id to :${group.id}")
            }




            // Only when no group has been shown yet: a stored reload is triggered and a group
            // notification is sent on the main thread; an already visible group is left to
            // refreshMessages.
            if (groupLive.value == null) {

                refreshTrigger.postValue(true)

                withMainContext {
                    NotifMessageGroupReceiver.companion.sendGroupNotification(app, group.id)
                }

            }
        }
    }

    /**
     * The account lookup blocks the calling thread through runBlocking. A missing or guest
     * account, or a groupId not yet positive, reports failure to the callback at once, and only
     * the account case shows the login dialog.
     */
    private fun sendMessage(
        context: Context,
        text: String?,
        type: String,
        attachmentType: String?,
        replyTo: Long?,
        attachmentLength: Int?,
        files: List<FilePart>,
        callback: UploadListener
    ) {

        val account = runBlocking { DataRepository.findAllAccounts() }

        if (account == null || account.isGuest) {
            callback.onUploadFinished(false,null)
            context.alert { SendAuthDialog(context).invoke(this) }
            return
        }

        if (groupId <= 0) {
            callback.onUploadFinished(false,null)
            return
        }


        launchInLifecycleScope {

            // Optional fields are left out when null. A 12-second voice note, for example, sends
            // type=message, attachment_type=voice, text and attachment_length=12, with no
            // reply_to.
            val body = HashMap<String, String>().apply {
                put("type", type)
                attachmentType?.let { put("attachment_type", it) }
                text?.let { put("text", it) }
                replyTo?.let { put("reply_to", it.toString()) }
                attachmentLength?.let { put("attachment_length", it.toString()) }
            }

            // New messages are posted to the group's messages path as a non-resumable upload, and
            // its result goes straight to the given listener.
            UploadTask.upload(
                ownerId = groupId,
                uri = "message-groups/$groupId/messages",
                files = files,
                form = body,
                resumable = false,
                callback
            )


        }
    }

    /**
     * Same account and group guards as sendMessage, but it shows AuthAlertDialog and uploads only
     * the text field to the message's own path as a resumable upload.
     */
    private fun updateMessageText(
        context: Context,
        messageId: Long,
        text: String?,
        files: List<FilePart>,
        callback: UploadListener
    ) {

        val account = runBlocking { DataRepository.findAllAccounts() }

        if (account == null || account.isGuest) {
            callback.onUploadFinished(false,null)
            context.alert { AuthAlertDialog(context).invoke(this) }
            return
        }

        if (groupId <= 0) {
            callback.onUploadFinished(false,null)
            return
        }


        launchInLifecycleScope {

            val body = HashMap<String, String>().apply {
                text?.let { put("text", it) }
            }

            UploadTask.upload(
                ownerId = groupId,
                uri = "message-groups/$groupId/messages/$messageId",
                files = files,
                form = body,
                resumable = true,
                callback
            )


        }
    }

    /**
     * The plain lambda is wrapped by the shared UploadCallback, which turns the upload's success
     * flag into a Respond.
     */
    fun sendText(
        activity: Context,
        text: String,
        callback: (Respond<Any?>) -> Unit
    ) {
        this.callback.setCallback(callback)
        sendMessage(
            activity,
            text,
            "message",
            null,
            null,
            null,
            emptyList(),
            this@GroupChatViewModel.callback
        )
    }

    /**
     * Attachment senders pass their own UploadListener straight through instead of using the
     * shared callback; every file goes in the attachment_file part, here as image/jpg with
     * attachment_type pic.
     */
    fun sendImageAttachment(
        activity: Context,
        text: String,
        file: File,
        callback: UploadListener
    ) {

        sendMessage(
            activity, text, "message", "pic", null, null, listOf(
                FilePart("attachment_file", file, "image/jpg")
            ), callback
        )
    }

    fun sendGifAttachment(
        activity: Context,
        text: String,
        file: File,
        callback: UploadListener
    ) {
        sendMessage(
            activity, text, "message", "gif", null, null, listOf(
                FilePart("attachment_file", file, "image/gif")
            ), callback
        )
    }

    /**
     * Stickers differ from images by message type sticker and the image/webp content type.
     */
    fun sendStickerAttachment(
        activity: Context,
        text: String,
        file: File,
        callback: UploadListener
    ) {
        sendMessage(
            activity, text, "sticker", "pic", null, null, listOf(
                FilePart("attachment_file", file, "image/webp")
            ), callback
        )
    }

    /**
     * The caller supplies the content type; attachment_type is file.
     */
    fun sendFileAttachment(
        activity: Context,
        text: String,
        file: File,
        mimeType: String,
        callback: UploadListener
    ) {
        sendMessage(
            activity, text, "message", "file", null, null, listOf(
                FilePart("attachment_file", file, mimeType)
            ), callback
        )
    }

    /**
     * audioLength is sent as attachment_length alongside an audio/m4a file.
     */
    fun sendVoiceAttachment(
        activity: Context,
        text: String,
        voiceFile: File,
        audioLength: Int,
        callback: UploadListener
    ) {
        sendMessage(
            activity, text, "message", "voice", null, audioLength, listOf(
                FilePart("attachment_file", voiceFile, "audio/m4a")
            ), callback
        )
    }

    /**
     * The thumbnail, when given, is sent as a second part named attachment_thumb; audioLength
     * again becomes attachment_length.
     */
    fun sendVideoAttachment(
        activity: Context,
        text: String,
        videoFile: File,
        imageFile: File?,
        audioLength: Int,
        callback: UploadListener
    ) {

        val list = arrayListOf<FilePart>(
            FilePart("attachment_file", videoFile, "video/mp4")
        )

        imageFile?.let {
            list.add(FilePart("attachment_thumb", it, "image/jpg"))
        }


        sendMessage(
            activity,
            text,
            "message",
            "video",
            null,
            audioLength,
            list,
            callback
        )
    }

    /**
     * Repeats the network fetch, including the no-connection state and the adoption of an id while
     * groupId is still 0.
     */
    fun reloadGroup() {
        fetchGroup()
    }

    /**
     * Same as sendText but adds reply_to with the replied message's id.
     */
    fun replyToMessage(
        activity: Context,
        text: String,
        replyTo: Long,
        callback: (Respond<Any?>) -> Unit
    ) {
        this.callback.setCallback(callback)
        sendMessage(
            activity,
            text,
            "message",
            null,
            replyTo,
            null,
            emptyList(),
            this@GroupChatViewModel.callback
        )
    }

    fun editMessage(activity: Context, text: String, messageId: Long, callback: (Respond<Any?>) -> Unit) {
        this.callback.setCallback(callback)
        updateMessageText(
            activity,
            messageId,
            text,
            emptyList(),
            this@GroupChatViewModel.callback
        )
    }

    /**
     * Nothing is sent until groupId is positive, even when lastMessageId is set.
     */
    fun markMessageRead(message: Message) {

        if (groupId <= 0) return

        launchInLifecycleScope {
            // Addressed by lastMessageId when one was given, otherwise by the group id.
            GroupApi.markRead(
                if (lastMessageId > 0) 1 else 2,
                if (lastMessageId > 0) lastMessageId else groupId,
                message.id
            )
        }

    }


    fun observeGroupState(owner: LifecycleOwner, command: (FetchState) -> Unit) {
        groupStateLive.observe(owner, Observer(command))
    }

    fun observeGroup(owner: LifecycleOwner, command: (MessageGroup?) -> Unit) {
        groupLive.observe(owner, Observer(command))
    }

    /**
     * The nested switchMaps only run while something observes this LiveData, so group loading and
     * paging start with the first active observer.
     */
    fun observeMessages(
        owner: LifecycleOwner,
        command: (PagingData<MessageUIModel>) -> Unit
    ) {
        messagesLive.observe(owner, Observer(command))
    }

    fun observeUserData(owner: LifecycleOwner, command: (UserData?) -> Unit) {
        userData.observe(owner, Observer(command))
    }

    /**
     * A failed upload becomes Respond with 1 as its first argument and a successful one with 0,
     * each carrying the raw response string; without a stored lambda the result is dropped.
     */
    private inner class UploadCallback : UploadListener {

        private var callback: ((Respond<Any?>) -> Unit)? = null

        override fun onUploadFinished(success: Boolean, response: String?) {
            callback?.invoke(Respond(if (!success) 1 else 0, response))
        }

        fun setCallback(callback: ((Respond<Any?>) -> Unit)?) {
            this.callback = callback
        }
    }

    /**
     * After release the player cannot be used again, which fits here because the view model is
     * finished.
     */
    override fun onCleared() {
        MediaStorage.INSTANCE.clearExternalCache()

        player.stop()
        player.release()
        super.onCleared()
    }

    /**
     * Sets persianDate on the message itself from createdAt, a count of seconds multiplied by 1000
     * into milliseconds (1,700,000,000 becomes 1,700,000,000,000), and marks the message as mine
     * when its author id equals the current userId.
     */
    private class ToMessageUI(private val viewModel: GroupChatViewModel) {
        suspend fun createMessageUI(message: Message): MessageUIModel.MessageUI {

            val type = message.type
            val attachmentUrl = message.attachment?.url
            AppLogging.info("message type:$type, message attachment url:$attachmentUrl")

            AppLogging.info("my id:${viewModel.userId} and message userId:${message.user.id}")


            val isMine = message.user.id == viewModel.userId

            message.persianDate =
                JalaliDate.fromMillis(
                    message.createdAt.times(1000)
                )

            return MessageUIModel.MessageUI(message, isMine)
        }
    }

    /**
     * Called by insertSeparators for each adjacent pair: nothing before the first item, a
     * separator with the last item's date after it, and between two items of different dates a
     * separator with the earlier item's date. For A(d1), B(d1), C(d2) the result is A, B,
     * Separator(d1), C, Separator(d2). It relies on ToMessageUI having already set persianDate.
     */
    private object SeparatorBuilder {
        fun computeSeparator(
            before: MessageUIModel.MessageUI?,
            after: MessageUIModel.MessageUI?
        ): MessageUIModel? {
            return if (before == null) {
                null
            } else if (after == null) {
                MessageUIModel.Separator(before.message.persianDate!!)
            } else if (before.message.persianDate != after.message.persianDate) {
                MessageUIModel.Separator(before.message.persianDate!!)
            } else null
        }
    }

    /**
     * Skipped while the group fetch is still loading or groupId is not positive. A fetched group
     * that differs from the shown one triggers a stored reload, and a message page is then
     * requested whether or not the group fetch succeeded.
     */
    fun refreshMessages() {
        if (groupId > 0 && groupStateLive.value?.status != FetchState.Status.LOADING) {
            launchInLifecycleScope {
                val result = MessageGroupLoader(lastMessageId,accountId, groupId).fetchGroup()

                if(result.isSuccess) {
                    result.data?.let {
                        if(it != groupLive.value) {
                            refreshTrigger.postValue(true)
                        }
                    }
                }

                MessagePageLoader(accountId, groupId, 10, 0).fetchPage()

            }
        }

    }

    /**
     * On success the stored message is updated through replaceOne before the callback runs on the
     * main thread; with no positive groupId the callback gets false at once on the caller's
     * thread.
     */
    fun deleteMessage(messageId: Long, callback: (Boolean) -> Unit) {
        if (groupId > 0) {
            launchInLifecycleScope {
                val respond = GroupApi.deleteMessages(groupId, listOf(messageId))
                if (respond.isSuccess) {
                    ContentRepository.replaceOne(groupId, messageId)
                }
                withContext(Dispatchers.Main) {
                    callback.invoke(respond.isSuccess)
                }
            }
        } else callback.invoke(false)


    }

    /**
     * Each collection collects the upstream again and maps every Message through a new
     * ToMessageUI, so userId is read when each item is mapped.
     */
    private class MessageFlow(
        private val upstream: Flow<PagingData<Message>>,
        private val viewModel: GroupChatViewModel
    ) :
        Flow<PagingData<MessageUIModel.MessageUI>> {
        override suspend fun collect(collector: FlowCollector<PagingData<MessageUIModel.MessageUI>>) {
            upstream.collect {
                collector.emit(it.map { ToMessageUI(viewModel).createMessageUI(it) })
            }
        }
    }

    /**
     * Wraps each PagingData so SeparatorBuilder decides what goes between every pair of
     * neighbouring messages.
     */
    private class SeparatorFlow(private val upstream: Flow<PagingData<MessageUIModel.MessageUI>>) :
        Flow<PagingData<MessageUIModel>> {
        override suspend fun collect(collector: FlowCollector<PagingData<MessageUIModel>>) {
            upstream.collect {
                collector.emit(
                    it.insertSeparators { before, after ->
                        SeparatorBuilder.computeSeparator(before, after)
                    }
                )
            }
        }
    }

    /**
     * Configures the login prompt shown by sendMessage: title, message, a login button that opens
     * the auth screen, and a cancel button.
     */
    private class SendAuthDialog(private val context: Context) :
        (AlertDialog.AlertDialogBuilder) -> Unit {
        override fun invoke(alert: AlertDialog.AlertDialogBuilder) {


            alert.apply {
                setTitleRes(ResourceIds.authDialogTitle)
                setMessageRes(ResourceIds.authDialogMessage)
                setPositiveButtonRes(ResourceIds.authDialogLogin) { StartAuthActivityFromSend(context).invoke() }
                setNegativeTextRes(ResourceIds.authDialogCancel)
            }
        }

    }

    /**
     * The auth activity is named by class string, and FLAG_ACTIVITY_CLEAR_TOP finishes any
     * activities above an existing instance of it in the task.
     */
    private class StartAuthActivityFromSend(private val context: Context) : () -> Unit {
        override fun invoke() {
            context.startActivity(
                Intent().setClassName(
                    context,
                    "com.norletor.mahak.view.auth.ActivityAuth"
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            )
        }

    }
    /**
     * Same prompt as SendAuthDialog, shown by updateMessageText, with its login button going
     * through StartAuthActivity.
     */
    private class AuthAlertDialog(private val context: Context) :
        (AlertDialog.AlertDialogBuilder) -> Unit {
        override fun invoke(alert: AlertDialog.AlertDialogBuilder) {


            alert.apply {
                setTitleRes(ResourceIds.authDialogTitle)
                setMessageRes(ResourceIds.authDialogMessage)
                setPositiveButtonRes(ResourceIds.authDialogLogin) { StartAuthActivity(context).invoke() }
                setNegativeTextRes(ResourceIds.authDialogCancel)
            }
        }

    }

    /**
     * Starts the same auth activity with the same CLEAR_TOP flag as StartAuthActivityFromSend.
     */
    private class StartAuthActivity(private val context: Context) : () -> Unit {
        override fun invoke() {
            context.startActivity(
                Intent().setClassName(
                    context,
                    "com.norletor.mahak.view.auth.ActivityAuth"
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            )
        }

    }

}
