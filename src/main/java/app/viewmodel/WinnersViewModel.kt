/*
 * Shows winners for one parent type and user by observing stored winners data while a fetch runs.
 * The displayed data comes from the repository observation. The fetch result only decides whether
 * the state ends as FAILED or FINISHED. Construction starts the first fetch, and reload repeats
 * it.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import app.sync.WinnersFetcher
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.WinnersData

class WinnersViewModel(val winnerId: Int, val userId: Long) :
    ViewModel() {
    /**
     * Starts with no value; loadWinners sets LOADING during construction.
     */
    private val state: MutableLiveData<FetchState> = MutableLiveData()
    private val winners = buildWinners()

    /**
     * Runs after state and winners are initialized, because initializers and init blocks run in
     * textual order.
     */
    init {
        loadWinners()
    }

    private fun loadWinners() {
        // setValue updates at once but must be called on the main thread, so construction and
        // reload need it; the later update uses postValue from the coroutine.
        state.value = FetchState.LOADING
        launchInLifecycleScope {
            val r = WinnersFetcher(parentType = winnerId, parentId = userId).fetchWinners()
            // A null fetch result means FAILED; any other result, even an empty one, means
            // FINISHED.
            state.postValue(if (r == null) FetchState.FAILED else FetchState.FINISHED)
        }
    }

    private fun buildWinners(): LiveData<WinnersData> {
        val r = ContentRepository.instance.observeWinnersData(userId, winnerId)
        // distinctUntilChanged drops a value equal to the previous one, so observers are not
        // called again for identical data.
        return r.distinctUntilChanged()
    }


    /**
     * Each call starts a new fetch; earlier fetches are not cancelled here.
     */
    fun reload() {
        loadWinners()
    }

    fun observeState(owner: LifecycleOwner, command: (FetchState) -> Unit) {
        state.observe(owner, Observer(command))
    }

    fun observeWinners(owner: LifecycleOwner, command: (WinnersData) -> Unit) {
        winners.observe(owner, Observer(command))
    }

    companion object Factory {
        fun obtain(
            activity: FragmentActivity,
            winnerId: Int,
            userId: Long
        ): WinnersViewModel {
            //factory provider
            val fac = ProducerFactory { construct(winnerId, userId) }
            return activity.getViewModel(
                WinnersViewModel::class,
                fac
            )
        }

        private fun construct(
            winnerId: Int, userId: Long
        ): WinnersViewModel {
            return WinnersViewModel(winnerId, userId)
        }
    }

}
