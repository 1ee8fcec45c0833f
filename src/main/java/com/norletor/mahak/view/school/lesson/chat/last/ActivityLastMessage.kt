/*
 * Shows the latest message of each conversation in a class as a paged list, and opens the matching
 * chat or action when one is tapped. onCreate picks the child or adult layout, wires the adapter
 * and starts observing the view model for the class id passed to start. A shared TimeCounter with
 * ReloadListener attached calls fetchAndSave on each tick. The counter starts in onStart, or 10000
 * ms after data arrives if it is not yet running, and is detached and reset in onStop. The child
 * layout's search and type controls reach the view model as a query or a page.
 */
package com.norletor.mahak.view.school.lesson.chat.last

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.paging.PagingData
import app.helpers.TimeCounter
import app.data.NetworkMonitor
import app.data.ThemeStore
import app.media.ThemedActivity
import recycler.InsetDividerDecoration
import com.norletor.mahak.service.ServiceBgMusic
import app.ui.ColorRes
import app.ui.StringRes
import app.viewmodel.MessageListViewModel
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.message.MessageLast
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import dsl.DimensionUtils
import extensions.isRtl
import drawable.roundDrawable

class ActivityLastMessage : ThemedActivity() {

    companion object Launcher{

        /**
         * Stops background music first, then launches with the class id stored under the key that
         * onCreate reads back.
         */
        fun start(context: Context, classId: Long) {
            ServiceBgMusic.sendStop(context)
            context.startActivity(Intent(context, ActivityLastMessage::class.java).apply {
                putExtra("extra.CLASS_ID", classId)
            })
        }

    }

    private lateinit var ui: ActivityLastMessagesUI

    private lateinit var viewModel: MessageListViewModel
    private lateinit var adapter: MessageLastAdapter

    private val listener by lazy { newListener() }

    private val refresher by lazy { newRefresher() }

    /**
     * Read once, when the activity is constructed; it fixes the layout, the adapter style and
     * whether a divider is used for this instance.
     */
    private val childMode = ThemeStore.isChildMode()
    override fun resolveThemeRes(ageGroupId: Int): Int {
        // Both flavor ids are compared to the same literal; if either matches, the flavor theme is
        // used, otherwise the default theme.
        return if(NetworkMonitor.AppFlavor.MAHAK.id() == "Sunvale"
                || NetworkMonitor.AppFlavor.AMEHRABANI.id() == "Sunvale")
            StringRes.themeFlavor
        else StringRes.themeDefault
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        if(childMode)
            hideStatusBarBackground()

        // Only the child layout gets the search and type callbacks, so only child mode can change
        // the query or the page.
        ui = (if(childMode) ActivityLastMessagesChildUI(this,::search,::onSelectType) else  ActivityLastMessagesAdultUI(this)).bindView() as ActivityLastMessagesUI
        //initialize adapter

        adapter = MessageLastAdapter(childMode,::onClickMessage)
        //add a divider between messages in adult mode
        if(!childMode)
            // The divider is inset 72 dp on the start side: a right margin in RTL and a left
            // margin otherwise.
            ui.lstMessage.addItemDecoration(InsetDividerDecoration(this,1)
                    .apply {
                setDivider(roundDrawable(this@ActivityLastMessage) { setFillColorRes(ColorRes.colorDivider) })
                if(isRtl())
                    setRightMargin(DimensionUtils.dp(this@ActivityLastMessage,72))
                else
                    setLeftMargin(DimensionUtils.dp(this@ActivityLastMessage,72))
            })
        ui.lstMessage.adapter = adapter
        // Falls back to 0 when the extra is absent.
        val classId = intent.getLongExtra("extra.CLASS_ID",0)
        viewModel = MessageListViewModel.obtain(this, classId).also {
            it.observe(this, ::onLoadLastMessaged)
        }

    }
    private fun newListener() = ReloadListener()
    private fun newRefresher() = TimeCounter(10000)
    override fun onStart() {
        super.onStart()
        // This guard stops a counter that is already running from getting a second listener or
        // being restarted when the activity returns to the foreground.
        if(!refresherOf().isRunning()) {
            refresherOf().addListener(listenerOf())
            refresherOf().start()
        }
    }

    override fun onStop() {
        // Detaching and resetting here stops periodic fetches while the activity is hidden;
        // onStart attaches the listener and starts the counter again.
        refresherOf().removeListener(listenerOf())
        refresherOf().reset()
        super.onStop()
    }

    private inner class ReloadListener : TimeCounter.TimeListener{
        override fun onTick(duration: Long) {
            // Each tick asks the view model to fetch and save the messages again.
            viewModelOf().fetchAndSave()
        }
    }
    private fun refresherOf() : TimeCounter = refresher
    private fun listenerOf() : ReloadListener = listener

    private fun viewModelOf() = viewModel
    private fun onClickMessage(messageLast : MessageLast) {
        handleMessageClick(messageLast)
    }
    private fun onSelectType(type : Int) {
        applyType(type)
    }
    private fun search(query : String) {
        applyQuery(query)
    }



    /** handle changes of list data *******************************************************************/

    private fun onLoadLastMessaged(data : PagingData<MessageLast>) {
        submitData(data)
    }


    /**
     * handle clicking  ************************************************************/
    private fun handleMessageClick(messageLast: MessageLast) {
        // A message that carries an action is passed to Action.prepareAction with the class id;
        // otherwise its type picks the chat to open.
        messageLast.act.let {
            if (it != null) {
                Action.prepareAction(this, it, classId = viewModel.classId)
            } else {
                when (messageLast.type) {
                    // Type 1 opens a direct chat with the sender as the contact and group 0.
                    1 -> {
                        ActivityLessonChat.start(this, viewModel.classId, lessonId = 0,
                            groupId = 0, contactId = messageLast.fromId)
                    }
                    // Type 2 opens a chat for the group given by fromId with no contact. Any other
                    // type without an action does nothing.
                    2 -> {
                        val lessonId = viewModel.classId
                        ActivityLessonChat.start(this, lessonId, lessonId = 0, groupId = messageLast.fromId,
                                contactId = null)
                    }
                }

            }
        }
    }


    /** ui/adapter related code *******************************************************************/
    /**
     * submit list into recycler view
     */
    private fun submitData(data: PagingData<MessageLast>) {
        // If the counter is not running when data arrives, it is started after a 10000 ms delay
        // posted on the root view.
        if(!refresherOf().isRunning()) {
            ui.createView().postDelayed({
                refresherOf().addListener(listenerOf())
                refresherOf().start()
            }, 10000)
        }
        // Ties paging collection to the activity lifecycle.
        adapter.submitData(lifecycle,data)
    }

    private fun applyQuery(query: String?) {
        // A null query becomes an empty string.
        viewModel.setQuery(query.orEmpty())
    }


    /* filter for message type*/
    private fun applyType(selectedTypeId: Int) {
        // The selected type id is used directly as the page.
        viewModelOf().setPage(selectedTypeId)
    }





}
