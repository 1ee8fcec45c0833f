/*
 * Turns the repository's stream of user data into a stream of paged notices for that user. Each
 * new user value starts a Pager over UserBookPagingSource keyed by the user's id, and a null user
 * maps to an empty flow, so nothing is emitted until a user is present. Activities obtain the
 * instance through forActivity and collect the stream with observePaging.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import extensions.getViewModel
import extensions.observeFlow
import com.norletor.mahak.model.Notice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import paging.UserBookPagingSource
import app.database.migrations.DataRepository

class PagingViewModel : ViewModel() {
    private val userFlow = DataRepository.observeUserData()

    private val pagedFlow = createPagedFlow()

    private fun createPagedFlow(): Flow<PagingData<Notice>> {
        // Pages of 30 items, a first load of 30, and loading of the next page starts once the
        // reader is within 8 items of the loaded end.
        val pagingConfig = PagingConfig(
            pageSize = 30,
            prefetchDistance = 8,
            initialLoadSize = 30
        )
        // flatMapLatest cancels the pager for the previous user as soon as a new value arrives, so
        // pages for an old user stop arriving after a switch.
        return userFlow.flatMapLatest { userData ->
            if (userData == null) emptyFlow()
            else Pager(
                config = pagingConfig,
                initialKey = 0
            ) {
                // The Pager calls this lambda whenever it needs a new source, such as after
                // invalidation, always with the user captured in this branch.
                UserBookPagingSource(userData.userId)
            }.flow.distinctUntilChanged()
        }
    }

    fun observePaging(
        owner: LifecycleOwner,
        command: (paging: PagingData<Notice>) -> Unit
    ) {
        pagedFlow.observeFlow(owner, command)
    }

    companion object {
        fun forActivity(
            activity: FragmentActivity,
        ): PagingViewModel {
            return activity.getViewModel(PagingViewModel::class, ProducerFactory {
                createViewModel()
            })
        }

        private fun createViewModel(): PagingViewModel {
            return PagingViewModel()
        }
    }
}
