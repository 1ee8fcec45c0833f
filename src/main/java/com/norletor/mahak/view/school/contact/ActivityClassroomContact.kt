/*
 * Shows the contacts of one classroom, whose id arrives as an intent extra, in a searchable list,
 * and opens a lesson chat when one is tapped. onCreate registers a group-change receiver, builds
 * the view model for the class id, builds the UI with search wired to the view model, and attaches
 * an adapter over the contacts list. The view model then feeds contact lists to onLoadContacts and
 * fetch states to the UI. A group id change refreshes the list, and the receiver is released in
 * onDestroy.
 */
package com.norletor.mahak.view.school.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.media.ThemedActivity
import app.viewmodel.ClassroomContactViewModel
import app.ui.StringRes
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.contact.ClassroomContact
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import extensions.addAllNotNull
import log.Logger

class ActivityClassroomContact : ThemedActivity()
{
    private lateinit var ui: ActivityClassroomContactUI
    private lateinit var viewModel: ClassroomContactViewModel
    private lateinit var adapter : AdapterClassroomContact
    /**
     * Kept so the receiver can be unregistered later; it is null when no receiver is registered.
     */
    private var groupChangeReceiver: NotifMessageGroupReceiver? = null

    /**
     * Handed to the adapter in onCreate and refilled in place by onLoadContacts, so this field is
     * never reassigned.
     */
    private val contacts = ArrayList<ClassroomContact>()

    companion object
    {
        // The extra key must match the one read in onCreate, where a missing extra reads as class
        // id 0.
        fun start(context: Context, classId: Long) {
            context.startActivity(Intent(context, ActivityClassroomContact::class.java)
                .putExtra("extra.CLASS_ID", classId))
        }
    }

    private fun onChangedFetchState(fetchState: FetchState) {
        ui.render(fetchState)
    }

    private fun onClickContact(contact: ClassroomContact)
    {
        // Picks contactId by type: 0 for support, null for channel and group, and the contact's
        // own id for teacher and student. Any other type opens nothing.
        when(contact.type) {
            "support" -> ActivityLessonChat.start(this, contact.classId, 0L, groupId = contact.groupId, contactId = 0)
            "channel", "group" -> ActivityLessonChat.start(this, contact.classId, 0L, groupId = contact.groupId, contactId = null)
            "teacher", "student" -> ActivityLessonChat.start(this, contact.classId, 0L, groupId = contact.groupId, contactId = contact.contactId)
        }

    }
    private fun onLoadContacts(contacts: List<ClassroomContact>) {
        this.contacts.clear()
        addAllNotNull(contacts, this.contacts)
        adapter.notifyDataSetChanged()
    }

    private fun search(by: String) {
        viewModel.search(by)
    }


    // Reloads the contact list whenever the message group id changes
    private fun registerGroupReceiver() {
        // Drops any earlier receiver first, so repeated calls leave only one receiver registered.
        unregisterGroupReceiver()
        groupChangeReceiver = NotifMessageGroupReceiver().apply {
            setListener { id: Long ->
                Logger.appLogging.log("on changed group id to :${id} so refreshing list")

                viewModel.refresh()
            }
            NotifMessageGroupReceiver.companion.registerGroupReceiver(this@ActivityClassroomContact, this)
        }
    }

    private fun unregisterGroupReceiver() {
        if (null != groupChangeReceiver) {
            unregisterReceiver(groupChangeReceiver)
            groupChangeReceiver = null
        }
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground()

        val classId = intent.getLongExtra("extra.CLASS_ID", 0)
        Logger.appLogging.log("classId:$classId")

        registerGroupReceiver()

        viewModel = ClassroomContactViewModel.CREATOR.create(this, classId)
        ui = ActivityClassroomContactUI(context = this, ::search).build() as ActivityClassroomContactUI


        adapter = AdapterClassroomContact(
            contacts = contacts,
            onClick = ::onClickContact
        )

        ui.recyclerView.adapter = adapter

        viewModel.dispatchCommand(this, ::onLoadContacts)
        viewModel.observeFetchState(this, ::onChangedFetchState)
    }

    override fun onDestroy() {
        // Releases the receiver registered in onCreate.
        unregisterGroupReceiver()
        super.onDestroy()
    }
}
