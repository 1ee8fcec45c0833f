/*
 * Hosts the contact thread: it builds ActivityContactUI, fills a paging ContactAdapter from
 * ContactsViewModel and passes the editor's send and reply on to the view model. Both posting
 * paths lock the editor with setPosting(true), and onPosted unlocks it, clearing the text only on
 * success and otherwise showing a server-error toast. Both view-model observers are registered in
 * onCreate before syncContacts is called.
 */
package com.norletor.mahak.view.other.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.paging.LoadState
import app.contacts.ContactAdapter
import app.contacts.ContactCallback
import app.media.ThemedActivity
import app.ui.base.attachUi
import app.viewmodel.ContactsViewModel
import com.norletor.mahak.R
import com.norletor.mahak.model.Contact
import theme.R as ThemeR

/**
 * The user's message thread with the app's support ("contact us"): the messages page in from the
 * server, new ones and replies are sent from the editor, and an own message swiped right is
 * deleted.
 */
class ActivityContact : ThemedActivity(), ContactEditorUI.EditorCallback, ContactCallback {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivityContact::class.java))
        }

        fun launch(context: Context) = start(context)
    }

    private lateinit var ui: ActivityContactUI
    private lateinit var viewModel: ContactsViewModel
    /**
     * Created with this activity as its ContactCallback, before onCreate runs.
     */
    private val adapter = ContactAdapter(this)

    override fun resolveThemeRes(ageGroupId: Int): Int = ThemeR.style.AppTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = attachUi(this, ActivityContactUI(this, this) { deleteContact(it) })
        ui.contactListView.adapter = adapter
        // The spinner shows only while a refresh runs and no rows are loaded yet, so a later
        // refresh keeps the loaded list on screen.
        adapter.addLoadStateListener { ui.setLoading(it.refresh is LoadState.Loading && adapter.itemCount == 0) }

        viewModel = ContactsViewModel.obtain(this)
        viewModel.observeUserData(this) { adapter.setCurrentUser(it) }
        viewModel.observeContacts(this) { adapter.submitData(lifecycle, it) }
        viewModel.syncContacts()
    }

    /**
     * Runs for both onSend and onReply, so each post ends in exactly one unlock.
     */
    private fun onPosted(success: Boolean) {
        ui.setPosting(false)
        if (success) ui.resetComment()
        else Toast.makeText(this, R.string.connection_error_server, Toast.LENGTH_SHORT).show()
    }

    override fun onSend(text: String) {
        ui.setPosting(true)
        viewModel.addContact(this, text) { onPosted(it) }
    }

    override fun onReply(text: String, contactId: Long) {
        ui.setPosting(true)
        viewModel.postComment(text, contactId) { onPosted(it) }
    }

    private fun deleteContact(contact: Contact) {
        // Only a failed result reaches the user, as the same server-error toast; a success shows
        // nothing here.
        viewModel.fetchUser(contact.id) { success ->
            if (!success) Toast.makeText(this, R.string.connection_error_server, Toast.LENGTH_SHORT).show()
        }
    }
}
