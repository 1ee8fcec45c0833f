/*
 * Drives a paged page screen by chaining LiveData switchMaps: the page id set by a subclass feeds
 * the loading flag, then the account, then the stored Page, and each new combination builds a
 * fresh Pager. The subclass post-processes each PagingData that Pager emits before observers
 * receive it. Subclasses supply the paging source, an optional remote loader wrapped in PageWriter
 * and loadPageData, and nothing is emitted until setPageId is called. The same page id subscribes
 * a messaging topic and observes the stored Page, whose visits are recorded as it is observed.
 * Shared state is position, the loading flag and the scope of the current pager, which is replaced
 * on every rebuild.
 */
package app.viewmodel

import com.norletor.mahak.model.PageWithElements
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.book.PageWriter
import app.data.AppPrefsObject as AppPrefs
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemData
import com.norletor.mahak.model.PageSeen
import com.norletor.mahak.model.UserAccount
import com.google.firebase.messaging.FirebaseMessaging
import timber.log.Timber

/**
 * Registers itself as a shared-preferences listener at construction and unregisters in onCleared,
 * so the two must stay paired.
 */
abstract class PageViewModel(
    app: App,
    val pageType: Int
) : AndroidViewModel(app), SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        /**
         * With the default size the pager config works out to a prefetch distance of 15 and an
         * initial load of 90 items.
         */
        protected const val PAGE_SIZE = 30
    }

    /**
     * Read when a Pager is built as its initialKey and again by each new paging source; assigning
     * it alone rebuilds nothing.
     */
    open var position: Int = 0

    /**
     * Only its emissions matter, not the value: each assignment, even of the same true, makes the
     * switchMap in switchOnLoaded rebuild the account, page and pager stages below it.
     */
    private val loading = MutableLiveData(true)
    private val accountLive = DataRepository.accountLiveData
    /**
     * Built on first read of pagerFlow, normally the first observePager call, so the pager config
     * uses whatever pageSize returns at that moment.
     */
    private val pageLazy = lazy { buildPagerFlow() }

    /**
     * Holds the cachedIn cache of the current pager; it is cancelled and replaced each time
     * switchOnPageChanged builds a new pager.
     */
    private var pagerScope: CoroutineScope? = null

    /**
     * Reads 0 until a subclass calls setPageId.
     */
    val pageId: Long
        get() = pageIdLive.value ?: 0

    private val pageIdLive = MutableLiveData<Long>()

    /**
     * Subclasses override this to change the page size and the prefetch and initial-load sizes
     * derived from it.
     */
    protected open val pageSize: Int
        get() {
            return PAGE_SIZE
        }

    private val prefs = app.getSharedPreferences("Yadovin", Context.MODE_PRIVATE)

    init {
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    //region live data

    protected val userDataLive: LiveData<UserData?> = accountLive.switchMap {
        //Ensures that data stream is updated when either account or userData are changed
        DataRepository.getAccountLiveDataById(account?.userId ?: 0)
    }

    //endregion

    private val userAccountLive: LiveData<UserAccount?> = userAccountFlow()

    private val pageLive: LiveData<Page?> = pageLiveFlow()

    private val pagerFlow: LiveData<PagingData<Any>>
        get() {
            return pageLazy.value
        }

    //region properties

    val account: Account?
        get() {
            return accountLive.value
        }

    val userData: UserData?
        get() {
            return userDataLive.value
        }

    //endregion

    //region observers

    fun markLoading() {
        // Uses setValue, so it must be called on the main thread.
        loading.value = true
    }

    protected fun setPageId(pageId: Long) {
        pageIdLive.value = pageId
    }

    /**
     * Position is set before the loading emission because the rebuild it triggers reads position
     * for the new Pager's initial key.
     */
    fun setPositionAndRefresh(position: Int) {
        this.position = position
        markLoading()
    }

    fun observePage(owner: LifecycleOwner, command: (page: Page?) -> Unit) {
        // Observing also starts the topic subscription in subscribePageTopic and records each
        // titled page as seen.
        pageLive.observe(owner) { page ->
            notifyPageChanged(command, page)
        }
    }

    fun observePager(owner: LifecycleOwner, command: (data: PagingData<Any>) -> Unit) {
        // The first call builds the whole pager chain through pageLazy.
        pagerFlow.observe(owner, command)
    }

    override fun onCleared() {
        prefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // A language change is only logged here; the pager picks up the new language only when an
        // upstream stage re-emits.
        if (key == "lang") {
            Timber.d("on prefs lang changed")
        }
    }

    //endregion

    //region helpers

    protected open fun addFooterAndHeader(
        conf: PageConfig,
        minimumSize: Int,
        maximumSize: Int,
        items: MutableList<Any>
    ) {
        // Empty lists get neither footer nor header. Example with minimumSize 5 and maximumSize
        // 30: 3 items add a Footer at the end, and then a Header is inserted at 0, giving 5 items.
        // With 20 items, no Footer is added.
        if (items.isNotEmpty()) {
            if(conf.hasElementAllItem()) {
                if (items.size < minimumSize || items.size > maximumSize) {
                    items.add(PageItemData.Footer())
                }
            }

            if (conf.showHeaderItem) {
                items.add(0, PageItemData.Header())
            }
        }
    }

    //endregion

    //region actions

    fun toggleBookmark(
        itemId: Long,
        parentId: Long,
        bookmarkConf: PageItem.BookmarkConf,
        callback: (respond: Respond<PageItem.BookmarkConf>) -> Unit
    ) {
        // Calls the remote vote first, updates the cached item only on success, then reports the
        // response on the main thread.
        launchInLifecycleScope {
            var respond: Respond<PageItem.BookmarkConf>

            // The page id is captured once, so a later setPageId does not affect which cached item
            // is updated.
            val pageId = this@PageViewModel.pageId

            val repository = ContentRepository

            respond =
                MahakApi.getCampaignVote(bookmarkConf.cid, bookmarkConf.secid)

            val result = respond.data
            // A failed response or one without data skips the database entirely, but the callback
            // still runs.
            if (respond.isSuccess && result != null) {
                val lang = AppPrefs.lang

                //Update database if available page item exist
                val item = repository.queryWorks(
                    pageType,
                    pageId,
                    itemId,
                    parentId,
                    lang
                )

                // A null item means the page item is not cached, and nothing is written.
                if(item != null) {
                    val conf = item.bookmarkConfs

                    if(conf != null) {
                        (conf as List<PageItem.BookmarkConf>).toMutableList()
                            .also { list ->
                                val indexOfBookmark = list.indexOf(bookmarkConf)
                                // indexOf relies on equality, so the passed bookmarkConf must
                                // equal a stored entry; otherwise the item is left unchanged.
                                if (indexOfBookmark > -1) {
                                    list[indexOfBookmark] = result
                                    item.bookmarkConfs = list

                                    // The save and the deletions run together inside
                                    // runInDatabase.
                                    repository.runInDatabase {
                                        repository.savePageItem(item)

                                        // When the result is no longer bookmarked, the cached
                                        // pages of both learning review types for that cid in the
                                        // current language are removed.
                                        if (result.isBookmarked == 0) {
                                            //Delete all cached page items of learning page type
                                            repository.apply {
                                                deleteByLang(
                                                    Page.Type.LEARNING_REVIEW,
                                                    result.cid,
                                                    lang
                                                )

                                                deleteByLang(
                                                    Page.Type.LEARNING_REVIEW2,
                                                    result.cid,
                                                    lang
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                    }
                }
            }

            // The callback runs on the main thread whatever the outcome, including failed
            // responses.
            withMainContext {
                callback(respond)
            }
        }
    }

    //endregion

    protected open fun defaultPageConfig(position: Int) : PageConfig {
        // Position 1 gets the slide layout, and every other position gets the rail layout.
        return if(position == 1) {
            PageConfig.DEFAULT_SLIDE
        } else {
            PageConfig.DEFAULT_RAIL
        }
    }

    protected abstract fun createPagingSource(
        pageId: Long,
        lang: String,
        position: Int
    ): PagingSource<Int, Any>

    /**
     * Returning null builds the Pager without a remote mediator, so data comes only from the
     * paging source.
     */
    protected abstract fun createPageItemSource(pageId: Long): (suspend (Int, Int) -> Respond<out PageWithElements?>)?

    protected abstract suspend fun loadPageData(
        page: Page?,
        data: PagingData<Any>
    ): PagingData<Any>

    //region transformations

    private fun buildPagerFlow(): LiveData<PagingData<Any>> {
        // Uses integer division: a pageSize of 5 gives a prefetch distance of 2 and an initial
        // load of 15.
        val pagerConfig = PagingConfig(
            pageSize = pageSize,
            prefetchDistance = (pageSize / 2),
            initialLoadSize = pageSize * 3
        )

        // distinctUntilChanged keeps a repeated setPageId with the same id from rebuilding the
        // pager.
        return pageIdLive
            .distinctUntilChanged()
            .switchMap {
                switchOnLoaded(it, pagerConfig)
            }
    }

    private fun switchOnLoaded(
        pageId: Long,
        pagerConfig: PagingConfig
    ): LiveData<PagingData<Any>> {
        // Each loading emission replaces the whole downstream chain for this page id.
        return loading.switchMap {
            switchOnAccountLoaded(pageId, pagerConfig, it)
        }
    }

    private fun switchOnAccountLoaded(
        pageId: Long,
        pagerConfig: PagingConfig,
        it: Boolean
    ): LiveData<PagingData<Any>> {
        // The account stage re-emits only for an account that differs from the previous one.
        return accountLive
            .distinctUntilChanged()
            .switchMap { account ->
                switchOnAccountChanged(pageId, pagerConfig, account)
            }
    }

    private fun switchOnAccountChanged(
        pageId: Long,
        pagerConfig: PagingConfig,
        account: Account?
    ): LiveData<PagingData<Any>> {
        Timber.d("on changed account with userId:${account?.userId}")

        // With no account, the user id is 0. The language is read once here, so it stays fixed for
        // pagers built under this account emission.
        val userId = account?.userId ?: 0
        val lang = AppPrefs.lang

        // Each distinct Page builds a new Pager, and that page is what PagerFlow passes to
        // loadPageData.
        return pageLive
            .distinctUntilChanged()
            .switchMap { page ->
                switchOnPageChanged(pageId, lang, pagerConfig, userId, page)
            }
    }

    @OptIn(androidx.paging.ExperimentalPagingApi::class)
    private fun switchOnPageChanged(
        pageId: Long,
        lang: String,
        pagerConfig: PagingConfig,
        userId: Long,
        page: Page?
    ): LiveData<PagingData<Any>> {
        Timber.d("on changed page:${page?.header?.title}")

        Timber.d(
            "creating pager. pageId:${pageId}, pageType:${pageType}, lang:$lang, start position:$position"
        )

        val pager = Pager(
            config = pagerConfig,
            initialKey = position,
            remoteMediator = createPageItemSource(pageId)?.let {
                // PageWriter receives the user, page type, page id, language and the subclass
                // loader, and acts as the remote mediator.
                PageWriter(
                    userId,
                    pageType,
                    pageId,
                    lang,
                    it
                )
            },
            pagingSourceFactory = {
                pagerForPage(pageId, lang)
            }
        ).flow

        // Every PagingData goes through loadPageData with the page captured here.
        // cachedIn(scope) keeps loaded pages for new observers until this pager is replaced or
        // the view model is cleared.
        pagerScope?.cancel()
        // The SupervisorJob is a child of the view model's job, so clearing the view model cancels
        // it, while cancelling this scope leaves viewModelScope running.
        val scope = CoroutineScope(viewModelScope.coroutineContext + SupervisorJob(viewModelScope.coroutineContext[Job]))
        pagerScope = scope
        // Every PagingData goes through loadPageData before the distinct filter and the cache, so
        // cached pages are already post-processed.
        return PagerFlow(pager, this, page)
            .distinctUntilChanged()
            .cachedIn(scope)
            .asLiveData()
    }

    private fun pagerForPage(
        pageId: Long,
        lang: String
    ): PagingSource<Int, Any> {
        // This runs on every invalidation, so a new paging source starts from the current
        // position, not the one from when the Pager was built.
        return createPagingSource(pageId, lang, position)
    }

    //endregion

    //region Flows

    private fun userAccountFlow(): LiveData<UserAccount?> {
        return userDataLive.map {
            buildUserAccount(it)
        }
    }

    private fun buildUserAccount(userData: UserData?): UserAccount? {
        return if (userData != null) {
            // Uses the account value at the time userData emits; without an account, the result is
            // null even when user data is present.
            accountLive.value?.let {
                UserAccount.fromUserData(
                    it,
                    userData
                )
            }
        } else {
            null
        }
    }

    private fun pageLiveFlow(): LiveData<Page?> {
        // pageIdLive is not deduplicated before this switchMap, so every setPageId call subscribes
        // the topic again.
        return pageIdLive.switchMap {
            subscribePageTopic(it)
        }.distinctUntilChanged()
    }

    private fun subscribePageTopic(pageId: Long): LiveData<Page?> {
        // The topic name is the fixed prefix followed by the decimal page id.
        val event = String.format("yadovin_page_%s", pageId)
        Timber.d("subscribing page topic: $event")

        FirebaseMessaging.getInstance().subscribeToTopic(event)

        // The Page is reloaded whenever user data changes, keyed by that user's id.
        return userDataLive.switchMap { userData ->
            loadPageForUser(pageId, userData)
        }
    }

    private fun loadPageForUser(
        pageId: Long,
        userData: UserData?
    ): LiveData<Page?> {
        // Falls back to user id 0 when there is no user data. The language is read each time user
        // data emits.
        return ContentRepository.observeByLang(
            userData?.userId ?: 0,
            AppPrefs.lang,
            pageType,
            pageId
        )
    }

    //endregion

    private fun notifyPageChanged(
        command: (page: Page?) -> Unit,
        page: Page?
    ) {
        // The observer gets the page first; pages without a header title are shown but not
        // recorded as seen.
        command(page)

        page?.let { currentPage ->
            currentPage.header?.title?.also {
                //record the page visit in database
                markPageSeen(currentPage.id, it)
            }
        }
    }

    private fun markPageSeen(pageId: Long, title: String) {
        // The write runs on the IO dispatcher so the main thread does not wait for the database.
        launchInLifecycleScopeIo {
            ContentRepository.savePageSeen(PageSeen(pageId, pageType, title))
        }
    }

    // Lets the view model post-process every PagingData emitted for the given page
    private class PagerFlow(
        private val source: Flow<PagingData<Any>>,
        private val viewModel: PageViewModel,
        private val page: Page?
    ) : Flow<PagingData<Any>> {
        /**
         * Each upstream emission suspends in loadPageData, and the next value is not collected
         * until the processed one has been emitted downstream.
         */
        override suspend fun collect(collector: FlowCollector<PagingData<Any>>) {
            source.collect(object : FlowCollector<PagingData<Any>> {
                override suspend fun emit(value: PagingData<Any>) {
                    collector.emit(viewModel.loadPageData(page, value))
                }
            })
        }
    }
}
