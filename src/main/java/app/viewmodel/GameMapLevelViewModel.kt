/*
 * Builds the state for one game-map page and exposes it to the UI as LiveData. A chain of
 * switchMaps runs from the account to its user, the page, the page's first element with its
 * config, and then the map images, the page items, the visited items and finally the positioned
 * map items. A network fetch refreshes the repository behind this chain, and fetchState reports
 * its progress. When the connection comes back after a NoConnection state, the fetch runs again.
 * Views for the map items come from the supplied factory and are set up on the main thread;
 * opening the page is recorded as seen and logged, and onCleared logs it again.
 */
package app.viewmodel

import android.graphics.drawable.Drawable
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
import app.data.NetworkMonitor as App
import app.data.AppPrefsObject as AppPrefs
import app.database.migrations.DataRepository
import app.gamemap.GameMapItem
import app.gamemap.GameMapVisitedItem
import app.model.ItemCoord
import app.sync.PageWithItemsLoader
import app.tools.NetworkMonitor
import factory.ViewModelFactory
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInScope
import app.ui.extensions.launchInScopeIo
import app.ui.extensions.observeFlow
import app.ui.extensions.onMain
import extensions.differsFrom
import extensions.isChangedBy
import androidx.lifecycle.asLiveData
import com.norletor.mahak.R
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
import com.norletor.mahak.module.gamemap.GameMapLevelItemUI
import timber.log.Timber

/**
 * gameMapLevelItemViewFactory receives the page config and a pair of sizes (drawn size, base size)
 * and returns the UI object that each map item binds and renders.
 */
class GameMapLevelViewModel(
    private val pageId: Long,
    private val pageTitle: String,
    val gameMapLevelItemViewFactory: (PageConfig, PageItemSize) -> GameMapLevelItemUI
) : AndroidViewModel(App.application()) {

    private val pageType = Page.Type.PAGE_ITEMS
    private val accountLive = DataRepository.observeAccount()
    /**
     * Starts as Idle. fetchPage moves it to NoConnection, Loading, Success or Error, and
     * handleConnectionChange reads it to decide whether to fetch again.
     */
    private val fetchState = MutableLiveData<FetchState>(FetchState.Idle())
    val networkMonitor = NetworkMonitor()
    private var currentPage: Page? = null
    /**
     * Stored as fields so that the same listener instance given to observeForever in init can be
     * removed in onCleared.
     */
    private val onConnectionChanged: (Boolean) -> Unit = { this.handleConnectionChange(it) }
    private val onPageUpdated: (Page?) -> Unit = { this.onPageUpdated(it) }
    /**
     * These initializers run in declaration order, and each create function reads the fields
     * declared above it. Moving one of them above what it depends on would make it read a field
     * that is not yet set.
     */
    private val userLive = this.createUserLive()
    private val pageLive = this.createPageLive()
    private val elementLive = this.createElementLive()
    private val picsLive = this.createPicsLive()
    private val pageItemsLive = this.createPageItemsLive()
    private val visitedItemsLive = this.createVisitedItemsLive()
    private val gameMapItemsLive = this.createGameMapItemsLive()
    private val pageChanges = ContentRepository.observeMediaGuides("page", AppPrefs.getLang())

    val account: Account?
        get() = this.accountLive.value

    val channel: Long
        get() = this.pageId

    val user: UserData?
        get() = this.userLive.value

    val pageElement: PageElement?
        get() = this.elementLive.value

    init {
        // observeForever keeps the account, user and page chain active even when no screen
        // observes it, so onPageUpdated records every page change; onCleared removes this
        // observer.
        this.pageLive.observeForever(this.onPageUpdated)
        launchInScope {
            // Connection updates arrive inside a coroutine and are handed to the main thread
            // before fetchState is checked.
            networkMonitor.connectionState.collect { connected ->
                onMain { onConnectionChanged(connected) }
            }
        }
        // The first fetch starts as soon as the view model is built, before any observer attaches.
        fetchPage()
    }

    private fun createUserLive(): LiveData<UserData?> {
        return this.accountLive.switchMap { this.loadAccountUser(it) }
    }

    private fun loadAccountUser(account: Account?): LiveData<UserData?> {
        // Looks up the user through the userId of the account currently held by accountLive, using
        // 0 when there is no account.
        return DataRepository.observeUser(this.account?.userId ?: 0L).asLiveData()
    }

    private fun createPageLive(): LiveData<Page?> {
        // distinctUntilChanged stops an equal page from being re-emitted, so onPageUpdated and the
        // downstream chain do not run again when the page has not changed.
        return this.userLive.switchMap { this.loadAccountPages(it) }.distinctUntilChanged()
    }

    private fun loadAccountPages(data: UserData?): LiveData<Page?> {
        Timber.d("on changed account with userId:" + data?.userId?.toString())
        return ContentRepository.observePage(data?.userId ?: 0L, AppPrefs.getLang(), this.pageType, this.pageId)
    }

    private fun createElementLive(): LiveData<PageElement?> {
        return this.pageLive.distinctUntilChanged().switchMap { this.loadPageElements(it) }
    }

    private fun loadPageElements(page: Page?): LiveData<PageElement?> {
        Timber.d("on changed page:" + page?.header?.title)
        return ContentRepository.observePageElements(this.pageType, this.pageId, AppPrefs.getLang(), 1, 0).switchMap { this.loadElementsLive(it) }
    }

    /**
     * Resolves the element's config off the LiveData thread. If the list is empty, nothing is
     * posted, and elementLive keeps whatever value it held before.
     */
    private fun loadElementsLive(elements: List<PageElement>): LiveData<PageElement?> {
        val live = MutableLiveData<PageElement?>()
        launchInScope {
            val element = elements.firstOrNull() ?: return@launchInScope
            var config = ContentRepository.getPageConfig(element.configId)
            // A tablet layout refers to the config that replaces this one
            if (config != null && config.tabletTypeView > 0L) {
                // The replacement is looked up one level only, and it becomes null if it is not
                // found. Downstream code then treats the element as having no config.
                config = ContentRepository.getPageConfig(config.tabletTypeView)
            }
            element.pageConfig = config
            live.postValue(element)
        }
        return live
    }

    private fun createPicsLive(): LiveData<List<Drawable>> {
        // One mediator and one source exist for the whole lifetime of the view model. Every
        // element change posts into the same live, and ListChangeObserver decides whether the
        // mediator passes the list on.
        val mediator = MediatorLiveData<List<Drawable>>()
        val live = MutableLiveData<List<Drawable>>()
        mediator.addSource(live, ListChangeObserver(mediator))
        // Because loadPics returns the same mediator each time, switchMap keeps one source and
        // never re-subscribes.
        return this.elementLive.distinctUntilChanged().switchMap { this.loadPics(mediator, live, it) }
    }

    private fun loadPics(
        mediator: MediatorLiveData<List<Drawable>>,
        live: MutableLiveData<List<Drawable>>,
        element: PageElement?
    ): LiveData<List<Drawable>> {
        launchInScope {
            val pageConfig = element?.pageConfig
            if (pageConfig != null) {
                // A missing config, or a null result from createGamemapPics, gives an empty list
                // instead of leaving the images unset.
                live.postValue(PageConfig.createGamemapPics(pageConfig) ?: emptyList())
            } else {
                live.postValue(emptyList())
            }
        }
        return mediator
    }

    private fun createPageItemsLive(): LiveData<List<PageItem>> {
        val live = MutableLiveData<List<PageItem>>()
        // Like the images, every element change reuses this one live, so observers keep the last
        // item list until a changed one is posted.
        return this.elementLive.distinctUntilChanged().switchMap { this.createPager(live, it) }
    }

    private fun createPager(live: MutableLiveData<List<PageItem>>, element: PageElement?): LiveData<List<PageItem>> {
        // Without an element there is nothing to load, so an empty list is posted, which gives the
        // map an empty set of items.
        if (element == null) {
            Timber.d("page element is null so can not create pager")
            live.postValue(emptyList())
            return live
        }
        val lang = AppPrefs.getLang()
        Timber.d("creating pager. pageId:" + this.pageId + ", pageType:" + this.pageType + ", lang:" + lang)
        launchInScope {
            val updateChecker = ElementItemsFetcher(
                account?.userId ?: 0L,
                pageType,
                channel,
                lang,
                element.elementId,
                0
            )
            // Loads up to 40 items starting at offset 0; items beyond that are never placed on the
            // map.
            val items = updateChecker.load(40, 0)
            val newItems = items.map { it as PageItem }
            // Posts only when isChangedBy reports that the fetched list differs from the current
            // value under plain equality. A reload with identical items therefore triggers no
            // rebuild.
            if (newItems.isChangedBy(live.value) { first, second ->
                    Timber.d("first:" + first)
                    Timber.d("second:" + second)
                    first == second
                }) {
                Timber.d("has new item")
                live.postValue(newItems)
            }
        }
        return live
    }

    private fun createVisitedItemsLive(): LiveData<List<GameMapVisitedItem>> {
        // Every new item list re-subscribes to the visited items of this page, so the map rebuild
        // sees the visited list again after the items change.
        return this.pageItemsLive.distinctUntilChanged().switchMap { ContentRepository.observeVisitedItems(this.pageId) }
    }

    private fun createGameMapItemsLive(): LiveData<List<GameMapItem>> {
        return this.visitedItemsLive.distinctUntilChanged().switchMap { this.loadVisitedItems(it) }
    }

    private fun loadVisitedItems(visitedItems: List<GameMapVisitedItem>): LiveData<List<GameMapItem>> {
        val live = MutableLiveData<List<GameMapItem>>()
        launchInScope { live.postValue(buildGameMapItems(visitedItems)) }
        return live
    }

    /**
     * Reads pageItemsLive and pageElement directly. Their values are current because this chain is
     * downstream of both and they stay active while the map items are observed. Any missing piece
     * (items, element, config or coordinates) yields an empty list.
     */
    private suspend fun buildGameMapItems(visitedItems: List<GameMapVisitedItem>): List<GameMapItem> {
        Timber.d("page visited items size:" + visitedItems.size)
        val gameMapItems = ArrayList<GameMapItem>()
        val pageItems = this.pageItemsLive.value ?: return gameMapItems
        val element = this.pageElement ?: return gameMapItems
        val pageConfig = element.pageConfig ?: return gameMapItems
        val itemsCoord = pageConfig.itemsCoord ?: return gameMapItems
        Timber.d("media width:" + pageConfig.iMediaWidth + ", height:" + pageConfig.iMediaHeight)
        Timber.d("page item size:" + pageItems.size + " item coords size:" + itemsCoord.size)
        // This overwrites the config's media position on the shared config object before any item
        // view is created from it.
        pageConfig.iMediaPosition = 4
        var newItemId = 0L
        var index = 0
        for (item in pageItems) {
            // Items are paired with coordinates by position. The loop stops at the first item
            // without a coordinate, so 10 items with 7 coordinates give 7 map items.
            val coord = itemsCoord.getOrNull(index) ?: break
            gameMapItems.add(
                index,
                createGameMapItem(index, item, newItemId, { newItemId = it }, pageConfig, coord, visitedItems)
            )
            index++
        }
        return gameMapItems
    }

    private suspend fun createGameMapItem(
        index: Int,
        item: PageItem,
        newItemId: Long,
        onNewItem: (Long) -> Unit,
        pageConfig: PageConfig,
        coord: ItemCoord,
        visitedItems: List<GameMapVisitedItem>
    ): GameMapItem {
        // A coordinate's own size wins over the config's default media size.
        val width = coord.width ?: pageConfig.iMediaWidth
        val height = coord.height ?: pageConfig.iMediaHeight
        // An item counts as visited when some visited record has the same item id.
        val visitedItem = visitedItems.firstOrNull { it.itemId == item.id }
        if (visitedItem == null) {
            // newItemId stays 0 until the first unvisited item claims it, and it is written back
            // through onNewItem. Only that first unvisited item becomes the current level; every
            // later unvisited item is shown locked with visibleStatus 0 and no overlay.
            if (newItemId > 0L) {
                // Items after the current level are not reachable yet
                val size = LayoutSize(width, height)
                val x = coord.x
                val y = coord.y
                // Building and binding the item UI happens on the main thread. The view itself is
                // created later through the createView lambda stored in GameMapItem.
                return onMain {
                    val ui = gameMapLevelItemViewFactory(pageConfig, PageItemSize(size, size))
                    ui.pageElement = pageElement
                    item.visibleStatus = 0
                    ui.bind(item, index)
                    ui.setOverlayImage(0)
                    GameMapItem(item.id, { ui.createView() }, x, y, size.width, size.height, false)
                }
            }
            // The first item not visited yet is the current level, drawn enlarged around its position
            onNewItem(item.id)
            // For example, a 100×60 coordinate at (200, 300) becomes 170×102, and x and y move
            // back by (170−100)/2=35 and (102−60)/2=21 to (165, 279). This keeps the enlarged item
            // centred on its original spot.
            val enlargedSize = LayoutSize((width * 1.7F).toInt(), (height * 1.7F).toInt())
            val size = LayoutSize(width, height)
            val x = coord.x - (enlargedSize.width - width) / 2
            val y = coord.y - (enlargedSize.height - height) / 2
            return onMain {
                val ui = gameMapLevelItemViewFactory(pageConfig, PageItemSize(enlargedSize, size))
                ui.pageElement = pageElement
                item.visibleStatus = 1
                ui.bind(item, index)
                ui.setOverlayImage(R.drawable.game_map_current_level)
                GameMapItem(item.id, { ui.createView() }, x, y, enlargedSize.width, enlargedSize.height, true)
            }
        }
        val size = LayoutSize(width, height)
        val x = coord.x
        val y = coord.y
        return onMain {
            val ui = gameMapLevelItemViewFactory(pageConfig, PageItemSize(size, size))
            ui.pageElement = pageElement
            item.visibleStatus = 1
            ui.bind(item, index)
            ui.setOverlayImage(0)
            GameMapItem(item.id, { ui.createView() }, x, y, size.width, size.height, false)
        }
    }

    private fun handleConnectionChange(connected: Boolean) {
        // Fetches again only when the last attempt failed for lack of connection; other states are
        // left as they are on reconnect.
        if (connected && this.fetchState.value is FetchState.NoConnection) {
            fetchPage()
        }
    }

    private fun onPageUpdated(page: Page?) {
        // Compared by equality with the last page seen, so a re-emission of an equal page does not
        // record the visit or log it again. A null page only clears currentPage.
        if (page != this.currentPage) {
            page?.let {
                val title = it.header?.title ?: this.pageTitle
                this.updateSeen(it.id, title)
                UserActivityTracker.logEntityViewDeferred(5, title, it.id)
            }
            this.currentPage = page
        }
    }

    private fun fetchPage() {
        // When offline, the fetch is not attempted; the NoConnection state lets the connection
        // listener retry later.
        if (!App.isNetworkConnected()) {
            Timber.d("no connection")
            this.fetchState.postValue(FetchState.NoConnection())
            return
        }
        launchInScope {
            // With no stored account, the coroutine ends without posting anything, so fetchState
            // keeps its earlier value.
            val account = DataRepository.findAccount() ?: return@launchInScope
            val userId = account.userId
            fetchState.postValue(FetchState.Loading())
            val respond = PageWithItemsLoader(userId, pageType, channel, AppPrefs.getLang(), 0, 150, 0).getPageWithItems()
            // The fetch only refreshes repository data. New content reaches the UI through the
            // observed LiveData chain, not through this result.
            fetchState.postValue(if (respond.isSuccess) FetchState.Success() else FetchState.Error(respond.message, respond.errorsAsString))
        }
    }

    private fun updateSeen(pageId: Long, title: String) {
        launchInScopeIo {
            ContentRepository.savePageSeen(PageSeen(pageId, pageType, title))
        }
    }

    fun retry() {
        fetchPage()
    }

    /**
     * Stores the visit under this page's id. The observed visited items then change, and the map
     * is rebuilt with the next unvisited item as the current level.
     */
    fun saveVisitedItem(itemId: Long) {
        launchInScopeIo {
            ContentRepository.saveVisitedItem(GameMapVisitedItem(channel, itemId))
        }
    }

    fun observeGameMapPics(owner: LifecycleOwner, command: (List<Drawable>) -> Unit) {
        this.picsLive.observe(owner, command)
    }

    fun observeGameMapItems(owner: LifecycleOwner, command: (List<GameMapItem>) -> Unit) {
        this.gameMapItemsLive.observe(owner, command)
    }

    fun observeMediaGuides(owner: LifecycleOwner, command: (List<MediaGuide>) -> Unit) {
        observeFlow(this.pageChanges, owner, command)
    }

    fun observePage(owner: LifecycleOwner, command: (Page?) -> Unit) {
        this.pageLive.observe(owner, command)
    }

    fun observePageElement(owner: LifecycleOwner, command: (PageElement?) -> Unit) {
        this.elementLive.observe(owner, command)
    }

    fun observeFetchState(owner: LifecycleOwner, command: (FetchState) -> Unit) {
        this.fetchState.observe(owner, command)
    }

    companion object {

        /**
         * Obtains or creates the GameMapLevelViewModel.
         */
        fun obtain(
            activity: FragmentActivity,
            pageId: Long,
            pageTitle: String?,
            gameMapLevelItemViewFactory: (PageConfig, PageItemSize) -> GameMapLevelItemUI
        ): GameMapLevelViewModel {
            // The factory lambda builds the view model through create, which turns a null
            // pageTitle into an empty string.
            val factory = ViewModelFactory { create(pageId, pageTitle, gameMapLevelItemViewFactory) }
            return getViewModel(activity, GameMapLevelViewModel::class, factory)
        }

        /**
         * Creates the GameMapLevelViewModel.
         */
        private fun create(
            pageId: Long,
            pageTitle: String?,
            gameMapLevelItemViewFactory: (PageConfig, PageItemSize) -> GameMapLevelItemUI
        ): GameMapLevelViewModel {
            return GameMapLevelViewModel(pageId, pageTitle ?: "", gameMapLevelItemViewFactory)
        }
    }

    override fun onCleared() {
        // Undoes the observeForever from init so the page chain stops being observed.
        this.pageLive.removeObserver(this.onPageUpdated)
        // Logs the last page recorded by onPageUpdated, using the same title fallback as when it
        // was opened.
        this.currentPage?.let {
            val title = it.header?.title ?: this.pageTitle
            UserActivityTracker.logEntity(5, title, it.id)
        }
        super.onCleared()
    }

    // Passes a list on only the first time or when it differs from the last one passed
    private class ListChangeObserver(private val live: MediatorLiveData<List<Drawable>>) : Observer<List<Drawable>> {
        /**
         * lastValue starts empty, and initialized makes sure the very first value is passed on
         * even when it is an empty list.
         */
        private var initialized: Boolean = false
        private var lastValue: List<Drawable> = emptyList()

        override fun onChanged(value: List<Drawable>) {
            val isInitialized = this.initialized
            if (!isInitialized) {
                this.initialized = true
            }
            // After the first value, a list is dropped when differsFrom reports no difference from
            // the last one passed on.
            if (isInitialized && !value.differsFrom(this.lastValue)) {
                return
            }
            this.lastValue = value
            this.live.postValue(value)
        }
    }
}
