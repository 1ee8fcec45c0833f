/*
 * Pages bills through a Pager whose source is a SuspendIntAdapter sized by the model's limit. get
 * takes the limit, which reaches the model only through the ProducerFactory lambda. runCommand
 * collects the paged flow and passes each PagingData, cast to bills, to the caller.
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
import app.calendar.adapters.SuspendIntAdapter
import app.viewmodel.ProducerFactory
import com.norletor.mahak.module.payment.model.Bill

class CounterViewModel(private val limit:Int) : ViewModel() {
    companion object {

        private fun createWithLimit(limit:Int):CounterViewModel{
            return CounterViewModel(limit)
        }

        fun get(activity: FragmentActivity,  limit:Int = 0): CounterViewModel {
            return activity.getViewModel(
                CounterViewModel::class,
                ProducerFactory { createWithLimit(limit) }
            )
        }

    }

    private val visibleState = MutableLiveData<Boolean>(true)

    private val stateFlow = createStateFlow()

    private fun createStateFlow(): Flow<PagingData<*>> {
        // The first load asks for 20 items and later loads ask for 10. The next page is requested
        // when the list is within 5 items of its end, starting from key 0.
        return PagingConfig(
            pageSize = 10, prefetchDistance = 5, initialLoadSize = 20
        ).let { config ->
            Pager(config, 0) {
                // Pager calls this lambda for every new PagingSource, so each refresh gets a fresh
                // adapter with the same limit.
                createPagingFactory(this)
            }.flow
        }
    }


    private fun createPagingFactory(viewModel: CounterViewModel) = SuspendIntAdapter(viewModel.limit)

     /**
      * setValue must be called on the main thread.
      */
     fun show(){
        visibleState.setValue(true)
    }

    /**
     * collectLatest cancels a command still running for older paging data when new data arrives.
     * The cast is not checked at runtime, because generics are erased.
     */
    fun runCommand(command: suspend (PagingData<Bill>) -> Unit) {

        this.launchInLifecycleScope{
            // The pages hold the user's bills (PaymentApi.fetchPagedResults).
            @Suppress("UNCHECKED_CAST")
            stateFlow.collectLatest { command(it as PagingData<Bill>) }
        }
    }

}
