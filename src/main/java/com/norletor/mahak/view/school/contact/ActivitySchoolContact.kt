/*
 * Shows the school's contacts in a searchable list and opens a lesson chat for the tapped contact.
 * onCreate builds the view model, builds the UI with its search wired to the view model, and
 * attaches an adapter over the contacts list. The view model then feeds contact lists to
 * onLoadContacts and fetch states to the UI. Unlike the classroom screen, it takes no intent extra
 * and listens for no group changes.
 */
package com.norletor.mahak.view.school.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.media.ThemedActivity
import app.viewmodel.SchoolContactViewModel
import app.ui.StringRes
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.contact.SchoolContact
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import extensions.addAllNotNull

class ActivitySchoolContact : ThemedActivity()
{
    private lateinit var ui: ActivitySchoolContactUI
    private lateinit var viewModel: SchoolContactViewModel
    private lateinit var adapter : AdapterSchoolContact

    /**
     * Shared with the adapter and refilled in place on each load.
     */
    private val contacts = ArrayList<SchoolContact>()

    companion object
    {
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivitySchoolContact::class.java))
        }
    }

    private fun onChangedFetchState(fetchState: FetchState) {
        ui.render(fetchState)
    }

    private fun onClickContact(contact: SchoolContact)
    {
        // contactId is 0 for support, null for channel and group, and the contact's own id for
        // teacher and student. Unknown types do nothing.
        when(contact.type)
        {
            "support" -> ActivityLessonChat.start(this, contact.classId, 0L, groupId = contact.groupId, contactId = 0)
            "channel", "group" -> ActivityLessonChat.start(this, contact.classId, 0L, groupId = contact.groupId, contactId = null)
            "teacher", "student" -> ActivityLessonChat.start(this, contact.classId, 0L, groupId = contact.groupId, contactId = contact.contactId)
        }

    }
    private fun onLoadContacts(contacts: List<SchoolContact>) {
        // Clears the list before adding, so each load replaces the previous contacts instead of
        // appending to them.
        this.contacts.clear()
        addAllNotNull(contacts, this.contacts)
        adapter.notifyDataSetChanged()
    }

    private fun search(by: String) {
        viewModel.search(by)
    }


    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground()

        viewModel = SchoolContactViewModel.FACTORY.create(this)
        ui = ActivitySchoolContactUI(context = this, ::search).build() as ActivitySchoolContactUI


        adapter = AdapterSchoolContact(
            contacts = contacts,
            onClick = ::onClickContact
        )

        ui.recyclerView.adapter = adapter

        viewModel.observeCommand(this, ::onLoadContacts)
        viewModel.observeFetchState(this, ::onChangedFetchState)
    }
}
