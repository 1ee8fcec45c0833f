/*
 * A view model for one page element that exposes the element and a paged list of its items as
 * LiveData, and runs server edits on those items. elementData is rebuilt from each user-data
 * emission by reading the element from ContentRepository, and itemsData comes from a Pager over
 * ItemPagingSource. Each edit method launches a coroutine, calls MahakApi, sometimes updates
 * ContentRepository on success, and then always hands the Respond to the caller's callback through
 * a main-thread switch. addPageItems and updateItemState read elementData.value!!, so they need
 * the element to have been delivered first.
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
import androidx.paging.TerminalSeparatorType
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import app.book.ItemPagingSource
import app.data.AppPrefsObject as AppPrefs
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.ElementItem
import com.norletor.mahak.model.ElementItemPosition
import com.norletor.mahak.model.PageContent
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemRel
import com.norletor.mahak.model.PageItemRelPost
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * The four ids are fixed for the instance's life, and every load and server call is keyed by them.
 */
class ElementViewModel(
    val accountId : Long,
    val pageId : Long,
    private val elementId : Long,
    private val ownerId : Long
) : ViewModel() {
    private val accountFlow = DataRepository.getUserDataLiveData()
    /**
     * Property initializers run in declaration order, so accountFlow must stay above this line
     * because createElementData reads it straight away.
     */
    private val elementData = createElementData()
    private val itemsData = createItemsData()

    companion object {
        fun create(
            activity: FragmentActivity,
            accountId : Long,
            pageId : Long,
            elementId : Long,
            ownerId : Long
        ) : ElementViewModel {
            // The lambda passes the four ids so the instance can be built with constructor
            // arguments; getViewModel decides how it is created or looked up.
            val producer = ProducerFactory { makeViewModel(accountId, pageId,elementId, ownerId) }
            return getViewModel(activity, ElementViewModel::class, producer)
        }

        private fun makeViewModel(accountId : Long,
                                  pageId : Long,
                                  elementId : Long,
                                  ownerId : Long) : ElementViewModel {
            return ElementViewModel(accountId, pageId, elementId, ownerId)
        }
    }

    /**
     * LiveData calls the observer on the main thread and only while owner is at least started.
     */
    fun observeElement(owner: LifecycleOwner,command: (PageElement) -> Unit){
        elementData.observe(owner, Observer(command))
    }

    fun observeItems(owner: LifecycleOwner, command: (PagingData<ElementItem>) -> Unit){
        itemsData.observe(owner, Observer(command))
    }

    private fun createElementData(): LiveData<PageElement> {
        // Only the first loaded element is published
        var loadedElement: PageElement? = null
        // loadedElement is shared by every switchMap emission, so only the first load posts; after
        // a later account emission, observers switch to a LiveData that never gets a value.
        return accountFlow.switchMap { userAccount ->
            val liveData = MutableLiveData<PageElement>()
            launchInLifecycleScopeIo {
                val lang = AppPrefs.getLang()
                var element = ContentRepository.instance
                    .fetchFeed(0, accountId, elementId, lang)
                if (element == null) {
                    element = PageElement.createEmpty(accountId, 0, 0L, 3)
                }
                if (loadedElement == null) {
                    loadedElement = element
                    // postValue is used because this runs inside a launched coroutine rather than
                    // on a known main-thread path.
                    liveData.postValue(element)
                }
            }
            liveData
        }
    }

    private fun createItemsData(): LiveData<PagingData<ElementItem>> {
        // The page size is 15, so the first load asks for 15 items, and when 5 unseen items remain
        // another page of 15 is requested; the Pager's initial key is 0.
        val external = PagingConfig(15, prefetchDistance = 5, initialLoadSize = 15)
        val newPager = Pager(external, 0) { ItemPagingSource(accountId, elementId) }
        // An empty item is inserted in front of the first loaded item
        val separatedFlow = newPager.flow.map { pagingData ->
            pagingData.insertSeparators(TerminalSeparatorType.SOURCE_COMPLETE) { before: ElementItem?, after: ElementItem? ->
                if (before == null && after != null) ElementItem.empty() else null
            }
        }
        // cachedIn keeps loaded pages in viewModelScope so a new observer reuses them instead of
        // reloading.
        val asLiveData = separatedFlow.distinctUntilChanged().cachedIn(viewModelScope).asLiveData()
        return asLiveData
    }

    fun addPageItems(pageItems: List<PageContent>, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            // This throws if the element has not been delivered yet.
            val pageType = elementData.value!!.type
            val items = mutableListOf<PageItemRel>()
            for (item in pageItems){
                items.add(
                    PageItemRel(
                        item.id,
                        elementId,
                        pageType,
                        item.itemType,
                        0
                    )
                )
            }
            val respond = MahakApi.reorderPageItems(accountId, elementId, pageType, items)
            if (respond.isSuccess)
                // Local saving happens only if the call succeeds, returns data, and the element is
                // still stored locally.
                respond.data?.let { list ->
                    val lang = AppPrefs.getLang()
                    ContentRepository.instance.fetchFeed(0, accountId, elementId, lang)?.let { dbElement ->
                        val localList = mutableListOf<PageItem>()
                        val itemLang = AppPrefs.getLang()
                        for (item in list){
                            item.pageType = 0
                            item.pageId = accountId
                            // This uses the stored element's id, not the elementId constructor
                            // argument.
                            item.elementId = dbElement.id
                            item.lang = itemLang
                            // Inserting at 0 reverses the order: a returned [a, b, c] is saved as
                            // [c, b, a].
                            localList.add(0,item)
                        }
                        ContentRepository.instance.saveFeeds(localList)
                    }

                }
            // The callback runs whether or not the call succeeded.
            withMainContext {
                callback(respond)
            }
        }
    }

    fun updateItemState(item: ElementItem, callback: (Respond<*>) -> Unit) {
         launchInLifecycleScope {
             val pageType = elementData.value!!.type
             val respond = MahakApi.fetchPagedEntries(
                 accountId, elementId, pageType, item.id, item.itemType)
             if (respond.isSuccess){
                 // On success the stored record is looked up with ownerId, not elementId.
                 ContentRepository.instance
                     .updateTime(0, accountId, ownerId, item.id, AppPrefs.getLang())

             }
             withMainContext {
                 callback(respond)
             }
         }
    }

    fun toggleHotState(item: ElementItem, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            // A 0 becomes 1, and any other value becomes 0.
            val state = if (item.hotState == 0) 1 else 0
            val respond = MahakApi.fetchPublishedElements(accountId, item.id,state)
            withMainContext {
                callback(respond)
            }
        }
    }

    fun reorderItems(
        list: List<ElementItem>,
        fromPosition: Int,
        toPosition: Int,
        callback: (Respond<*>) -> Unit
    ) {
        launchInLifecycleScope {
            val newList = mutableListOf<ElementItemPosition>()
            val minPos = Math.min(fromPosition, toPosition)
            val max = Math.max(fromPosition, toPosition)
            val iList = list.toMutableList()
            // This swaps the two entries rather than moving one, and an index outside the list
            // throws here before any request is sent.
            Collections.swap(iList, fromPosition, toPosition)
            for ((index, item) in iList.withIndex()){
                // The sent position is one less than the list index, so index 0 maps to -1.
                val position = index-1
                timber.log.Timber.d("position:$position -> element:${item.title}")
                // Only indices from minPos to max inclusive are sent; for from=2 and to=4, indices
                // 2, 3 and 4 go out as positions 1, 2 and 3, including index 3, which was not
                // changed.
                if (index in minPos..max){
                    val element = ElementItemPosition(
                        elementId,
                        item.id,
                        item.itemType,
                        position
                    )
                    newList.add(element)
                }
            }
            val respond = MahakApi.replaceItems(accountId, newList)
            withMainContext {
                callback(respond)
            }
        }
    }

    fun togglePublish(elementItem: ElementItem, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            // A publishState of 0 sends "publish", and any other value sends "unpublish".
            val state = if (elementItem.publishState == 0)
                "publish" else "unpublish"
            val respond = MahakApi.saveRelPost(
                PageItemRelPost(
                    accountId,
                    elementId,
                    elementItem.id,
                    elementItem.itemType,
                    state,
                    0
                )
            )
            withMainContext {
                callback(respond)
            }
        }
    }

    fun loadElement(callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            val respond = MahakApi.getCompetitionResult(accountId, elementId)
            if (respond.isSuccess) {
                // On success, stored records of type 0 for this element and language are deleted.
                ContentRepository.instance.deleteWithType(0, accountId, elementId, AppPrefs.getLang())
            }
            withContext(Dispatchers.Main){
                callback(respond)
            }
        }
    }

    fun updateElement(element: PageElement, file: File?,callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            val pageElementWithItems = element.toPageElementWithItems()
            val savePageElement = MahakApi.savePageElement(pageElementWithItems)
            var resultElement: PageElement? = null
            // The returned element is used only when the call succeeded and its data converts to
            // non-null.
            val newPageElemet = if (savePageElement.isSuccess) savePageElement.data?.toPageElement() else null
            if (newPageElemet != null) {
                resultElement = newPageElemet
                timber.log.Timber.d("old element id:${element.id}, eId:${element.elementId}." +
                            " new element id:${newPageElemet.id}, eId:${newPageElemet.elementId}")
                if (file != null) {
                    // The upload callback writes the icon URL onto newPageElemet, and the element
                    // is saved only after this call returns.
                    uploadElementIcon(file, newPageElemet)
                }
                // Language and page type are copied from the input element, and pageId is set to
                // accountId as in addPageItems.
                newPageElemet.lang = element.lang
                newPageElemet.pageId = accountId
                newPageElemet.pageType = element.pageType
                ContentRepository.instance.saveElement(newPageElemet)
            }
            withMainContext {
                // The server's status, message and errors are passed through, but the data is
                // resultElement, which is null when saving failed.
                callback(Respond(savePageElement.status, savePageElement.message, savePageElement.errors, resultElement))
            }
        }
    }

    private suspend fun uploadElementIcon(file: File, element: PageElement) {
        val function = { url : String? ->
            setElementIcon(element, url)
        }
        // Type 1 uploads a banner and type 3 a shelf image, both under the view model's elementId;
        // any other type clears the icon by passing null.
        when (element.type) {
            1 -> {
                MahakApi.uploadBanner(accountId, elementId, file, function)
            }
            3 -> {
                MahakApi.uploadShelfImage(accountId, elementId, file, function)
            }
            else -> function(null)
        }
    }

    /**
     * This changes the element passed in, so the caller's object carries the new icon.
     */
    private fun setElementIcon(element: PageElement, url: String?) {
        timber.log.Timber.d("pic url:$url")
        element.icon = url
    }

}
