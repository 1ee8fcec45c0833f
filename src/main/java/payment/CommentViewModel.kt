/*
 * Backs a product's comment screen with a paged comment stream and a fetch state for posting a
 * comment. The stream comes from a Pager that pairs a remote mediator with the repository's
 * source, wrapped so that each comment gets its relative display time as it is consumed.
 * submitComment checks connectivity first, then calls the API, stores a returned comment in the
 * repository and ends in Success or Error. A monitor registered at construction and unregistered
 * in onCleared reports connection changes, which turn a NoConnection state back into Idle.
 */
package payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import app.calendar.adapters.ListCallbacks
import app.data.NetworkMonitor as AppEnvironment
import app.tools.NetworkMonitor
import app.payment.repository.PaymentRepository
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.ui.general.RelativeTimeFormatter
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.PhysicalProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CommentViewModel(
    val productId: Long,
) : ViewModel() {

    companion object Factory {
        private fun newInstance(productId: Long) = CommentViewModel(productId)

        /**
         * Builds the model through getViewModel with a ProducerFactory, because the constructor
         * needs productId.
         */
        fun create(
            owner: ViewModelStoreOwner,
            productId: Long,
        ): CommentViewModel {
            val factory = ProducerFactory {
                newInstance(productId)
            }
            return getViewModel(owner, CommentViewModel::class, factory)
        }
    }

    // Fills in the display time of every comment passing through the paging stream.
    class PagingFlow(private val upstream: Flow<PagingData<PhysicalProduct.Comment>>) :
        Flow<PagingData<PhysicalProduct.Comment>> {
        class PagingCollector(private val downstream: FlowCollector<PagingData<PhysicalProduct.Comment>>) :
            FlowCollector<PagingData<PhysicalProduct.Comment>> {
            override suspend fun emit(value: PagingData<PhysicalProduct.Comment>) {
                // Each comment is changed in place and the same object is passed on; commentedAt
                // is scaled by 1000 first, so 90 is passed as 90000.
                downstream.emit(value.map { comment ->
                    comment.commentTimeFormatted = RelativeTimeFormatter.relativeTime(
                        comment.commentedAt * 1000,
                        AppEnvironment.context
                    )
                    comment
                })
            }
        }

        override suspend fun collect(collector: FlowCollector<PagingData<PhysicalProduct.Comment>>) {
            upstream.collect(PagingCollector(collector))
        }
    }

    val pagingFlow: Flow<PagingData<PhysicalProduct.Comment>> = createPagingFlow()

    private val fetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val fetchStateFlow: StateFlow<FetchState> = fetchState.asStateFlow()
    private val commentsSource = NetworkMonitor()

    /**
     * Runs after the property initializers above it, so commentsSource must stay declared before
     * this block or register would be called on an unset field.
     */
    init {
        commentsSource.register()
        // The returned flow is not used.
        createPagingFlow()
        launchInLifecycleScope {
            commentsSource.getConnectionState()
                .collect(ConnectionCollector())
        }
    }

    private fun createPagingSource() = PaymentRepository.getProduct(productId)

    @OptIn(ExperimentalPagingApi::class)
    private fun createPagingFlow(): Flow<PagingData<PhysicalProduct.Comment>> {
        // The first load asks for 60 items, two pages, and later loads ask for 30; a new page is
        // requested when the reader is within 10 items of the loaded edge.
        val config = PagingConfig(
            pageSize = 30,
            prefetchDistance = 10,
            initialLoadSize = 60,
        )
        // ListCallbacks keeps the fetched reviews as plain rows; the pager reads them as comments.
        @Suppress("UNCHECKED_CAST")
        val upstream = Pager(config, 0, ListCallbacks(productId) as androidx.paging.RemoteMediator<Int, PhysicalProduct.Comment>) {
            // The lambda builds a fresh paging source each time the pager needs one, such as after
            // invalidation.
            createPagingSource()
        }.flow
        return PagingFlow(upstream)
    }

    fun submitComment(fullName: String?, comment: String, isAnonymous: Boolean?) {
        // Offline, the request is never launched and Loading is never set.
        if (!AppEnvironment.isConnected()) {
            fetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            fetchState.value = FetchState.Loading()
            val respond = PaymentApi.updateOrder(
                productId = productId,
                fullName = fullName,
                comment = comment,
                isAnonymous = isAnonymous
            )
            // The repository is updated only when the call succeeded and returned a comment.
            if (respond.isSuccess)
                (respond.data as PhysicalProduct.Comment?)?.also {
                    PaymentRepository.addProductComment(productId, it)
                }
            fetchState.value = if (respond.isSuccess) {
                FetchState.Success()
            } else {
                // Error strings are joined one per line, so ["a", "b"] becomes "a\nb"; null errors
                // give a null detail.
                FetchState.Error(respond.message, respond.errors?.joinToString("\n"))
            }
        }
    }

    private inner class ConnectionCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            val isConnected = value
            handleConnection(isConnected)
        }

        // Clears a stale "no connection" state once the network is back.
        private suspend fun handleConnection(connected: Boolean) {
            withMainContext {
                // Only a NoConnection state is reset; Loading, Success and Error stay, and a lost
                // connection changes nothing.
                if (connected && fetchState.value is FetchState.NoConnection) {
                    fetchState.value = FetchState.Idle()
                }
            }
        }
    }

    override fun onCleared() {
        // Unregisters the monitor that init registered.
        commentsSource.unregister()
        super.onCleared()
    }
}
