/*
 * Turns the signed-in account into a chain of live values: account, then user data, then the page
 * in the current language, then that page's first element with its display config, then a paged
 * list of the element's items. Each stage is a switchMap over the one before it, so an upstream
 * change rebuilds everything below it. The paging stage is also rebuilt whenever the loading flag
 * is set, which setStartPosition does after storing a new offset. Screens subscribe through the
 * observe methods, and observing the page also records it as seen. toggleBookmark sends a vote to
 * the remote API, stores the returned bookmark state on the item, and reports the response on the
 * main thread.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.map
import app.book.ElementItemsFetcher
import app.data.AppPrefsObject as AppPrefs
import app.database.migrations.DataRepository
import app.logging.Logger
import app.remote.MahakApi
import app.sync.PageWithItemsLoader
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemData
import com.norletor.mahak.model.PageSeen
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class PageWithItemsViewModel(app: App, val pageType: Int, val pageId: Long, val pageTitle: String) :
    AndroidViewModel(app) {

    /**
     * Offset handed both to the fetcher and to the Pager as its initial key; it changes only
     * through setStartPosition.
     */
    private var startPosition:Int = 0
    private val loading: MutableLiveData<Boolean> = MutableLiveData(true)
    private val accountLiveData: LiveData<Account?> = DataRepository.getAccountLiveData()
    private val pageSize = 20
    private var pagerScope: CoroutineScope? = null
    /**
     * These initializers run in declaration order and each build reads the field above it, so
     * moving one above its source would hand a null LiveData to switchMap.
     */
    private val userDataLiveData: LiveData<UserData?> = buildUserDataLiveData()
    private val pageLiveData: LiveData<Page?> = buildPageLiveData()
    private val elementLiveData: LiveData<PageElement?> = buildElementLiveData()
    private val pagingLiveData: LiveData<PagingData<PageItemData>> = buildPagingLiveData()

    val account: Account? get() = accountLiveData.value
    val userData: UserData? get() = userDataLiveData.value

    private fun createPagingSource(element: PageElement, lang: String): PagingSource<Int, PageItemData> {
        return createSource(pageId, element, lang,startPosition)
    }

    /**
     * With no account the fetcher gets userId 0.
     */
    private fun createSource(pageId: Long, element: PageElement, lang:String, startPosition: Int):
            PagingSource<Int, PageItemData> {
        @Suppress("UNCHECKED_CAST")
        return ElementItemsFetcher(account?.userId?:0, pageType, pageId, lang, element.elementId, startPosition) as PagingSource<Int, PageItemData>
    }

    /**
     * One shared elementData is returned for every page emission, and each emission starts a
     * coroutine that posts into it. The coroutine reads the stored element first and fetches it
     * remotely only when nothing is stored and an account exists. distinctUntilChanged drops
     * repeats of an equal element.
     */
    private fun buildElementLiveData(): LiveData<PageElement?> {
        val elementData= MutableLiveData<PageElement?>()
        return pageLiveData.switchMap { page->
            Logger.log("on changed page:${page}")
            launchInLifecycleScope {
                val entries = ContentRepository.queryFeedPage(pageType, pageId, AppPrefs.lang, 1,0)
                var element = entries.firstOrNull()
                if (entries.isEmpty()) {
                    Logger.log("element not exists so fetching element")
                    element= account?.run {
                        PageWithItemsLoader(
                            userId, pageType, pageId, AppPrefs.lang, startPosition,
                            5,0
                        )
                    }?.getPageWithItems()?.data?.body?.firstOrNull()?.toPageElement()
                }

                // Posting null makes createPager emit empty paging data instead of leaving the
                // list in its previous state.
                if (element == null) {
                    elementData.postValue(null)
                    return@launchInLifecycleScope
                }
                Logger.log("loaded element:${element.title} with config id:${element.configId}")
                var config = ContentRepository.getEntries(element.configId)
                if (config != null) {
                    // When the config names a tablet view, e.g. tabletTypeView 7, the config is
                    // replaced by entry 7; if that lookup returns null, DEFAULT_ITEM is used
                    // below.
                    config.tabletTypeView.takeIf { it > 0 }?.let { tabletTypeView ->
                        config= ContentRepository.getEntries(tabletTypeView)
                    }
                }
                element.pageConfig = config ?: PageConfig.DEFAULT_ITEM
                elementData.postValue(element)
            }

            return@switchMap elementData
        }.distinctUntilChanged()
    }

    private fun buildUserDataLiveData(): LiveData<UserData?> {

        // The lambda ignores its argument, and loadUserData reads the account through the getter,
        // which by now holds the value just emitted.
        return accountLiveData.switchMap { account: Account? ->
            return@switchMap loadUserData()
        }.distinctUntilChanged()
    }

    private fun loadUserData(): LiveData<UserData?> {
        return DataRepository.getAccountLiveDataById(account?.userId ?: 0)
    }

    private fun buildPageLiveData(): LiveData<Page?> {

        // Runs on every user-data emission, so the topic subscription is repeated each time.
        // Without user data the page is observed for userId 0.
        return userDataLiveData.switchMap { userData: UserData? ->

            val userId = userData?.userId ?: 0L
            Logger.log("on changed account with userId:$userId")

            val topic = "yadovin_page_%s".format(pageId)
            Logger.log("subscribing page topic: $topic")
            FirebaseMessaging.getInstance().subscribeToTopic(topic)

            return@switchMap ContentRepository.observeByLang(
                userId,
                AppPrefs.lang, pageType, pageId
            )

        }.distinctUntilChanged()
    }

    private fun buildPagingLiveData(): LiveData<PagingData<PageItemData>> {
        // With pageSize 20 this is loads of 20, a prefetch distance of 10, and a first load of 60.
        val pagingConfig = PagingConfig(
            pageSize,
            pageSize/2,
            initialLoadSize = pageSize*3
        )

        // loading starts as true, so the chain is built at once. Each later set dispatches even
        // the same true value, and because buildPagingForElement returns a new LiveData, switchMap
        // replaces the old pager.
        return loading.switchMap{//when loading retried the paging should restart
            buildPagingForElement(pagingConfig, it)
        }
    }

    private fun buildPagingForElement(
        pagingConfig: PagingConfig,
        @Suppress("UNUSED_PARAMETER") loading:Boolean
    ): LiveData<PagingData<PageItemData>> {
        return elementLiveData.distinctUntilChanged().switchMap { element ->
            return@switchMap createPager(pagingConfig, element)
        }
    }

    private fun createPager(
        pagingConfig: PagingConfig,
        element: PageElement?
    ): LiveData<PagingData<PageItemData>> {
        // A null element gives a single empty PagingData, so observers clear their list.
        if (element == null) {
            Logger.log("page element is null so can not create pager")
            return MutableLiveData<PagingData<PageItemData>>().apply {
                value = PagingData.empty()
            }
        }
        val lang = AppPrefs.lang

        Logger.log("creating pager. pageId:$pageId, pageType:$pageType, lang:$lang," +
                " start position:$startPosition")

        // Cancelling the old scope stops the previous pager's cached flow. The new scope's job is
        // a child of viewModelScope, so clearing the view model cancels it too.
        pagerScope?.cancel()
        val scope = CoroutineScope(viewModelScope.coroutineContext + SupervisorJob(viewModelScope.coroutineContext[Job]))
        pagerScope = scope
        // startPosition is the initial key. The source factory runs again on every invalidation
        // and reads the current offset each time.
        return Pager(pagingConfig,startPosition) {
            createPagingSource(element, lang)
        }.flow.map {
            // The title comes from whatever page is held when a page of data is mapped; before the
            // page arrives, items get an empty title.
            val page = pageLiveData.value
            it.applyPageTitle(page)
        }.distinctUntilChanged().cachedIn(scope).asLiveData()
    }

    private fun PagingData<PageItemData>.applyPageTitle(
        page: Page?
    ): PagingData<PageItemData> {
        // Sets the title on each item object in place and passes that same object on.
        return map {
            it.pageTitle = page?.header?.title ?: ""
            return@map it
        }
    }

    /**
     * The offset must be stored before markLoading, because the rebuilt pager reads it.
     * markLoading uses setValue, so this must be called on the main thread.
     */
    fun setStartPosition(position: Int) {
        startPosition = position
        markLoading()
    }

    private fun markLoading() {
        loading.value = true
    }

    private fun markSeen(pageId: Long, title: String) {
        launchInLifecycleScopeIo {
            ContentRepository.saveSeen(PageSeen(pageId, pageType, title))
        }
    }

    fun observePage(lifecycleOwner: LifecycleOwner, command: (Page?) -> Unit) {
        pageLiveData.observe(lifecycleOwner, CommandObserver<Page?> { page ->
            command(page)
            // The command always runs first; the seen record is saved only when both the page id
            // and its header title are non-null, otherwise the elvis returns early.
            markSeen(page?.id ?: return@CommandObserver, page.header?.title ?: return@CommandObserver)
        })
    }

    fun observePagingData(lifecycleOwner: LifecycleOwner, command: (PagingData<PageItemData>) -> Unit) {
        pagingLiveData.observe(lifecycleOwner, CommandObserver(command))
    }

    fun observeElement(lifecycleOwner: LifecycleOwner, command: (PageElement?) -> Unit) {
        elementLiveData.observe(lifecycleOwner, CommandObserver(command))
    }

    /**
     * The callback always receives the remote response, even when it failed or nothing was stored.
     * The stored item is updated only when the old config is found in its list by equality, and
     * the review-page deletion runs inside the same database block as the save.
     */
    fun toggleBookmark(
        refId: Long, sourceId: Long, bookmarkConf: PageItem.BookmarkConf,
        callback: (Respond<PageItem.BookmarkConf>) -> Unit
    ) {
        launchInLifecycleScope {
            val respond = MahakApi.getCampaignVote(bookmarkConf.cid, bookmarkConf.secid)
            if (respond.isSuccess) {
                val newBookmarkConf = respond.data
                if (newBookmarkConf != null) {
                    val language = AppPrefs.lang
                    val itemData =
                        ContentRepository.queryWorks(pageType, pageId, refId, sourceId, language)
                    val bookmarkConfs = itemData?.bookmarkConfs?.toMutableList()
                    if (itemData != null && bookmarkConfs != null) {
                        val index = bookmarkConfs.indexOf(bookmarkConf)
                        if (index > -1) {
                            bookmarkConfs[index] = newBookmarkConf
                            itemData.bookmarkConfs = bookmarkConfs
                            ContentRepository.runInDatabase {
                                ContentRepository.savePageItem(itemData)
                                if (newBookmarkConf.isBookmarked == 0) {
                                    // no longer bookmarked: drop it from both learning review pages
                                    ContentRepository.deleteByLang(
                                        Page.Type.LEARNING_REVIEW,
                                        newBookmarkConf.cid, language
                                    )
                                    ContentRepository.deleteByLang(
                                        Page.Type.LEARNING_REVIEW2,
                                        newBookmarkConf.cid, language
                                    )
                                }
                            }
                        }
                    }
                }
            }

            withMainContext {
                callback(respond)
            }
        }
    }

    /**
     * The cast lets a null value through to the function unchanged. Two observers are equal when
     * they wrap the same function object, so LiveData treats them as one observer.
     */
    @Suppress("UNCHECKED_CAST")
    private class CommandObserver<T>(
        private val function: (T) -> Unit,
    ) : Observer<T?> {
        override fun onChanged(t: T?) {
            function(t as T)
        }

        override fun equals(other: Any?): Boolean {
            if (other !is CommandObserver<*>) return false
            return function == other.function
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    companion object Factory{

        /**
         * A null title is replaced by an empty string when the view model is built.
         */
        fun get(activity: FragmentActivity, pageType: Int, pageId: Long, pageTitle: String?): PageWithItemsViewModel {
            val app = activity.application as App
            val factory = ProducerFactory {
                create(
                    app, pageType, pageId, pageTitle
                )
            }
            return activity.getViewModel(
                PageWithItemsViewModel::class, factory
            )
        }

        private fun create(
            app: App,
            pageType: Int,
            pageId: Long,
            pageTitle: String?,
        ): PageWithItemsViewModel {
            return PageWithItemsViewModel(
                app, pageType, pageId, pageTitle ?: ""
            )
        }
    }
}
