/*
 * Exposes a paged list of slides for one user, rebuilt for whichever account is signed in, plus a
 * call that fetches slide media and refreshes local data. Each pager reads from a
 * ContentRepository query and has UrlBuilder attached as its RemoteMediator. The paged LiveData is
 * built once at construction and cached in viewModelScope, so all observers share one stream.
 * syncAccount writes into the same repository the pager reads.
 */
package app.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.PagingData
import com.norletor.mahak.model.Slide
import app.book.UrlBuilder
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.PageElementsSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import kotlinx.coroutines.flow.distinctUntilChanged

class AccountViewModel(
    val userId: Long,
    val pollIntervalMs: Long
) : ViewModel() {

    companion object {
        /**
         * indexKey is the signed-in account's id and rootId is this view model's own userId; the
         * two can differ.
         */
        private fun createAccountSource(userId: Long, vm: AccountViewModel) = ContentRepository.observeLinkTotals(
            indexKey = userId,
            rootId = vm.userId
        )

        fun get(activity: FragmentActivity, userId: Long, pollIntervalMs: Long): AccountViewModel {
            val producer = ProducerFactory {
                AccountViewModel(userId, pollIntervalMs)
            }
            return activity.getViewModel(AccountViewModel::class, producer)
        }
    }

    private val ownerData: LiveData<PagingData<Slide>> = createOwnerData()

    fun observe(owner: LifecycleOwner, command: (PagingData<Slide>) -> Unit) {
        ownerData.observe(owner, command)
    }

    @OptIn(ExperimentalPagingApi::class)
    private fun createOwnerData(): LiveData<PagingData<Slide>> {
        // Pages hold 15 items and the prefetch distance is 5, so the next 15 are requested once
        // the user scrolls within 5 items of the last loaded one. The first load is exactly one
        // page.
        val config = PagingConfig(
            pageSize = 15,
            prefetchDistance = 5,
            initialLoadSize = 15,
        )
        // Rebuild the pager whenever the signed-in account changes.
        return DataRepository.accountLiveData.switchMap { account ->
            val userId = account?.userId ?: 0L
            // With no signed-in account the id falls back to 0, so a pager is still built.
            // switchMap drops the previous pager's LiveData each time the account changes.
            Pager(
                config = config,
                initialKey = 0,
                remoteMediator = UrlBuilder(userId, this@AccountViewModel.userId)
            ) {
                createAccountSource(userId, this)
            }.flow.distinctUntilChanged().asLiveData()
        }.cachedIn(viewModelScope)
    }

    fun syncAccount(referId: Long, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            // Uses the constructor userId, not the signed-in account. Local data is updated only
            // on success, but the callback receives the response either way, through
            // withMainContext.
            val respond = MahakApi.getSlideMedia(userId, referId)
            if (respond.isSuccess) {
                val accountId = DataRepository.loadAccountData()
                ContentRepository.replaceChildren(
                    indexKey = accountId,
                    rootId = userId,
                    referId = referId
                )
                // Runs only after replaceChildren has returned.
                val s = PageElementsSyncer(accountId, userId)
                s.getPageWithElements()
            }
            withMainContext { callback(respond) }
        }
    }

}
