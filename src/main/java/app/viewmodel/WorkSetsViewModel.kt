/*
 * Supplies the campaign and work lists for one account key and category key to a screen.
 * Construction builds every LiveData in declaration order, and the init block then starts a
 * background sync through WorkSyncer. The per-account list and the paged list rebuild through
 * switchMap when the stored account changes. The current campaign follows the user-level stream,
 * while the featured and recent lists depend only on the two keys. Nothing reaches the UI until it
 * is observed, and getCurrentCampaign only sees a value while currentCampaign has an active
 * observer.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.liveData
import androidx.lifecycle.viewModelScope
import app.book.WorkDataSource
import app.database.migrations.DataRepository
import app.sync.WorkSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.Work

/**
 * accountKey and categoryKey scope every query and sync below; enabled is only stored and read
 * back through isEnabled.
 */
class WorkSetsViewModel(
    val accountKey: Long,
    val categoryKey: Long,
    private val enabled: Boolean,
) : ViewModel() {

    /**
     * distinctUntilChanged keeps identical account emissions from rebuilding the per-account list
     * and the pager.
     */
    private val accountLiveData = DataRepository.getAccountLiveData().distinctUntilChanged()
    private val userDataLiveData = DataRepository.getUserLevelLiveData()

    /**
     * Kotlin runs property initializers and init blocks top to bottom, so these lists exist before
     * the private streams and the sync.
     */
    val accountCampaigns: LiveData<List<Work>> = createAccountCampaigns()
    val featuredCampaigns: LiveData<List<Work>> = createFeaturedCampaigns()
    val recentCampaigns: LiveData<List<Work>> = createRecentCampaigns()

    private val pagedCampaigns: LiveData<PagingData<Work>> = createPagedCampaigns()
    private val currentCampaign: LiveData<Campaign?> = createCurrentCampaignData()

    /**
     * Runs last, after every property above has been initialized.
     */
    init {
        syncCampaigns()
    }


    private fun syncCampaigns() {
        launchInLifecycleScope {
            // Makes three loadWorks calls in a row inside one launched block; they differ only in
            // the third argument (1, 2, 3) and share 10 and 0 as the last two.
            listOf(1,2,3).forEach {
                WorkSyncer(
                    accountKey, categoryKey, it, 10, 0
                ).loadWorks()
            }
        }
    }

    private fun createCurrentCampaignData(): LiveData<Campaign?> =
        userDataLiveData.switchMap {
            loadCampaignsForUser(it)
        }

    private fun loadCampaignsForUser(user: UserData?): LiveData<Campaign?> {
        // A null user yields a holder with no value, so observers are not called and
        // getCurrentCampaign returns null.
        if (user == null)
            return MutableLiveData()

        return ContentRepository.observeCampaignRange(user.userId, categoryKey)
    }


    /**
     * The initial load of 30 is three pages of 10; placeholders let the list size count items not
     * yet loaded.
     */
    private fun createPagedCampaigns(): LiveData<PagingData<Work>> {
        val config = PagingConfig(
            pageSize = 10,
            enablePlaceholders = true,
            initialLoadSize = 30,
        )
        // Each account change creates a new Pager; cachedIn(viewModelScope) keeps the loaded
        // pages, so observing again after a configuration change does not reload them.
        return accountLiveData.switchMap {
            createPagedSource(config, it)
        }.cachedIn(viewModelScope)
    }

    /**
     * The remote mediator and the paging source get the same user id, or 0L with no account; the
     * factory lambda builds a new PagingSource each time the previous one is invalidated, as
     * Paging requires.
     */
    @OptIn(androidx.paging.ExperimentalPagingApi::class)
    private fun createPagedSource(
        config: PagingConfig, account: Account?
    ): LiveData<PagingData<Work>> = Pager(
        config, remoteMediator = WorkDataSource(
            account?.userId ?: 0L,
            accountKey,
            categoryKey,
            0,
            0,
            true
        )
    ) { createPagingSource(account?.userId ?: 0L) }.liveData.distinctUntilChanged()

    private fun createPagingSource(userId: Long) : PagingSource<Int, Work> = ContentRepository.observeWorkSet(
        userId, accountKey, categoryKey, 0
    )


    private fun createAccountCampaigns(): LiveData<List<Work>> =
        accountLiveData.switchMap { loadCampaigns(it) }.distinctUntilChanged()


    /**
     * Unlike the current campaign, a missing account yields an empty list at once, so observers
     * are cleared instead of keeping the last account's works.
     */
    private fun loadCampaigns(account: Account?): LiveData<List<Work>> =
        account?.let {
            ContentRepository.observeUserRange(
                it.userId, accountKey, categoryKey, 10, 0
            )
        } ?: MutableLiveData(emptyList())

    /**
     * Featured and recent lists ignore the account and pass the same keys with 10 and 0; they
     * differ only in the repository query.
     */
    private fun createFeaturedCampaigns(): LiveData<List<Work>> {
        return ContentRepository.observeRange(
            accountKey, categoryKey, 10, 0
        ).distinctUntilChanged()

    }

    private fun createRecentCampaigns(): LiveData<List<Work>> =
        ContentRepository.observeWorkRange(
            accountKey, categoryKey, 10, 0
        ).distinctUntilChanged()

    fun observePagedCampaigns(owner: LifecycleOwner, command: (PagingData<Work>) -> Unit) {
        pagedCampaigns.observe(owner, Observer(command))
    }

    fun observeUserData(owner: LifecycleOwner, command: (UserData?) -> Unit) {
        userDataLiveData.observe(owner, Observer(command))
    }

    fun observeCurrentCampaign(owner: LifecycleOwner, command: (Campaign?) -> Unit) {
        currentCampaign.observe(owner, Observer(command))
    }


    /**
     * Reads the latest value without subscribing; a switchMap result only updates while active, so
     * this stays null until observeCurrentCampaign has a started observer and a campaign has been
     * emitted.
     */
    fun getCurrentCampaign(): Campaign? = currentCampaign.value
    fun isEnabled(): Boolean = enabled

    /**
     * The producer lambda captures the three arguments so the factory can pass them to the
     * constructor, which has no defaults.
     */
    companion object CampaignViewModelProvider {

        fun getViewModel(
            activity: FragmentActivity,
            accountKey: Long,
            categoryKey: Long,
            enabled: Boolean,
        ): WorkSetsViewModel {
            val producer = ProducerFactory {
                WorkSetsViewModel(
                    accountKey, categoryKey, enabled,
                )
            }
            return activity.getViewModel(WorkSetsViewModel::class, producer)
        }
    }
}
