package schooldata

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.data.NetworkMonitor
import app.database.migrations.DataRepository
import app.remote.MahakApi
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.FetchState
import kotlinx.coroutines.launch

/**
 * The school screen's model (ActivitySchool), written from its calls: the user's classes as the
 * server lists them (school/get/class/list), the state of that load, and the user data that
 * decides a classroom's access.
 */
class SchoolViewModel : ViewModel() {
    private val classes = MutableLiveData<List<Classroom>>()
    private val fetchState = MutableLiveData(FetchState.IDLE)
    private val userDataLive = DataRepository.getUserLevelLiveData()
    private val userDataObserver = Observer<UserData?> { }

    val userData: UserData? get() = userDataLive.value

    init {
        // Kept observed so userData holds the stored user when a classroom is tapped.
        userDataLive.observeForever(userDataObserver)
        fetchClasses()
    }

    /** A purchase went through: the list is loaded again so the bought classroom opens. */
    fun startPayment() = fetchClasses()

    private fun fetchClasses() {
        if (!NetworkMonitor.isNetworkConnected()) {
            fetchState.value = FetchState.NO_CONNECTION
            return
        }
        fetchState.value = FetchState.LOADING
        viewModelScope.launch {
            val respond = MahakApi.fetchHomeFeed()
            if (respond.isSuccess) {
                classes.value = respond.data.orEmpty()
                fetchState.value = FetchState.SUCCESS
            } else fetchState.value = FetchState(FetchState.Status.FAILED, respond.message)
        }
    }

    fun observePages(owner: LifecycleOwner, command: (List<Classroom>) -> Unit) =
        classes.observe(owner, Observer(command))

    fun observe(owner: LifecycleOwner, command: (FetchState) -> Unit) =
        fetchState.observe(owner, Observer(command))

    override fun onCleared() {
        userDataLive.removeObserver(userDataObserver)
        super.onCleared()
    }

    companion object FACTORY {
        fun create(activity: FragmentActivity): SchoolViewModel =
            ViewModelProvider(activity)[SchoolViewModel::class.java]
    }
}
