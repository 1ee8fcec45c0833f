/*
 * Holds the paged campaign list for one user, rebuilt whenever the signed-in account changes, plus
 * a one-shot loader for a single campaign's media. Each account emission cancels the previous
 * paging scope, opens a new child scope of viewModelScope, and builds a Pager whose cached pages
 * live in that scope. Observers receive the PagingData through observeCommands.
 */
package app.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.PagingData
import com.norletor.mahak.model.Campaign
import app.book.BookSource
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.PageElementsSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Respond
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class UserViewModel(val user:Long) : ViewModel() {

    /**
     * Fetches the media first. Only on success does it reload the account, replace the content
     * queue for this user and media, and sync the page elements. The callback then runs on the
     * main context with the response, whether or not the fetch succeeded.
     */
    fun loadPage(mediaId:Long,callback:(Respond<*>)->Unit){
        launchInLifecycleScope {
            val f= MahakApi.getCampaignMedia(user,mediaId)
            if(f.isSuccess) {
                DataRepository.loadAccountData().let { account ->
                    ContentRepository.replaceQueue(account, user, mediaId)
                   PageElementsSyncer(account,user).getPageWithElements()
                }
            }
            withMainContext { callback(f)}
        }
    }
    private var pagerScope: CoroutineScope? = null
    private val accountLiveData=buildAccountLiveData()
    private fun buildAccountLiveData() = DataRepository.getAccountLiveData().switchMap {
        // Cancelling the old scope ends the cachedIn sharing for the previous account's pages.
        pagerScope?.cancel()
        // Making the ViewModel's Job the parent means this scope also ends when viewModelScope is
        // cancelled. It can still be cancelled on its own at the next account switch.
        pagerScope = CoroutineScope(viewModelScope.coroutineContext + Job(viewModelScope.coroutineContext[Job]))
        // The first load and each later page hold 15 items, and the next load starts when the list
        // is within 5 items of its end.
        buildLiveData(
            PagingConfig(pageSize = 15, prefetchDistance = 5, initialLoadSize = 15),
            this,
            it
        )
    }

    /**
     * BookSource is the remote mediator. The lambda makes a fresh PagingSource on each
     * invalidation, and cachedIn keeps loaded pages until the account changes.
     */
    @OptIn(ExperimentalPagingApi::class)
    private fun buildLiveData(
        pagingConfig: PagingConfig, viewModel: UserViewModel, account: Account?
    )= Pager(
        pagingConfig, 0, BookSource(account?.userId?: 0L,viewModel.user)
    ) { createRequest(account?.userId?: 0L,viewModel) }.flow.distinctUntilChanged().cachedIn(viewModel.pagerScope ?: viewModel.viewModelScope).asLiveData()

    /**
     * A null account becomes userId 0 here, just as it does for the remote mediator.
     */
    private  fun createRequest (account: Long,viewModel: UserViewModel) =  ContentRepository.observeCount(account,viewModel.user)

    /**
     * switchMap only runs while an observer is active, so the first pager is built after this
     * call, and delivery pauses while the owner is inactive.
     */
    fun observeCommands(owner:LifecycleOwner, command: (PagingData<Campaign>) -> Unit) {
        accountLiveData.observe(owner, command)
    }

    companion object UserViewModelFactory {

        fun getInstance(activity:FragmentActivity,user:Long) =
            ProducerFactory{ UserViewModel(user) }.let { activity.getViewModel(UserViewModel::class,it) }
    }
}
