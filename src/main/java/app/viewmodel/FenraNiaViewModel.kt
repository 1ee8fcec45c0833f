/*
 * Exposes night-story content for the current account as LiveData streams and writes selection
 * changes back to the content database. Every stream is built with switchMap on the account
 * LiveData, so a change of account rebuilds its query with the new user id, or with 0 when no
 * account is present. Screens subscribe through the observe methods with a lifecycle owner. The
 * add and remove methods run on an IO lifecycle scope and report the outcome to a callback on the
 * main thread. Instances come from the companion Factory.
 */
package app.viewmodel

import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import androidx.paging.map
import app.database.migrations.DataRepository
import app.data.AppPrefsObject as AppPrefs
import app.book.FenraNiaPagingSource as FenraNiaRemoteMediator
import factory.ViewModelFactory
import app.logging.Logger
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.getViewModel
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.FenraNia
import com.norletor.mahak.model.RelContent

@OptIn(androidx.paging.ExperimentalPagingApi::class)
class FenraNiaViewModel : InteractionViewModel() {

    private val accountLiveData = DataRepository.getAccountLiveData()

    private val countLiveData = accountLiveData.switchMap { account ->
        ContentRepository.observeNightStories(account?.userId ?: 0L)
    }

    /**
     * Reads the last emitted value without subscribing. It yields 0 before the first emission, and
     * it can stay stale while nothing observes countLiveData, since switchMap only follows its
     * source while active.
     */
    fun getCount() = countLiveData.value ?: 0

    private val pagedStoriesLiveData = accountLiveData.switchMap { account ->
        val pageConfig = PagingConfig(
            pageSize = 20,
            prefetchDistance = 10,
            initialLoadSize = 40
        )
        // The user id and language are read once for each account emission. A later language
        // change alone does not rebuild this Pager.
        val userId = account?.userId ?: 0L
        // If the language changes without an account emission, the paging source still queries the
        // old value.
        val lang = AppPrefs.getLang()
        (
            Pager(
                config = pageConfig,
                initialKey = 0,
                remoteMediator = FenraNiaRemoteMediator(userId),
                pagingSourceFactory = {
                    ContentRepository.observeLang(userId, lang)
                }
            ).flow
        ).distinctUntilChanged().cachedIn(viewModelScope).asLiveData()
    }

    private val storyListLiveData = accountLiveData.switchMap { account ->
        ContentRepository.observeFeed(0L, 3, account?.userId ?: 0L)
    }

    private val recentStoriesLiveData = accountLiveData.switchMap { account ->
        val config = PagingConfig(
            pageSize = 15,
            prefetchDistance = 5,
            initialLoadSize = 20
        )
        val userId = account?.userId ?: 0L
        Pager(
            config = config,
            initialKey = 0,
            pagingSourceFactory = {
                ContentRepository.nightStoriesPagingSource(userId)
            }
        ).liveData.map { page ->
            page.map { content ->
                Logger.log("mapping content to story")
                // The mapping runs for each item as pages load, so the log line fires once per
                // item rather than once per page.
                FenraNia.fromContent(userId, content, 0, true)
            }
        }.distinctUntilChanged()
    }.cachedIn(viewModelScope)

    fun observeRecentStories(owner: LifecycleOwner, command: (PagingData<FenraNia>) -> Unit) {
        recentStoriesLiveData.observe(owner, Observer(command))
    }

    /**
     * The callback takes a nullable Int because observeFeed's value may be null before data
     * arrives.
     */
    fun observeStoryList(owner: LifecycleOwner, command: (Int?) -> Unit) {
        storyListLiveData.observe(owner, Observer(command))
    }

    fun observeCount(owner: LifecycleOwner, command: (Int) -> Unit) {
        countLiveData.observe(owner, Observer(command))
    }

    fun observePagedStories(
        owner: LifecycleOwner,
        command: (PagingData<FenraNia>) -> Unit
    ) {
        pagedStoriesLiveData.observe(owner, Observer(command))
    }

    fun addToNightStories(story: FenraNia, callback: (story: Boolean) -> Unit) {
        launchInLifecycleScopeIo {
            // Without a current user, the caller gets false and no database work runs.
            val data = DataRepository.currentUser() ?: run {
                withMainContext {
                    callback(false)
                }
                return@launchInLifecycleScopeIo
            }
            val userId = data.userId
            Logger.log("adding night story with id:" + story.id)
            // The relation row and the updated story are written inside one runInDatabase block.
            // The callback only fires after both writes finish.
            ContentRepository.runInDatabase {
                ContentRepository.saveRelContent(
                    RelContent(0L, story.id, userId, "night_story", 0L)
                )
                // The caller's story object is changed in place, so any UI holding it sees the new
                // selected flag at once.
                story.selected = true
                ContentRepository.saveWorks(listOf(story))
            }
            withMainContext {
                callback(true)
            }
        }
    }

    fun removeFromNightStories(story: FenraNia, callback: (selected: Boolean) -> Unit) {
        launchInLifecycleScopeIo {
            val data = DataRepository.currentUser() ?: run {
                withMainContext {
                    callback(false)
                }
                return@launchInLifecycleScopeIo
            }
            val userId = data.userId
            ContentRepository.runInDatabase {
                // This uses the same "night_story" type string as the add path, so both paths stay
                // consistent.
                ContentRepository.updateItem(
                    userId = userId,
                    id = 0,
                    contentId = story.id,
                    type = "night_story"
                )
                story.selected = false
                ContentRepository.saveWorks(listOf(story))
            }
            withMainContext {
                callback(true)
            }
        }
    }

    companion object Factory {

        /**
         * Returns the companion itself, so callers can pass this object wherever a Factory is
         * expected.
         */
        val factory: Factory get() = this

        /**
         * This is an alias for get, so both entry points behave identically.
         */
        fun create(activity: FragmentActivity) = get(activity)

        operator fun get(activity: FragmentActivity): FenraNiaViewModel {
            // A new ViewModelFactory is built on each call, but getViewModel decides whether a
            // fresh instance is actually created for the activity.
            val factory = ViewModelFactory { createViewModel() }
            return activity.getViewModel(FenraNiaViewModel::class, factory = factory)
        }

        private fun createViewModel(): FenraNiaViewModel {
            return FenraNiaViewModel()
        }

    }
}
