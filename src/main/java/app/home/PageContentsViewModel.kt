/*
 * Serves a paged list of Content for one userId, rebuilt whenever the signed-in account changes,
 * plus a one-shot media fetch. Account LiveData feeds a switchMap that builds a fresh Pager for
 * each account, pairing a PagingKey remote mediator with a ContentRepository query.
 * observeCommands hands each PagingData to the caller.
 */
package app.home

import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.PagingData
import com.norletor.mahak.model.Content
import app.book.PagingKey
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.PageElementsSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond

@OptIn(androidx.paging.ExperimentalPagingApi::class)
class PageContentsViewModel(val userId: Long) : ViewModel() {
    companion object {
        fun obtain(activity: FragmentActivity, userId: Long): PageContentsViewModel {
            // The factory lambda passes userId into the constructor, which has no no-arg form.
            return activity.getViewModel(PageContentsViewModel::class, ProducerFactory {
                PageContentsViewModel(userId)
            })
        }
    }

    private val liveData = run {
        val config = PagingConfig(pageSize = 15, prefetchDistance = 5, initialLoadSize = 15)

        // switchMap drops the previous account's Pager when the account changes, so pages from two
        // accounts never mix.
        DataRepository.getAccountLiveData()
            .switchMap {
                // Falls back to 0 when no account is signed in
                val id = it?.userId ?: 0L
                // The mediator and the local query use the same account id and userId pair, so
                // data the mediator fetches shows up in this query.
                Pager(config = config, initialKey = 0, remoteMediator = PagingKey(id, userId)) {
                    ContentRepository.observeLinks(id, userId)
                }
                    .flow
                    .distinctUntilChanged()
                    .asLiveData()
            }
            .cachedIn(viewModelScope)
    }

    fun fetchRespond(mediaId: Long, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            val respond = MahakApi.getContentMedia(userId, mediaId)
            // Local data is replaced and resynced only on success, and the callback receives the
            // response either way.
            if (respond.isSuccess) {
                val accountId = DataRepository.loadAccountData()
                ContentRepository.replaceItemsOrdered(accountId, userId, mediaId)
                val syncer = PageElementsSyncer(accountId, userId)
                syncer.getPageWithElements()
            }
            // The callback runs only after the sync finishes, and on the main context.
            withMainContext { callback.invoke(respond) }
        }
    }

    fun observeCommands(owner: LifecycleOwner, command: (PagingData<Content>) -> Unit) {
        liveData
            .observe(owner) {
                command.invoke(it)
            }
    }
}
