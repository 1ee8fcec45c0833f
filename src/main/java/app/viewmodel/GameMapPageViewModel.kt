/*
 * Builds the data behind a game map page and turns it into positioned item views. A chain of
 * switchMap stages runs from account to user data, then page, then the page's first element with
 * its resolved config, then that element's items, then the page's visited items, then map item
 * views; a side branch turns the element's config into background pictures. Construction registers
 * a connectivity observer, observes the page forever to record page views, and starts a network
 * fetch, which is repeated when connectivity returns after a NoConnection state. onCleared undoes
 * the registration and the observation, and screens read the results through the observe methods.
 */
package app.viewmodel

import app.database.migrations.DataRepository
import app.helpers.UserActivityTracker
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import com.norletor.mahak.R
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.db.*
import com.norletor.mahak.model.createGamemapPics
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.LayoutSize
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize
import com.norletor.mahak.model.PageSeen
import com.norletor.mahak.module.gamemap.GameMapItemUI
import app.data.NetworkMonitor as AppContext
import app.data.AppPrefsObject as AppSettings
import app.ui.extensions.observeFlow
import app.ui.extensions.launchInScopeIo
import app.ui.extensions.launchInScope
import app.ui.extensions.getViewModel
import app.ui.extensions.onMain
import androidx.lifecycle.asLiveData
import factory.ViewModelFactory
import app.gamemap.GameMapItem as MapItemView
import app.gamemap.GameMapVisitedItem as VisitedMapItem
import logging.Logger
import app.tools.NetworkMonitor as ConnectivityObserver
import app.model.ItemCoord as ItemPlacement
import app.sync.PageElementsSyncer
import extensions.hasChanges

/**
 * ViewModel of a game map page: loads the page, its first element with its config
 * and items, and lays the items out on the map.
 */
class GameMapPageViewModel(
	val pageId: Long,
	val pageTitle: String,
	private val gameMapItemViewFactory: (PageConfig, PageItemSize) -> GameMapItemUI
) : AndroidViewModel(AppContext.application()) {

	companion object {
		/**
		 * Creates or reuses the view model scoped to the fragment; a null title becomes an empty
		 * string.
		 */
		fun getForFragment(
			fragment: Fragment,
			pageId: Long,
			pageTitle: String?,
			gameMapItemViewFactory: (PageConfig, PageItemSize) -> GameMapItemUI
		): GameMapPageViewModel {
			val factory = ViewModelFactory {
				GameMapPageViewModel(pageId, pageTitle ?: "", gameMapItemViewFactory)
			}
			return getViewModel(fragment, GameMapPageViewModel::class, factory)
		}

		/**
		 * Same as getForFragment, but the view model is scoped to the activity, so fragments of
		 * that activity can share it.
		 */
		fun getForActivity(
			activity: FragmentActivity,
			pageId: Long,
			pageTitle: String?,
			gameMapItemViewFactory: (PageConfig, PageItemSize) -> GameMapItemUI
		): GameMapPageViewModel {
			val factory = ViewModelFactory {
				GameMapPageViewModel(pageId, pageTitle ?: "", gameMapItemViewFactory)
			}
			return getViewModel(activity, GameMapPageViewModel::class, factory)
		}
	}

	/**
	 * Stays 0 in this class and is passed to every repository query and to each PageSeen record.
	 */
	private var tabId = 0

	/**
	 * Last page handled by onPageChanged; it is used to skip repeated emissions of an equal page
	 * and to log the page again in onCleared.
	 */
	private var currentPage: Page? = null

	private val liveAccount = DataRepository.observeAccount()
	/**
	 * Starts as Idle; fetchPage moves it to NoConnection, Loading, Success or Error.
	 */
	private val liveFetchState: MutableLiveData<FetchState> = MutableLiveData(FetchState.Idle())
	val connectivityObserver = ConnectivityObserver()

	private val _onNetworkAvailable: (Boolean) -> Unit = { isAvailable ->
		onConnectivityChanged(isAvailable)
	}

	/**
	 * Kept in a field so that onCleared can remove the same observer instance that init added with
	 * observeForever.
	 */
	private val _onPageChanged: (Page?) -> Unit = { page ->
		this.onPageChanged(page)
	}

	/**
	 * Kotlin runs init blocks and property initializers in textual order, so the observer is
	 * registered before any LiveData below is created.
	 */
	init {
		connectivityObserver.register()
	}

	/**
	 * Each create function reads the field declared above it, so these lines must keep their
	 * order; moving one up would make it read a field that is still null during construction.
	 */
	private val liveUserData = createUserLive()
	private val livePage = createPageLive()
	private val liveElement = createElementLive()
	private val livePictures = createPicturesLive()
	private val livePageItems = createPageItemsLive()
	private val liveUserVisitedItems = createVisitedLive()
	private val liveMapItems = createMapItemsLive()
	/**
	 * The language is read once here, so a later language change does not alter this flow.
	 */
	private val pageChanges = ContentRepository.observeMediaGuides("page", AppSettings.getLang())

	val currentElement: PageElement? get() = liveElement.value
	val currentPageId: Long get() = pageId
	val currentPageTitle: String get() = pageTitle
	val userData: UserData? get() = liveUserData.value
	val account: Account? get() = liveAccount.value
	val adapterFactory: (PageConfig, PageItemSize) -> GameMapItemUI get() = gameMapItemViewFactory

	init {
		// observeForever is not tied to any lifecycle, so page-seen records are written even when
		// no screen is observing; onCleared removes it.
		livePage.observeForever(_onPageChanged)

		launchInScope {
			connectivityObserver.connectionState.collect { isAvailable ->
				onMain {
					_onNetworkAvailable(isAvailable)
				}
			}
		}

		// Initial data load
		fetchPage()
	}

	// Passes a list on only when it differs from the last one passed on
	private class DistinctItemsObserver(private val liveData: MediatorLiveData<List<Drawable>>) : Observer<List<Drawable>> {
		private var init = false
		private var oldValue: List<Drawable> = emptyList()
		override fun onChanged(value: List<Drawable>) {
			val wasInit = init
			if (!wasInit) {
				init = true
			}
			if (wasInit && !hasChanges(value, oldValue)) {
				return
			}
			oldValue = value
			liveData.postValue(value)
		}
	}

	/**
	 * Each new account value swaps in a fresh user-data source and drops the previous one.
	 */
	private fun createUserLive() = liveAccount.switchMap { loadAccountData(it) }
	private fun createPageLive() = liveUserData.switchMap { loadAccountPages(it) }.distinctUntilChanged()
	/**
	 * Each stage filters out equal values before switchMap, so an equal upstream value does not
	 * restart the stages below, and a new value cancels the previous inner source.
	 */
	private fun createElementLive() = livePage.distinctUntilChanged().switchMap { loadPageElements(it) }
	private fun createPageItemsLive() = liveElement.distinctUntilChanged().switchMap { loadItemsForElement(it) }
	private fun createVisitedLive() = livePageItems.distinctUntilChanged().switchMap { pageItems -> loadPageItems(pageItems) }
	private fun createMapItemsLive() = liveUserVisitedItems.distinctUntilChanged().switchMap { buildMapItemsLive(it) }

	/**
	 * loadPictures always returns the same mediator, and switchMap keeps its source when handed
	 * the same LiveData, so observers stay attached while each element pushes a new list through
	 * source and DistinctItemsObserver.
	 */
	private fun createPicturesLive(): LiveData<List<Drawable>> {
		val pictures = MediatorLiveData<List<Drawable>>()
		val source = MutableLiveData<List<Drawable>>()
		pictures.addSource(source, DistinctItemsObserver(pictures))
		return liveElement.distinctUntilChanged().switchMap { element -> loadPictures(pictures, source, element) }
	}

	/**
	 * The argument is ignored: the user id comes from the account LiveData's value at the time of
	 * emission, and 0 is used when there is no account.
	 */
	@Suppress("UNUSED_PARAMETER")
	private fun loadAccountData(changedAccount: Account?) =
		DataRepository.observeUser(account?.userId ?: 0L).asLiveData()

	/**
	 * Only the user id is taken from the data, with 0 when it is null; tab, page and language
	 * complete the query.
	 */
	private fun loadAccountPages(data: UserData?) = run {
		Logger.info("on changed account with userId:${data?.userId}")

		ContentRepository.observePage(data?.userId ?: 0L, AppSettings.getLang(), tabId, pageId)
	}

	/**
	 * The page object is only logged; the elements query depends on the tab, page id and language,
	 * so each new page value re-subscribes to the same query.
	 */
	private fun loadPageElements(page: Page?) = run {
		Logger.info("on changed page:${page?.header?.title}")

		ContentRepository.observePageElements(tabId, pageId, AppSettings.getLang(), 1, 0)
			.switchMap { elements -> loadFirstElement(elements) }
	}

	/**
	 * With an empty list, the returned LiveData never emits, so liveElement and all later stages
	 * keep their previous value. If the config has tabletTypeView above 0, the config with that id
	 * replaces it; for example configId 7 with tabletTypeView 12 gives the element config 12. The
	 * resolved config is written onto the element object itself.
	 */
	private fun loadFirstElement(elements: List<PageElement>): LiveData<PageElement?> {
		val liveData = MutableLiveData<PageElement?>()
		launchInScope {
			val element = elements.firstOrNull() ?: return@launchInScope
			var config = ContentRepository.getPageConfig(element.configId)
			// a tablet layout config replaces the element's own config
			if (config != null && config.tabletTypeView > 0L) {
				config = ContentRepository.getPageConfig(config.tabletTypeView)
			}
			element.pageConfig = config
			liveData.postValue(element)
		}
		return liveData
	}

	/**
	 * A null element or a missing config posts an empty list, so the pictures observer is cleared
	 * rather than left stale.
	 */
	private fun loadPictures(
		pictures: MediatorLiveData<List<Drawable>>,
		source: MutableLiveData<List<Drawable>>,
		element: PageElement?
	): LiveData<List<Drawable>> {
		launchInScope {
			val pageConfig = element?.pageConfig
			if (pageConfig != null) {
				source.postValue(PageConfig.createGamemapPics(pageConfig) ?: emptyList())
			} else {
				source.postValue(emptyList())
			}
		}
		return pictures
	}

	/**
	 * A null element still yields a LiveData that emits an empty list, so the visited and map
	 * stages run and produce an empty map.
	 */
	private fun loadItemsForElement(element: PageElement?) = element?.let {
		ContentRepository.observePageItems(tabId, pageId, it.id, AppSettings.getLang(), 100, 0)
	} ?: run {
		Logger.info("page element is null so can not load items")
		MutableLiveData<List<PageItem>>().apply {
			postValue(emptyList())
		}
	}

	/**
	 * The items are only logged; the visited query depends on pageId alone and is re-subscribed
	 * for each new items list.
	 */
	private fun loadPageItems(pageItems: List<PageItem>) = run {
		Logger.info("page items size:${pageItems.size}")

		ContentRepository.observeVisitedItems(pageId)
	}

	/**
	 * Only the first visited item is treated as the last visited one; the list is posted later
	 * from the coroutine.
	 */
	private fun buildMapItemsLive(visitedItems: List<VisitedMapItem>): LiveData<List<MapItemView>> {
		val liveData = MutableLiveData<List<MapItemView>>()
		launchInScope {
			val items = buildItems(visitedItems.firstOrNull())
			liveData.postValue(items)
		}
		return liveData
	}

	/**
	 * Builds the map views of the page items, each placed at its coordinate from the element's config.
	 */
	private suspend fun buildItems(lastVisited: VisitedMapItem?): List<MapItemView> {
		Logger.info("last visited item id:${lastVisited?.itemId}")

		val listOfItems = ArrayList<MapItemView>()
		// Items and the element are read from the current LiveData values, not passed in, so a
		// missing piece at call time gives an empty list.
		val pageItems = livePageItems.value ?: return listOfItems
		val element = currentElement ?: return listOfItems
		val pageConfig = element.pageConfig ?: return listOfItems
		val itemsCoord = pageConfig.itemsCoord ?: return listOfItems

		Logger.info("media width:${pageConfig.iMediaWidth}, height:${pageConfig.iMediaHeight}")
		Logger.info("page item size:${pageItems.size} item coords size:${itemsCoord.size}")
		// This changes iMediaPosition on the config object that currentElement also holds, before
		// any view is built.
		pageConfig.iMediaPosition = 4

		var lastVisitedId = 0L
		var index = 0
		for (item in pageItems) {
			// Items and coordinates are paired by position, and the loop stops at the shorter
			// list; for example, 5 items with 3 coordinates give 3 views.
			val coord = itemsCoord.getOrNull(index) ?: break
			val itemView = buildItemView(
				index = index,
				item = item,
				lastVisitedId = lastVisitedId,
				onLastVisitedIdChange = { lastVisitedId = it },
				config = pageConfig,
				coord = coord,
				lastVisited = lastVisited
			)
			listOfItems.add(index, itemView)
			index++
		}

		return listOfItems
	}

	private fun onPageChanged(page: Page?) {
		// Equality is checked with equals, so a re-emitted equal page is not recorded again. A
		// null page only resets currentPage.
		if (currentPage != page) {
			// update page seen date in list (for catalog page list)
			page?.run {
				val title = header?.title ?: pageTitle
				savePageSeen(id, title)
				UserActivityTracker.logEntityViewDeferred(5, title, id)
			}

			// update current page
			currentPage = page
		}
	}

	private fun savePageSeen(pageId: Long, pageTitle: String) {
		launchInScopeIo {
			val pageSeen = PageSeen(pageId, tabId, pageTitle)
			ContentRepository.savePageSeen(pageSeen)
		}
	}

	/**
	 * A new fetch starts only when the connection comes back after a NoConnection state; an Error
	 * state is not retried here.
	 */
	private fun onConnectivityChanged(isAvailable: Boolean) {
		if (isAvailable && liveFetchState.value is FetchState.NoConnection) {
			fetchPage()
		}
	}

	/**
	 * Connectivity is checked synchronously before launching. With no stored account, the
	 * coroutine returns without posting anything, so the state keeps its previous value, such as
	 * Idle.
	 */
	private fun fetchPage() {
		if (!AppContext.isNetworkConnected()) {
			Logger.info("no connection")
			liveFetchState.postValue(FetchState.NoConnection())
			return
		}

		launchInScope {
			val userId = DataRepository.findAccount()?.userId ?: return@launchInScope

			liveFetchState.postValue(FetchState.Loading())

			val respond = PageElementsSyncer(userId, currentPageId).getPageWithElements()
			if (respond.isSuccess) {
				liveFetchState.postValue(FetchState.Success())
			} else {
				liveFetchState.postValue(FetchState.Error(respond.message, respond.errorsAsString))
			}
		}
	}

	/**
	 * Coordinate size wins over the config's media size. UI objects are created and bound inside
	 * onMain; the view itself is made later through the createView lambda.
	 */
	@Suppress("UNUSED_PARAMETER")
	private suspend fun buildItemView(
		index: Int,
		item: PageItem,
		lastVisitedId: Long,
		onLastVisitedIdChange: (Long) -> Unit,
		config: PageConfig,
		coord: ItemPlacement,
		lastVisited: VisitedMapItem?
	): MapItemView {
		val width = coord.width ?: config.iMediaWidth
		val height = coord.height ?: config.iMediaHeight

		// For the last visited game map level, the view is 1.8 times larger and shifted to stay
		// centred. For example, a 100×80 slot at (200,300) becomes 180×144 at (160,268).
		if (lastVisited != null && lastVisited.itemId == item.id) {
			val action = Action.mappedAction(item.action)
			if (action != null && action.first.toLongOrNull() == Action.GAME_MAP_LEVEL.id) {
				// the last visited level is drawn enlarged and centred on its slot
				val enlargedSize = LayoutSize((width * 1.8f).toInt(), (height * 1.8f).toInt())
				val normalSize = LayoutSize(width, height)
				val x = coord.x - (enlargedSize.width - width) / 2
				val y = coord.y - (enlargedSize.height - height) / 2
				return onMain {
					val ui = adapterFactory(config, PageItemSize(enlargedSize, normalSize))
					ui.pageElement = currentElement
					item.visibleStatus = 1
					ui.bind(item, index)
					ui.setGrayScale(false)
					ui.loadImage(R.drawable.last_visited_item_frame)
					MapItemView(item.id, { ui.createView() }, x, y, enlargedSize.width, enlargedSize.height, true)
				}
			}
		}

		val size = LayoutSize(width, height)
		val x = coord.x
		val y = coord.y
		// Other items keep their slot size and use image resource 0 instead of the frame drawable;
		// the last flag is false.
		return onMain {
			val ui = adapterFactory(config, PageItemSize(size, size))
			ui.pageElement = currentElement
			item.visibleStatus = 1
			ui.bind(item, index)
			ui.setGrayScale(false)
			ui.loadImage(0)
			MapItemView(item.id, { ui.createView() }, x, y, size.width, size.height, false)
		}
	}

	/**
	 * This undoes the work done in init. The final log uses the same code 5 as the deferred log in
	 * onPageChanged.
	 */
	override fun onCleared() {
		connectivityObserver.unregister()
		livePage.removeObserver(_onPageChanged)

		val page = currentPage
		if (page != null) {
			val title = page.header?.title ?: pageTitle
			UserActivityTracker.logEntity(5, title, page.id)
		}
		super.onCleared()
	}

	/**
	 * These observers are bound to the owner's lifecycle, unlike the forever observer on livePage.
	 */
	fun observeMapPictures(owner: LifecycleOwner, command: (List<Drawable>) -> Unit) {
		livePictures.observe(owner, command)
	}

	fun observeMapItems(owner: LifecycleOwner, command: (List<MapItemView>) -> Unit) {
		liveMapItems.observe(owner, command)
	}

	fun observePageChanges(owner: LifecycleOwner, command: (List<MediaGuide>) -> Unit) {
		observeFlow(pageChanges, owner, command)
	}

	fun observePage(owner: LifecycleOwner, command: (Page?) -> Unit) {
		livePage.observe(owner, command)
	}

	fun observeElement(owner: LifecycleOwner, command: (PageElement?) -> Unit) {
		liveElement.observe(owner, command)
	}

	fun observeFetchState(owner: LifecycleOwner, command: (FetchState) -> Unit) {
		liveFetchState.observe(owner, command)
	}

	/**
	 * reload and refresh both just start fetchPage again.
	 */
	fun reload() = fetchPage()

	fun refresh() = fetchPage()

	/**
	 * Remembers a game map level as the last visited item of this page.
	 */
	fun openItems(item: PageItem) {
		// Only actions that map to GAME_MAP_LEVEL are saved, on the IO scope. buildMapItemsLive
		// treats the first entry of the visited-items list as the last visited item.
		launchInScopeIo {
			val action = Action.mappedAction(item.action)
			if (action != null && action.first.toLongOrNull() == Action.GAME_MAP_LEVEL.id) {
				VisitedMapItem(currentPageId, item.id).let {
					ContentRepository.saveVisitedItem(it)
				}
			}
		}
	}
}
