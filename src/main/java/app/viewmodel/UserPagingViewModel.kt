/*
 * Exposes a paged campaign list for whichever account is current. Each account value from the
 * repository flow replaces the previous pager. That pager reads pages from the local repository
 * and uses CampaignDataSource as its remote mediator to fill them. The result is cached in
 * viewModelScope, so observers share one paging stream.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.book.CampaignDataSource
import app.database.migrations.DataRepository
import app.ui.extensions.getViewModel
import app.ui.extensions.observeFlow
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.norletor.mahak.core.data.db.ContentRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest

class UserPagingViewModel : ViewModel() {
    private val userDataFlow = DataRepository.loadAccountDataFlow()
    /**
     * This must stay declared after userDataFlow. Property initialisers run in order, so
     * createPagingFlow would otherwise read a null flow.
     */
    private val pagingFlow: Flow<*> = createPagingFlow()
    @OptIn(ExperimentalPagingApi::class)
    private fun createPagingFlow(): Flow<*> {
        // The first load fetches 15 items and each later page fetches 10.
        val config = PagingConfig(pageSize = 10, initialLoadSize = 15)
        // flatMapLatest cancels the previous pager whenever the account value changes.
        return userDataFlow.flatMapLatest {
            // A null account maps to user id 0, so a pager is still built when no account is
            // present.
            val userId = it?.userId ?: 0L
            Pager(
                config = config,
                initialKey = 0,
                remoteMediator = CampaignDataSource(userId),
                pagingSourceFactory = {
                    ContentRepository.observeCampaign(userId)
                }).flow.distinctUntilChanged()
        }.cachedIn(viewModelScope)
    }

    /**
     * The cached flow is collected for the owner's lifecycle, and values are passed on untyped.
     */
    fun observeUserPaging(owner: LifecycleOwner, command: (Any?) -> Unit) {
        pagingFlow.observeFlow(owner, command)
    }

    companion object Factory {

        operator fun get(
            activity: FragmentActivity,
        ): UserPagingViewModel {
            return activity.getViewModel(UserPagingViewModel::class, ProducerFactory {
                UserPagingViewModel()
            })
        }
    }
}
