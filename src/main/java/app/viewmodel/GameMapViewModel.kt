/*
 * Builds the data a game-map page screen observes, as a chain of LiveData derived from the stored
 * account. The account feeds userDataSource, which switches to the stored page, which switches to
 * its first element with a resolved PageConfig. That element drives both the background pictures
 * and a fetch of page items, and the items become ItemView entries placed by the config's
 * coordinates. Alongside, refresh asks the network loader for the page and reports progress
 * through fetchState, and a connection-state flow retries it once the connection returns after
 * NoConnection. Page changes are recorded as seen and logged through UserActivityTracker, and
 * onCleared logs the last page.
 */
package app.viewmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import app.helpers.UserActivityTracker
import app.book.ElementItemsFetcher
import app.data.AppPrefsObject as AppPrefs
import app.data.NetworkMonitor
import app.database.migrations.DataRepository
import app.model.ItemCoord
import app.logging.Logger
import app.tools.NetworkMonitor as ConnectionObserver
import app.gamemap.GameMapItem as ItemView
import app.sync.PageWithItemsLoader
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.observeFlow
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.db.*
import com.norletor.mahak.model.createGamemapPics
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.LayoutSize
import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize
import com.norletor.mahak.model.PageSeen
import com.norletor.mahak.view.page.PageItemFrameUI
import extensions.differsFrom
import extensions.isChangedBy

/**
 * pagiItemViewFactory is called on each buildItem run, so every built view gets a fresh
 * PageItemFrameUI; pageTitle is only the fallback title when a page has no header title.
 */
class GameMapViewModel(
    val pageId: Long,
    private val pageTitle: String,
    private val pagiItemViewFactory: (PageConfig, PageItemSize) -> PageItemFrameUI
) : AndroidViewModel(NetworkMonitor.application) {

    /**
     * The last page handed to onPageChanged; it is compared there to skip repeats and read in
     * onCleared for the closing log entry.
     */
    private var currentPage: Page? = null
    private val pageType = Page.Type.PAGE_ITEMS
    private val loadingFlag = MutableLiveData(true)
    private val account: LiveData<Account?> = DataRepository.getAccountLiveData()
    /**
     * Starts Idle. refresh sets NoConnection synchronously when offline, otherwise it posts
     * Loading and then Success or Error. connectionChanged reads this state to decide on a retry.
     */
    private val fetchState = MutableLiveData<FetchState>(FetchState.Idle())
    val throttle = ConnectionObserver()
    private val onConnectionChanged: (Boolean) -> Unit = { connectionChanged(it) }

    private val pageChangeHandler: (Page?) -> Unit = { onPageChanged(it) }
    /**
     * Kept as a field so onCleared removes the same Observer instance that init registered with
     * observeForever.
     */
    private val pageChangeObserver = Observer(pageChangeHandler)
    private val userDataSource = createAccountSource()
    /**
     * Repeated equal pages are dropped, so onPageChanged and the element lookup do not rerun for
     * the same page.
     */
    private val page = userDataSource.switchMap { getPage(it) }.distinctUntilChanged()
    /**
     * Rebuilt whenever the page changes, but createPageElements queries by pageType and pageId
     * only, so the page value itself just triggers a new lookup.
     */
    private val pageElements: LiveData<PageElement?> =
        page.distinctUntilChanged().switchMap { createPageElements(it) }

    /**
     * These sources read pageElements and pageItems, so they must be declared after them, because
     * property initializers run in order and an earlier reference would see null.
     */
    private val gamemapPics: LiveData<List<Drawable>> = createGamemapPicsSource()
    private val pageItems: LiveData<List<PageItem>> = createPagerSource()
    private val itemViews = createItemViewsSource()

    /**
     * AppPrefs.lang is read once here at construction; this flow is collected only through
     * observePager.
     */
    private val pagerFlow = ContentRepository.observeMediaGuides("page", AppPrefs.lang)

    val userData: UserData?
        get() = userDataSource.value

    val currentElement: PageElement?
        get() = pageElements.value

    val currentAccount: Account?
        get() = account.value

    init {
        // observeForever keeps page active without any UI observer, so onPageChanged runs for the
        // ViewModel's whole lifetime and the account and page sources upstream stay subscribed.
        page.observeForever(pageChangeObserver)
        launchInLifecycleScope {
            // Each state goes through withMainContext before reaching connectionChanged, because
            // that may call refresh, which sets fetchState.value directly and LiveData allows that
            // only on the main thread.
            throttle.connectionState.collect {
                withMainContext {
                    onConnectionChanged(it)
                }
            }
        }
        // The first fetch runs after all property initializers, so fetchState and every source
        // already exist.
        refresh()
    }

    /**
     * Missing user data falls back to userId 0, so a page is still observed for that id.
     */
    private fun getPage(it: UserData?): LiveData<Page?> {
        Logger.info("on changed account with userId:${it?.userId}")
        return ContentRepository.observePage(
            it?.userId ?: 0,
            AppPrefs.lang,
            pageType,
            pageId
        )
    }

    private fun createPageElements(page: Page?): LiveData<PageElement?> {
        Logger.info("on changed page:${page?.header?.title}")
        // Each time the stored element list changes, switchMap replaces the config lookup for the
        // previous list.
        return ContentRepository.observePageElements(pageType, pageId, AppPrefs.lang, 1, 0).switchMap {
            getConfig(it)
        }
    }

    /**
     * Resolves the PageConfig in a coroutine and posts the element with it attached. An empty list
     * posts nothing, so the returned LiveData keeps no value and the sources downstream are not
     * triggered.
     */
    private fun getConfig(elements: List<PageElement>): LiveData<PageElement?> {
        val liveData = MutableLiveData<PageElement?>()
        launchInLifecycleScope {
            val element = elements.firstOrNull() ?: return@launchInLifecycleScope

            val pageConfigId = element.configId
            val pageConfigResult = ContentRepository.getPageConfig(pageConfigId)
            // A positive tabletTypeView points to the config that replaces this one
            val pageConfig =
                if ((pageConfigResult?.tabletTypeView ?: 0) > 0) {
                    // Example: a config with tabletTypeView 7 leads to getPageConfig(7); if that
                    // returns null, the element gets a null config and no item views or pictures
                    // are built from it.
                    ContentRepository.getPageConfig(pageConfigResult!!.tabletTypeView)
                } else pageConfigResult

            // The config is stored on the element object itself, which is where generateItemView
            // and buildItem later read it through currentElement.
            element.pageConfig = pageConfig
            liveData.postValue(element)
        }
        return liveData
    }

    //Other sources
    private fun createItemViewsSource(): LiveData<List<ItemView>> =
        pageItems.distinctUntilChanged().switchMap { items ->
            val liveData = MutableLiveData<List<ItemView>>()
            launchInLifecycleScope {
                liveData.postValue(generateItemView(items))
            }
            liveData
        }

    private suspend fun generateItemView(it: List<PageItem?>): ArrayList<ItemView> {
        Logger.info("page items size:${it.size}")
        val itemViews = arrayListOf<ItemView>()
        // Reads pageElements.value at build time, not the element the items came from. With no
        // element, config or coordinates, the result is an empty list.
        val pageElement = currentElement ?: return itemViews
        val config = pageElement.pageConfig ?: return itemViews
        val coords = config.itemsCoord ?: return itemViews
        Logger.info("media width:${config.iMediaWidth}, height:${config.iMediaHeight}")
        Logger.info("item coords size:${coords.size}")
        val endIndex = it.size - 1
        if (endIndex < 0) {
            return itemViews
        }
        // Items and coordinates are paired by index, and an index missing from either is skipped.
        // Example: 5 items and 3 coords give views only for indexes 0 to 2.
        for (index in 0..endIndex) {
            val itemCoord = coords.getOrNull(index) ?: continue
            val pageItem = it.getOrNull(index) ?: continue
            val itemView = generateItemView(itemCoord, config, pageItem, index)
            itemViews.add(index, itemView)
        }
        return itemViews
    }

    private suspend fun generateItemView(
        itemCoord: ItemCoord,
        config: PageConfig,
        pageItem: PageItem,
        index: Int
    ): ItemView {
        // A coordinate without its own size takes the config's media size; for example, a null
        // width with iMediaWidth 300 gives 300.
        val width = itemCoord.width ?: config.iMediaWidth
        val height = itemCoord.height ?: config.iMediaHeight
        return withMainContext {
            // buildItem is passed as a lambda rather than called, so the PageItemFrameUI is made
            // only when ItemView invokes it.
            ItemView(
                pageItem.id,
                { buildItem(width, height, config, pageItem, index) },
                itemCoord.x,
                itemCoord.y,
                width,
                height,
                false
            )
        }
    }

    private fun buildItem(
        width: Int,
        height: Int,
        config: PageConfig,
        pageItem: PageItem,
        index: Int
    ): View {
        val mediaSize = LayoutSize(width, height)
        // The same LayoutSize serves as both arguments of PageItemSize.
        val size = PageItemSize(mediaSize, mediaSize)
        val itemViewer = pagiItemViewFactory(config, size)
        // Uses the element current at build time, not one captured when the ItemView was created.
        itemViewer.pageElement = pageElements.value
        itemViewer.bind(pageItem, index)
        return itemViewer.createView()
    }

    /**
     * switchMap always returns the same mediator, so every element's background job posts into one
     * stream. ListChangeObserver lets the first list through and afterwards drops lists that
     * differsFrom reports as unchanged.
     */
    private fun createGamemapPicsSource(): LiveData<List<Drawable>> {
        val mediator = MediatorLiveData<List<Drawable>>()
        val output = MutableLiveData<List<Drawable>>()
        mediator.addSource(output, ListChangeObserver(mediator))

        val mapped = pageElements.distinctUntilChanged().switchMap { pageElem ->
            launchInLifecycleScope {
                val result =
                    pageElem?.pageConfig?.let { PageConfig.createGamemapPics(it) } ?: emptyList()
                output.postValue(result)
            }
            mediator
        }

        return mapped
    }

    private fun connectionChanged(connected: Boolean) {
        // Only a true state that follows NoConnection retries. A true state during Loading,
        // Success or Error does nothing, so repeated true states do not start repeated fetches.
        val isConnectionRestored = connected && fetchState.value is FetchState.NoConnection
        if (isConnectionRestored) {
            refresh()
        }
    }

    private fun refresh() {
        // When offline, setValue sets NoConnection at once, and that is the state
        // connectionChanged waits for before calling refresh again.
        val isConnected = NetworkMonitor.isConnected()
        if (!isConnected) {
            Logger.info("no connection")
            fetchState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            // If no account is found, the coroutine ends before Loading is posted and fetchState
            // keeps its previous value.
            val allAccounts = DataRepository.findAllAccounts() ?: return@launchInLifecycleScope
            fetchState.postValue(FetchState.Loading())
            val loader =
                PageWithItemsLoader(allAccounts.userId, pageType, pageId, AppPrefs.lang, 0, 150, 0)
            val response = loader.getPageWithItems()
            // Error carries response.message and errorsAsString.
            fetchState.postValue(if (response.isSuccess) FetchState.Success()
            else FetchState.Error(response.message, response.errorsAsString))
        }
    }

    fun showLoading() {
        loadingFlag.postValue(true)
    }

    fun observeGamemapPics(owner: LifecycleOwner, command: (List<Drawable>) -> Unit) {
        gamemapPics.observe(owner, Observer(command))
    }

    fun observeItemViews(owner: LifecycleOwner, command: (List<ItemView>) -> Unit) {
        itemViews.observe(owner, Observer(command))
    }

    /**
     * Unlike the other observe methods, this one collects a Flow through observeFlow instead of
     * observing a LiveData.
     */
    fun observePager(owner: LifecycleOwner, command: (List<MediaGuide>) -> Unit) {
        observeFlow(pagerFlow, owner, command)
    }

    fun observePage(owner: LifecycleOwner, command: (Page?) -> Unit) {
        page.observe(owner, Observer(command))
    }

    fun observeElements(owner: LifecycleOwner, command: (PageElement?) -> Unit) {
        pageElements.observe(owner, Observer(command))
    }

    /**
     * Switches to a new user-data source each time the account LiveData emits.
     */
    private fun createAccountSource(): LiveData<UserData?> =
        account.switchMap { fetchItems(it) }

    /**
     * Looks up by currentAccount's userId, or 0 when there is no account.
     */
    private fun fetchItems(account: Account?): LiveData<UserData?> =
        DataRepository.getAccountLiveDataById(currentAccount?.userId ?: 0)

    fun observeFetchState(owner: LifecycleOwner, command: (FetchState) -> Unit) {
        fetchState.observe(owner, Observer(command))
    }

    /**
     * One MutableLiveData is shared by all elements, so its previous value is what isChangedBy
     * compares against. A null element sets an empty list synchronously.
     */
    private fun createPagerSource(): LiveData<List<PageItem>> {
        val mutableLiveData = MutableLiveData<List<PageItem>>()
        return pageElements.distinctUntilChanged().switchMap { pageElem ->
            val pageElement = pageElem ?: run {
                Logger.info("page element is null so can not create pager")
                mutableLiveData.value = emptyList()
                return@switchMap mutableLiveData
            }
            val lang = AppPrefs.lang
            Logger.info("creating pager. pageId:${pageId}, pageType:${pageType}, lang:${lang}")
            launchInLifecycleScope {
                val loader = ElementItemsFetcher(
                    currentAccount?.userId ?: 0,
                    pageType,
                    pageId,
                    lang,
                    pageElement.elementId,
                    0
                )
                val items = loader.load(40, 0)
                val comparator = { oldItem: PageItem?, newItem: PageItem? ->
                    isSameItem(oldItem, newItem)
                }
                val newItems = items.map { it as PageItem }
                // The list is posted only when isChangedBy, using isSameItem for each pair,
                // reports a change, so an identical reload does not rebuild the item views.
                val isNewItem = newItems.isChangedBy(mutableLiveData.value, comparator)
                if (isNewItem) {
                    Logger.info("has new item")
                    mutableLiveData.postValue(newItems)
                }
            }
            mutableLiveData
        }
    }

    /**
     * Compares with ==, so it is exactly as strict as PageItem's equals; both items are logged
     * first.
     */
    private fun isSameItem(oldItem: PageItem?, newItem: PageItem?): Boolean {
        Logger.info("first:${oldItem}")
        Logger.info("second:${newItem}")
        return oldItem == newItem
    }

    companion object {
        fun get(
            activity: FragmentActivity,
            pageId: Long,
            pageTitle: String?,
            pagiItemViewFactory: (PageConfig, PageItemSize) -> PageItemFrameUI
        ): GameMapViewModel {
            // A null title becomes an empty string; ProducerFactory wraps the constructor call
            // handed to getViewModel.
            return activity.getViewModel(GameMapViewModel::class, ProducerFactory {
                GameMapViewModel(pageId, pageTitle ?: "", pagiItemViewFactory)
            })
        }
    }

    override fun onCleared() {
        // Removes the observeForever registration made in init, which nothing else removes.
        page.removeObserver(pageChangeObserver)
        val currentPage = currentPage
        // currentPage becomes non-null only together with logStarted in onPageChanged, so an end
        // is logged only after a matching start.
        val saveUserActivity = currentPage != null
        if (saveUserActivity) {
            // A page without a header title falls back to the constructor's pageTitle.
            val pageTitle = currentPage?.header?.title ?: pageTitle
            UserActivityTracker.logEntity(
                5,
                pageTitle,
                currentPage?.id ?: 0
            )
        }
        super.onCleared()
    }

    /**
     * Sits between the output LiveData and the mediator in createGamemapPicsSource.
     */
    private class ListChangeObserver(private val target: MediatorLiveData<List<Drawable>>) :
        Observer<List<Drawable>> {
        private var lastValue: List<Drawable> = emptyList()
        private var isFirstValue = false

        // The first value always passes; later ones only when the list changed
        override fun onChanged(value: List<Drawable>) {
            // Example: a first list [a] passes; a second [a] that differsFrom finds unchanged is
            // dropped, and lastValue stays [a].
            val interested = !isFirstValue || value.differsFrom(lastValue)
            if (!isFirstValue) isFirstValue = true
            if (!interested) return
            lastValue = value
            // setValue is used because mediator sources are called on the main thread.
            target.value = lastValue
        }
    }

    /**
     * A null page only clears currentPage, with no seen record or log, so a later non-null page is
     * treated as new.
     */
    private fun onPageChanged(page: Page?) {
        val samePage = currentPage == page
        if (samePage) return
        var entryTitle = ""
        var entryId: Long = 0
        if (page != null) {
            entryTitle = page.header?.title ?: pageTitle
            entryId = page.id
            markPageSeen(page.id, entryTitle)
            // Logged with the same id and title that markPageSeen stores.
            UserActivityTracker.logEntityViewDeferred(5, entryTitle, entryId)
        }
        currentPage = page
    }

    private fun markPageSeen(pageId: Long, pageTitle: String) {
        // The write runs in a coroutine started by launchInLifecycleScopeIo, so onPageChanged
        // returns without waiting for it.
        launchInLifecycleScopeIo {
            ContentRepository.savePageSeen(PageSeen(pageId, pageType, pageTitle))
        }
    }
}
