/*
 * Runs the same paging setup as the counter model, without a limit. A Pager over DefaultIntAdapter
 * is exposed only through runCommand, which hands each PagingData to the caller's suspend
 * function.
 */
package payment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import app.calendar.adapters.DefaultIntAdapter
import app.viewmodel.ProducerFactory

class PrimaryViewModel() : ViewModel() {
    companion object {

        fun get(activity: FragmentActivity): PrimaryViewModel {
            return activity.getViewModel(
                PrimaryViewModel::class,
                ProducerFactory { create() }
            )
        }

        private fun create(): PrimaryViewModel {
            return PrimaryViewModel()
        }

    }

    private val isVisibleState = MutableLiveData<Boolean>(true)

    private fun createStateFlow(): Flow<PagingData<*>> {
        return PagingConfig(
            pageSize = 10, prefetchDistance = 5, initialLoadSize = 20
        ).let { config ->
            Pager(config, 0) {
                createPagingFactory()
            }.flow
        }
    }


    /**
     * A new adapter is built each time Pager requests a PagingSource, for example after
     * invalidation.
     */
    private fun createPagingFactory() = DefaultIntAdapter()

    /**
     * Each call starts its own collection. A new PagingData cancels any command still running for
     * the previous one.
     */
    fun runCommand(command: suspend (PagingData<*>) -> Unit) {

        this.launchInLifecycleScope {
            stateFlow.collectLatest(command)
        }
    }

    /**
     * The flow is built at construction, but the adapter lambda only runs once the flow is
     * collected.
     */
    private val stateFlow: Flow<PagingData<*>> = createStateFlow()

}
