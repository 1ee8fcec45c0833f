/*
 * Supplies a contents screen with its paged items, title, account and user data as LiveData. Items
 * come from a chain of switchMaps: each refresh re-subscribes to the user, a non-null user
 * subscribes to the tab, and each tab value builds a new Pager. Each Pager's source depends on the
 * tab, and its cache lives in its own scope, which the next Pager cancels. For category sets, each
 * page generation gets the matching category as a header, and the title is posted. Instances are
 * made through the Factory's obtain.
 */
package app.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import app.book.ContentRelPagingSource
import app.book.DefaultPageSource
import app.book.UserDataPageSource
import app.contents.adapter.ContentsTab
import app.data.AppPrefsObject as AppPrefs
import app.database.migrations.DataRepository
import app.ui.extensions.getViewModel
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Category
import com.norletor.mahak.model.CategoryContent
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.model.Content
import androidx.paging.map
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.map

class ContentsViewModel(application: Application, private val groupId: Long?, private val subgroupId: Long?, private val categoryId: Long, val setType: String) : AccountAwareViewModel(application) {
    /**
     * Account stream from the repository, served through getAccountSource and observeContents.
     */
    private val pagedContents = DataRepository.accountLiveData
    /**
     * Starts as true so the item chain is built on first observation; only its emissions matter,
     * not the value.
     */
    private val refreshing = MutableLiveData(true)
    private val userLiveData = DataRepository.userLevelLiveData
    /**
     * Stays null until loadCategoryContent finds the category matching categoryId.
     */
    private val titleLive = MutableLiveData<String?>(null)

    /**
     * Starts at NEWS; each value change builds a new Pager for that tab.
     */
    private val tab = MutableLiveData(ContentsTab.NEWS)
    // Scope holding the cache of the Pager currently in use; replaced whenever a new Pager is built.
    private var pagerScope: CoroutineScope? = null
    /**
     * Declared after the fields buildItems reads, since properties initialize in declaration order
     * and refreshing would still be null otherwise.
     */
    private val categoryItems: LiveData<PagingData<ContentBase>> = buildItems()

    fun observeContents(owner: LifecycleOwner, command: (Account?) -> Unit) = getAccountSource().observe(owner, Observer(command))

    fun observeTitle(owner: LifecycleOwner, command: (String?) -> Unit) = titleLive.observe(owner, Observer(command))

    // Every item is a Content (the category header is a CategoryContent), as the list adapter takes them.
    fun observeItems(owner: LifecycleOwner, command: (PagingData<Content>) -> Unit) = categoryItems.observe(owner) { command(it.map { item -> item as Content }) }

    fun observeUserData(owner: LifecycleOwner, command: (UserData?) -> Unit) = userLiveData.observe(owner, Observer(command))

    override fun getAccountSource(): LiveData<Account?> = pagedContents

    private fun buildItems(): LiveData<PagingData<ContentBase>> {
        val config = PagingConfig(pageSize = 20, prefetchDistance = 10, initialLoadSize = 30)
        // The first load asks for 30 items and later pages for 20; a new page is fetched when the
        // list is within 10 items of either loaded end.
        return refreshing.switchMap { switchToUser(config, it) }
    }

    override fun refresh() {
        // MutableLiveData re-emits even an equal value, so switchMap rebuilds the whole user, tab
        // and Pager chain; setValue must run on the main thread.
        refreshing.value = true
    }

    private fun switchToUser(config: PagingConfig, refreshed: Boolean?): LiveData<PagingData<ContentBase>> = userLiveData.switchMap { userData -> tabsForUser(config, userData) }

    private fun tabsForUser(config: PagingConfig, userData: UserData?): LiveData<PagingData<ContentBase>> {
        return if (userData != null) {
            // A null user yields a LiveData with no value, so item observers receive nothing until
            // a user appears.
            tab.switchMap { t -> pagedForTab(config, userData, t) }
        } else MutableLiveData()
    }

    private fun pagedForTab(config: PagingConfig, userData: UserData, tab: ContentsTab?): LiveData<PagingData<ContentBase>> {
        val lang = AppPrefs.lang
        // Stops the previous Pager's cached flow before its replacement starts.
        pagerScope?.cancel()
        // Child of viewModelScope's job, so it ends when the model is cleared, while the
        // SupervisorJob keeps a failure here from cancelling viewModelScope.
        val scope = CoroutineScope(viewModelScope.coroutineContext + SupervisorJob(viewModelScope.coroutineContext[Job]))
        pagerScope = scope
        // The factory runs once per page generation; a null tab throws there, when paging starts.
        val pagerFlow = Pager(config, 0) {
            when(tab) {
                ContentsTab.DOWNLOADED -> ContentRelPagingSource(userData.userId, categoryId)
                ContentsTab.NEWS -> UserDataPageSource(userData, groupId, subgroupId, categoryId, setType, lang)
                else -> throw IllegalArgumentException("contents tab type is invalid")
            }
        }.flow
            .map { loadCategoryContent(it) }
            .cachedIn(scope)

        // cachedIn replays its latest PagingData to a new collector, for instance when asLiveData
        // restarts; distinctUntilChanged drops it if equal to the held value.
        return pagerFlow.asLiveData().distinctUntilChanged()
    }

    // For category sets, the matching category is shown as a header above its contents.
    private suspend fun loadCategoryContent(pagingData: PagingData<ContentBase>): PagingData<ContentBase> = if (setType == "category") {
        // Runs again for every new PagingData, as each generation passes through this map.
        val categories: List<Category> = DefaultPageSource().load(100, 0)
        categories.find { it.id == categoryId }?.let {
            val category: ContentBase = CategoryContent().apply {
                id = it.id
                title = it.title
                desc = it.description
                pic = it.pic
            }
            // postValue, since this runs inside the flow rather than on the main thread.
            titleLive.postValue(it.title)
            pagingData.insertHeaderItem(TerminalSeparatorType.SOURCE_COMPLETE, category)
        } ?: pagingData
    } else {
        pagingData
    }

    companion object Factory {
        fun obtain(activity: FragmentActivity, groupId: Long?, subgroupId: Long?, categoryId: Long, setType: String): ContentsViewModel {
            val app = activity.application
            // Throws NullPointerException if the activity has no application.
            return getViewModel(activity, ContentsViewModel::class, ProducerFactory { createModel(app!!, groupId, subgroupId, categoryId, setType) })
        }

        private fun createModel(app: Application, groupId: Long?, subgroupId: Long?, categoryId: Long, setType: String) =
                ContentsViewModel(app, groupId, subgroupId, categoryId, setType)
    }
}
