/*
 * Supplies a paged stream of Notation items that restarts whenever the observed user data changes.
 * flatMapLatest turns each user-data emission into a new Pager built from that user's id and the
 * constructor's userId, level and enabled. A null emission yields an empty flow. Screens attach
 * through observeRefresh.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.norletor.mahak.model.Notation
import app.book.NotationFetcher
import app.database.migrations.DataRepository
import app.ui.extensions.getViewModel
import app.ui.extensions.observeFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import logging.AppLogging

class RefreshViewModel(
    val userId: Long,
    private val level: Int,
    val enabled: Boolean
) : InteractionViewModel() {

    companion object {

        fun getInstance(
            activity: FragmentActivity,
            userId: Long,
            level: Int,
            enabled: Boolean
        ): RefreshViewModel {
            val inst = activity.getViewModel(
                RefreshViewModel::class,
                ProducerFactory {
                    RefreshViewModel(userId, level, enabled)
                }
            )
            return inst
        }
    }

    /**
     * Set on every user-data emission; 0 when the emission is null.
     */
    var lastUserId = 0L

    /**
     * Must be declared before refreshFlow, since that property's initializer reads it during
     * construction.
     */
    private val userDataFlow = DataRepository.observeUserData()

    /**
     * flatMapLatest cancels the previous pager's flow when new user data arrives, so only the
     * latest user's pages are emitted.
     */
    private fun createRefreshFlow() = userDataFlow.flatMapLatest {
        lastUserId = it?.userId ?: 0
        if (it == null) return@flatMapLatest emptyFlow()

        AppLogging.log("refreshed request")

        // Pages hold 15 items, and the next page is requested when access comes within 8 items of
        // the loaded end. Key 0 is the first page. distinctUntilChanged drops a repeated equal
        // PagingData.
        Pager(
            PagingConfig(
                pageSize = 15,
                prefetchDistance = 8
            ),
            initialKey = 0
        ) {
            // The first id comes from the observed user data; the second is the constructor's
            // userId.
            NotationFetcher(it.userId, userId, level, enabled)
        }.flow.distinctUntilChanged()
    }

    /**
     * Built once per instance; the unchecked cast only changes the static type.
     */
    @Suppress("UNCHECKED_CAST")
    private val refreshFlow: Flow<PagingData<Notation>> = createRefreshFlow() as Flow<PagingData<Notation>>

    fun observeRefresh(owner: LifecycleOwner, command: (PagingData<Notation>?) -> Unit) {
        observeFlow(refreshFlow, owner, command)
    }

}
