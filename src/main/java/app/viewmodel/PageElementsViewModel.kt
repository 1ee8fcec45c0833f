/*
 * Fetches the first page of elements for itemId once, as the view model is built, and exposes the
 * list and the fetch progress as two LiveData holders. The loading coroutine posts LOADING, then
 * either SUCCESS followed by the list or FAILED, so the list holder only gets a value when the
 * call succeeds.
 */
package app.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.PageElement
import extensions.launchInLifecycleScope
import app.remote.MahakApi as RemoteApi

abstract class PageElementsViewModel(val itemId: Long, val pageSize: Long) : ViewModel() {
    /**
     * Declared before pages because property initializers run in source order, and pages'
     * initializer starts loading that posts to this holder.
     */
    private val state = MutableLiveData<FetchState>()
    private val pages = loadPages()

    private fun loadPages(): LiveData<List<PageElement>> {
        val result = MutableLiveData<List<PageElement>>()
        launchInLifecycleScope {
            state.postValue(FetchState.LOADING)
            val respond = RemoteApi.fetchFirstPage(itemId)
            if (respond.isSuccess) {
                state.postValue(FetchState.SUCCESS)
                val pageList = mutableListOf<PageElement>()
                // A blank element sits at index 0 ahead of fetched items, so a successful list
                // always has at least one entry, even when data is null; three fetched items with
                // one null give a list of three.
                pageList.add(0, PageElement())
                respond.data?.let {
                    it.filterNotNullTo(pageList)
                }
                result.postValue(pageList)
            } else {
                state.postValue(FetchState.FAILED)
            }
        }
        return result
    }

    fun observePages(owner: LifecycleOwner, command: (List<PageElement>) -> Unit) {
        pages.observe(owner, Observer(command))
    }

    fun observeState(owner: LifecycleOwner, command: (FetchState) -> Unit) {
        state.observe(owner, Observer(command))
    }
}
