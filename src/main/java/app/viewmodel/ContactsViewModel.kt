/*
 * Exposes a paged list of the current user's contacts and runs contact actions against the remote
 * API, keeping the local ContentRepository in step. The user-level LiveData is the shared source:
 * it drives the paging pipeline through switchMap, and readUserId stamps or scopes local writes
 * with it. Each action method launches a coroutine, calls RemoteApi, writes locally only when the
 * call succeeds, and then hands the success flag to the callback on the main context. Instances
 * are created through the companion's obtain.
 */
package app.viewmodel

import kotlinx.coroutines.flow.distinctUntilChanged
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Contact
import extensions.getViewModel
import extensions.launchInLifecycleScope
import extensions.withMainContext
import kotlinx.coroutines.runBlocking
import logging.Logger
import app.book.ContactDataSource
import app.exoplayer.AudioDataExoPlayer
import app.remote.MahakApi as RemoteApi
import app.database.migrations.DataRepository
import app.data.ResourceIds

/**
 * Contains logic for controlling contacts.
 */
class ContactsViewModel(application: Application) : ViewModel() {
    /**
     * The cast throws ClassCastException if the application is not an App.
     */
    private val app = application as App

    /**
     * Shared by the contacts pipeline, readUserId and observeUserData, so every user-scoped read
     * and write follows its current value.
     */
    private val userData = DataRepository.getUserLevelLiveData()

    private val repository = AudioDataExoPlayer(app)

    // Contains contacts data.
    private val contactsData = buildContactsData()

    private fun buildContactsData(): LiveData<PagingData<Contact>> {
        // Both the initial load and each later page request 10 items.
        val pagingConfig = PagingConfig(
            pageSize = 10,
            prefetchDistance = 0,
            initialLoadSize = 10)
        // Each new user value drops the previous pager's LiveData and builds a fresh one, so the
        // list always follows the current user.
        return userData.switchMap { user ->
            loadContacts(pagingConfig, user)
        }
    }

    @OptIn(ExperimentalPagingApi::class)
    private fun loadContacts(pagingConfig: PagingConfig, user: UserData?): LiveData<PagingData<Contact>> {
        // A null user maps to id 0, the same fallback that readUserId uses.
        val userId = user?.userId ?: 0L
        // Starts at key 0 and passes ContactDataSource as the remote mediator. The factory lambda
        // builds a new PagingSource every time the pager needs one after invalidation.
        val pager = Pager(pagingConfig, 0, ContactDataSource(userId)) {
            contactsSource(userId)
        }.flow
        // distinctUntilChanged drops consecutive equal emissions. cachedIn keeps loaded pages in
        // viewModelScope, so re-observing does not reload them.
        return pager.distinctUntilChanged().cachedIn(viewModelScope)
            .asLiveData()
    }

    private fun contactsSource(userId: Long): PagingSource<Int, Contact> {
        return ContentRepository.observeOwnerSource(userId)
    }

    /**
     * Reads the current user's id.
     */
    private fun readUserId() = userData.value?.userId ?: 0L

    /**
     * Synchronizes the contacts of the current user.
     */
    fun syncContacts() {
        launchInLifecycleScope {
            // If no user has been loaded yet, nothing is synced.
            val user = userData.value ?: return@launchInLifecycleScope
            val userId = user.userId
            val getCampaigns = RemoteApi.listCampaignsByState(10, 0)
            // Null entries are removed and each contact is stamped with the user id before saving,
            // so it shows up in that user's paged source; an empty result saves nothing.
            getCampaigns.data?.filterNotNull()?.let { contacts ->
                if(contacts.isNotEmpty()) {
                    contacts.forEach { contact ->
                        contact.userId = userId
                    }
                    ContentRepository.saveOwners(contacts)
                }
            }
        }
    }

    /**
     * Sends the server request for a contact and, on success, deletes it locally
     * */
    fun fetchUser(contactId: Long, callback: (b: Boolean) -> Unit) {
        launchInLifecycleScope {
            // The callback always runs, with false on failure; the local delete happens only after
            // the server reports success.
            val result = RemoteApi.getAnswer(contactId)
            if (result.isSuccess) {
                ContentRepository.deleteOwnerContents(readUserId(), contactId)
            }
            withMainContext {
                callback(result.isSuccess)
            }
        }
    }

    /**
     * Posts a comment of contact
     * */
    fun postComment(text: String, contactId: Long, callback: (b: Boolean) -> Unit) {
        Logger.log("comment: $text")
        launchInLifecycleScope {
            val result = RemoteApi.fetchByLabel(contactId, text)
            if (result.isSuccess) {
                // The local record is updated only after the server confirms the comment.
                ContentRepository.updateOwner(readUserId(), contactId, text)
            }
            withMainContext {
                callback(result.isSuccess)
            }
        }
    }

    /**
     * Posts a new contact
     * */
    fun addContact(context: Context, text: String, callback: (b: Boolean) -> Unit) {
        // runBlocking blocks the calling thread until the account lookup returns. A null account
        // counts as a guest, because null != false is true.
        if (runBlocking {
                DataRepository.findAllAccounts()
            }?.isGuest != false) {
            // The callback gets false before the guest dialog is shown. The dialog's positive
            // button opens the auth activity by class name with FLAG_ACTIVITY_CLEAR_TOP.
            callback(false)
            context.alert {
                setTitleRes(ResourceIds.GUEST_DIALOG_TITLE)
                setMessageRes(ResourceIds.GUEST_DIALOG_MESSAGE)
                setPositiveButton(ResourceIds.GUEST_DIALOG_POSITIVE) {
                    context.startActivity(Intent().setClassName(context, "com.norletor.mahak.view.auth.ActivityAuth").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                setNegativeTextRes(ResourceIds.GUEST_DIALOG_NEGATIVE)
            }
            return
        }
        launchInLifecycleScope {
            val result = RemoteApi.fetchDefault(text)
            if (result.isSuccess) {
                // A success with null data still reports true, but nothing is saved locally.
                result.data?.let {
                    it.userId = readUserId()
                    ContentRepository.saveContact(it)
                }
            }
            withMainContext {
                callback(result.isSuccess)
            }
        }
    }

    /**
     * Edits an existing contact
     * */
    fun editContact(text: String, contactId: Long, callback: (b: Boolean) -> Unit) {
        launchInLifecycleScope {
            // Follows the same save-on-success pattern as addContact, stamping the returned
            // contact with the current user id.
            val result = RemoteApi.fetchAnswersByKey(contactId, text)
            if (result.isSuccess) {
                result.data?.let {
                    it.userId = readUserId()
                    ContentRepository.saveContact(it)
                }
            }
            withMainContext {
                callback(result.isSuccess)
            }
        }
    }

    fun observeContacts(owner: LifecycleOwner, command: (PagingData<Contact>) -> Unit) {
        // Observing contactsData also activates the switchMap on userData, which is what starts
        // paging.
        contactsData.observe(owner, Observer(command))
    }

    fun observeUserData(owner: LifecycleOwner, command: (UserData?) -> Unit) {
        userData.observe(owner, Observer(command))
    }

    /**
     * Creates [ContactsViewModel] instances.
     */
    companion object {
        fun obtain(activity: FragmentActivity): ContactsViewModel {
            // The factory builds the model from the activity's application, which must be an App
            // because of the cast in the constructor.
            val producerFactory = ProducerFactory { createViewModel(activity) }
            return activity.getViewModel(ContactsViewModel::class, producerFactory)
        }

        private fun createViewModel(activity: FragmentActivity): ContactsViewModel {
            return ContactsViewModel(activity.application)
        }
    }
}
