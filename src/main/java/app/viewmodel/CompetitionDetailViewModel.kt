/*
 * Exposes one competition, identified by parentId, to UI screens. The user LiveData is
 * switch-mapped to a repository query for that competition, and a separate fetch state reports how
 * syncing went. Loading starts when the object is built and again on refresh: LOADING is set
 * first, then FAILED or FINISHED is posted from a coroutine. fetchQuestions downloads questions,
 * tags and saves them, then passes a result to its callback on the main thread.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.CompetitionSyncer
import app.sync.WinnersFetcher
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Competition
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Question
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CompetitionDetailViewModel(val parentId: Long) : ViewModel() {

    private val userFlow: LiveData<UserData?> = DataRepository.getUserLevelLiveData()
    private val fetchState = MutableLiveData<FetchState>()
    /**
     * Each time the user changes, switchMap runs queryCompetition again and drops the earlier
     * query's source.
     */
    private val userCompetitions: LiveData<Competition> = userFlow.switchMap { queryCompetition(it) }

    init {
        loadCompetition()
    }

    fun observeUserCompetitions(owner: LifecycleOwner, command: (Competition) -> Unit) =
        userCompetitions.observe(owner, Observer(command))

    fun observeFetchState(owner: LifecycleOwner, command: (FetchState) -> Unit) =
        fetchState.observe(owner, Observer(command))

    fun refresh() {
        loadCompetition()
    }

    fun fetchQuestions(callback: (Respond<Question>) -> Unit) {
        launchInLifecycleScope {
            val result = MahakApi.getShelfById(parentId)
            // On failure the callback gets a Respond with code 1 and the API message, and nothing
            // is saved.
            if (!result.isSuccess) {
                withContext(Dispatchers.Main) {
                    callback(Respond(1, result.message))
                }
                return@launchInLifecycleScope
            }

            result.data?.let { questions ->
                questions.forEach { question -> question.parentId = parentId }
                ContentRepository.saveSubjects(questions)
            }

            @Suppress("UNCHECKED_CAST")
            val question = MahakApi.fetchCompetitionResults(parentId, 0, 0) as Respond<Question>

            withContext(Dispatchers.Main) {
                callback(question)
            }
        }
    }

    private fun queryCompetition(userData: UserData?) =
        ContentRepository.observeNotifCount(userData?.userId ?: 0, parentId).distinctUntilChanged()

    private fun loadCompetition() {
        // Set directly before the coroutine starts. Later updates use postValue because they are
        // made inside the coroutine.
        fetchState.value = FetchState.LOADING
        launchInLifecycleScope {
            // If no user comes back, the coroutine ends here and the state stays LOADING.
            val user = DataRepository.clearUsers() ?: return@launchInLifecycleScope

            val competition = CompetitionSyncer(user.userId, parentId).loadCompetition()
            if (competition == null) fetchState.postValue(FetchState.FAILED)
            else fetchState.postValue(FetchState.FINISHED)

            // Winners are fetched after the state is posted, whether the load failed or not.
            WinnersFetcher(1, parentId).fetchWinners()
        }
    }

    companion object {

        /**
         * Gets the view model through the activity with a factory, so parentId reaches the
         * constructor.
         */
        fun getInstance(activity: FragmentActivity, parentId: Long) =
            activity.getViewModel(CompetitionDetailViewModel::class, ProducerFactory {
                createInstance(parentId)
            })

        private fun createInstance(parentId: Long) = CompetitionDetailViewModel(parentId)
    }
}
