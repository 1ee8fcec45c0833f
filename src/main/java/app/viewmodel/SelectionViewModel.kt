/*
 * Keeps a paged list of the current user's contents and a set of items picked from it, and exposes
 * both, plus the content count and the picked-item count, as LiveData. The user LiveData drives
 * everything: each new user re-queries the textbook count, and each new count builds a fresh
 * Pager. That Pager's sources come from the downloaded-content query, and the user is stamped onto
 * every loaded item. Picked items live in selectedItems, and their size is mirrored into
 * selectedSizeLive. The selection is cleared when a paging source is invalidated, and
 * deleteSelected prunes it.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.map
import app.database.migrations.DataRepository
import util.FileUtils
import app.logging.Logger
import app.ui.extensions.getViewModel
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.ObservableSelectableItem
import com.norletor.mahak.model.SelectableContent
import extensions.md5
import extensions.runIfFalse
import extensions.runIfTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.data.MediaStorage.INSTANCE as MediaStorage

class SelectionViewModel : ViewModel() {
    private val userLiveData = DataRepository.getUserLevelLiveData()
    private val selectedSizeLive = MutableLiveData(0)
    /**
     * Besides the initial 0, this listener is the only code that writes selectedSizeLive.
     */
    private val selectedItems = ObservableSelectableItem<SelectableContent>().apply {
        changedSizeListener = { onSelectedSizeChanged(it) }
    }

    /**
     * This holds the content count last passed to buildPagedContents and is written only there.
     */
    private var selectedCount = 0

    /**
     * This is the parent job of the current pager's cache scope; each new pager cancels the old
     * one and replaces it.
     */
    private var pagerJob: Job? = null

    private val userContents: LiveData<Int> = createUserContents()
    private val userSelection: LiveData<PagingData<SelectableContent>> = createUserSelection()

    private fun unselect(item: SelectableContent) {
        selectedItems.remove(item)
    }

    fun observeSelection(owner: LifecycleOwner, command: (PagingData<SelectableContent>) -> Unit) {
        userSelection.observe(owner, Observer(command))
    }

    fun observeSelectedSize(owner: LifecycleOwner, command: (Int) -> Unit) {
        selectedSizeLive.observe(owner, Observer(command))
    }

    fun observeContents(owner: LifecycleOwner, command: (Int) -> Unit) {
        userContents.observe(owner, Observer(command))
    }

    private fun onSelectedSizeChanged(newSize: Int) {
        Logger.log("on changed selected list size: $newSize")
        selectedSizeLive.value = newSize
    }

    private fun createUserContents() = userLiveData.switchMap { fetchContents(it) }

    private fun fetchContents(it: UserData?): LiveData<Int> {
        // A null user is queried with id 0.
        return ContentRepository.instance.observeTextbookCount(it?.userId ?: 0)
    }

    private fun createUserSelection(): LiveData<PagingData<SelectableContent>> {
        val pagingConfig = PagingConfig(pageSize = 15, prefetchDistance = 8)
        // Two nested switchMaps mean that either a user change or a content-count change for that
        // user rebuilds the pager; for example, a count going from 12 to 13 yields a new
        // PagingData stream.
        return userLiveData.switchMap { createSelection(pagingConfig, it) }
    }

    private fun createSelection(
        pagingConfig: PagingConfig,
        user: UserData?
    ) = userContents.switchMap {
        buildPagedContents(pagingConfig, { startSaveSelection(user) }, user, it)
    }

    // The selection is dropped whenever the paging source gets invalidated.
    private fun startSaveSelection(user: UserData?) =
        ContentRepository.instance.observeDownloadedCount(user?.userId ?: 0).apply {
            // The callback is registered on each new source because the Pager calls this factory
            // again for every generation after an invalidation.
            registerInvalidatedCallback(this@SelectionViewModel::clearSelected)
        }

    private fun clearSelected() {
        selectedItems.clear()
    }

    private fun buildPagedContents(
        pagingConfig: PagingConfig,
        createFetcher: () -> PagingSource<Int, SelectableContent>,
        user: UserData?,
        size: Int
    ): LiveData<PagingData<SelectableContent>> {
        selectedCount = size
        // Cancelling the previous job stops the earlier pager's cachedIn scope, so a superseded
        // stream stops loading.
        pagerJob?.cancel()
        // As a child of viewModelScope's job, it is also cancelled when the ViewModel is cleared;
        // being a SupervisorJob, one failing child does not cancel its siblings.
        val job = SupervisorJob(viewModelScope.coroutineContext[Job])
        pagerJob = job
        // Initial key 0 starts at the first page. With pageSize 15 and prefetchDistance 8, the
        // next page is requested once the view comes within 8 items of the loaded end.
        return Pager(pagingConfig, 0, createFetcher).flow
            .mapLatest { source ->
                source.map {
                    // Items are changed in place, so each bound item carries the user it was
                    // loaded for.
                    it.apply { userData = user }
                }
            }.distinctUntilChanged().cachedIn(CoroutineScope(viewModelScope.coroutineContext + job)).asLiveData()
    }

    fun getSelectedSize(): Int {
        // The fallback applies only if null was set, since the LiveData starts at 0.
        return selectedSizeLive.value
            ?: 0
    }

    fun getCurrentUserId(): Long? {
        return userLiveData.value?.userId
    }

    fun toggleSelection(content: SelectableContent) {
        // A null isSelected value leaves the selection unchanged.
        content.isSelected.value?.runIfTrue {
            select(content)
        }?.runIfFalse {
            unselect(content)
        }
    }

    private fun select(item: SelectableContent) {
        // A cell reports the current value again each time it binds the item, so an item already
        // selected is not added a second time.
        if (!selectedItems.contains(item)) selectedItems.add(item)
    }

    fun deleteSelected(callback: () -> Unit) {
        // With no current user, nothing is deleted and callback is never called.
        val userId = getCurrentUserId() ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // This keeps only picked items whose attachment file exists on disk; items without an
            // attachment url are left out and stay selected afterwards.
            val expired = selectedItems.filter {
                val url = it.attachment?.url ?: return@filter false
                val realFile =
                    MediaStorage.fileForCategory(url.md5(), it.type)
                FileUtils.exists(realFile)
            }
            ContentRepository.instance.replaceSeen(userId, expired)
            // Back on the main thread, callback runs before the handled items leave the selection.
            withContext(Dispatchers.Main) {
                callback()
                selectedItems.removeAll(expired)
            }
        }
    }


    companion object Factory {
        /**
         * The instance is requested from the activity, with newInstance as the producer.
         */
        fun getInstance(activity: FragmentActivity): SelectionViewModel {
            return activity.getViewModel(
                SelectionViewModel::class, ProducerFactory(SelectionViewModel::newInstance)
            )
        }

        private fun newInstance(): SelectionViewModel {
            return SelectionViewModel()
        }
    }

}
