/*
 * Fetches a contact list with a suspend loader and shows it filtered by a search text, along with
 * the state of the latest fetch. The base class holds the contacts, the query and the fetch state
 * as LiveData. A MediatorLiveData recomputes the shown list whenever the contacts or the query
 * change. The two subclasses only choose the loader and the name to match on, and each companion
 * builds its instance through ProducerFactory.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.contact.ClassroomContact
import com.norletor.mahak.model.school.contact.SchoolContact
import kotlinx.coroutines.launch

/**
 * A contact list from the server ([load]), fetched at creation and on [refresh], shown filtered by
 * the searched text (a name containing it, any case), with the state of the last fetch.
 */
open class ContactListViewModel<T : Any>(
    private val load: suspend () -> Respond<List<T>>,
    private val nameOf: (T) -> String
) : ViewModel() {

    /**
     * Starts empty, so the shown list stays empty until the first successful fetch.
     */
    private val contacts = MutableLiveData<List<T>>(emptyList())
    private val query = MutableLiveData("")
    private val fetchState = MutableLiveData(FetchState.IDLE)
    private val shown = MediatorLiveData<List<T>>().apply {
        // An empty query matches every contact, because any string contains "". For example, the
        // query "an" keeps "Dana" and "ANNA" but drops "Bob".
        val filter = { value = contacts.value.orEmpty().filter { nameOf(it).contains(query.value.orEmpty(), ignoreCase = true) } }
        addSource(contacts) { filter() }
        addSource(query) { filter() }
    }

    /**
     * Runs after the properties above are set, so refresh can already write to fetchState.
     */
    init {
        refresh()
    }

    fun refresh() {
        // This uses setValue, so refresh must be called on the main thread.
        fetchState.value = FetchState.LOADING
        viewModelScope.launch {
            val respond = load()
            // On failure, contacts keeps its previous list and only fetchState carries the server
            // message.
            if (respond.isSuccess) {
                contacts.value = respond.data.orEmpty()
                fetchState.value = FetchState.SUCCESS
            } else fetchState.value = FetchState(FetchState.Status.FAILED, respond.message)
        }
    }

    fun search(by: String) {
        // After trimming, a query of only spaces acts as an empty query and shows all contacts.
        query.value = by.trim()
    }

    fun observeCommand(owner: LifecycleOwner, command: (List<T>) -> Unit) = shown.observe(owner, command)

    fun observeFetchState(owner: LifecycleOwner, command: (FetchState) -> Unit) = fetchState.observe(owner, command)
}

/** The contacts of one classroom: its teacher, students, groups and channels. */
class ClassroomContactViewModel(classId: Long) :
    ContactListViewModel<ClassroomContact>({ MahakApi.classroomContacts(classId) }, { it.name }) {

    // Only forwards to observeCommand.
    fun dispatchCommand(owner: LifecycleOwner, command: (List<ClassroomContact>) -> Unit) = observeCommand(owner, command)

    companion object CREATOR {
        fun create(activity: FragmentActivity, classId: Long): ClassroomContactViewModel =
            activity.getViewModel(ClassroomContactViewModel::class, ProducerFactory { ClassroomContactViewModel(classId) })
    }
}

/** The contacts of the user's whole school (every classroom's). */
class SchoolContactViewModel : ContactListViewModel<SchoolContact>({ MahakApi.fetchCategories() }, { it.name }) {

    companion object FACTORY {
        fun create(activity: FragmentActivity): SchoolContactViewModel =
            activity.getViewModel(SchoolContactViewModel::class, ProducerFactory { SchoolContactViewModel() })
    }
}
