/*
 * Holds weblog screen state: a login flag seeded from ApiSession's appConfig, a FetchState flow
 * driven by loadWeblog's upload through DbRepository, and a paged weblog flow read from
 * WeblogDatabase. logout and clearCache change the session and the local store without touching
 * uiState.
 */
package com.norletor.mahak.core.ui.weblog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Weblog
import app.database.migrations.WeblogDatabase
import extensions.getViewModel
import extensions.launchInLifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.data.NetworkMonitor
import app.network.ApiSession
import app.viewmodel.ProducerFactory
import weblog.DbRepository

class WeblogViewModel : ViewModel()
{
    companion object {
        fun getInstance(activity: FragmentActivity): WeblogViewModel {
            return activity.getViewModel(WeblogViewModel::class, ProducerFactory { WeblogViewModel() })
        }
    }

    /**
     * Read once at construction; within this class only logout changes it afterwards.
     */
    private val loggedIn: MutableStateFlow<Boolean> = MutableStateFlow(ApiSession.INSTANCE.appConfig != null)
    val loggedInState: Flow<Boolean> = loggedIn.asStateFlow()

    private val state = MutableStateFlow<FetchState>(FetchState.Idle())
    val uiState: StateFlow<FetchState> = state.asStateFlow()


    fun clearCache() {
        viewModelScope.launch(Dispatchers.IO) {
            WeblogDatabase.clearAll()
        }
    }

    fun loadWeblog(weblog: Weblog)
    {
        // Without network, uiState becomes NoConnection and no upload or Loading state follows.
        if (!NetworkMonitor.isConnected()) {
            state.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {

            state.value = FetchState.Loading()
            val res = DbRepository.uploadWeblog(weblog)
            if (res.isSuccess) {
                state.value = FetchState.Success()
            }
            else
            {
                // A failed result's message and errorsAsString are carried into the Error state.
                state.value = FetchState.Error(res.message, res.errorsAsString)
            }
        }
    }

    fun logout()
    {
        // appConfig is cleared first, so observers reacting to false already see no session
        // config.
        ApiSession.INSTANCE.appConfig = null
        loggedIn.value = false
    }

    val pagingFlow: Flow<PagingData<Weblog>> = createPagingFlow()

    /**
     * The next page of 30 is requested when the UI comes within 5 items of the loaded end, e.g. at
     * item 25 of the first 30.
     */
    private fun createPagingFlow(): Flow<PagingData<Weblog>> {
        return Pager(
            config = PagingConfig(
                pageSize = 30,
                prefetchDistance = 5
            ),
            pagingSourceFactory = { createPagingSource() }
        ).flow
    }

    /**
     * Pager calls this whenever it needs a new source, such as after invalidation.
     */
    private fun createPagingSource(): PagingSource<Int, Weblog> {
        return WeblogDatabase.observeAll()
    }
}
