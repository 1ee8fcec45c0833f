/*
 * Exposes one campaign's detail screen as LiveData streams for a UI to observe, and starts the
 * network loads that fill them. The user stream drives the loads. Each distinct user emission runs
 * a full campaign sync and a page fetch, then switches to a repository stream for that user's
 * campaign. Status streams move from LOADING to FINISHED or FAILED as the calls finish. Fetched
 * page items go into the files stream, and totalCount is updated alongside it. Uploads and manual
 * reloads are started by the caller.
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
import androidx.lifecycle.viewModelScope
import app.data.AppPrefsObject as AppPrefs
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.CampaignSyncer
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Campaign
import app.sync.WinnersFetcher
import app.sync.WorkSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.UploadCallback

class CampaignDetailViewModel(
    val pageId: Long,
    private val sourceId: Long,
    public val campaignId: Long,
    val isOwner: Boolean,
) : ViewModel() {

    /**
     * Must stay declared before the sources below, because buildPageSource and buildCampaignSource
     * read it while the properties initialise.
     */
    private val userData: LiveData<UserData?> = DataRepository.userLevelLiveData
    /**
     * Starts as an empty list, so observers get a value before the first page arrives. loadPages
     * replaces the whole list.
     */
    private val files = MutableLiveData<List<Any?>>(emptyList())
    private val loadStatus = MutableLiveData<FetchState>()
    private val pageStatus = MutableLiveData<FetchState>()

    /**
     * The switchMap lambda runs only while this has an active observer. The loads inside
     * buildPageSourceFor therefore begin after observePageItems is called, not at construction.
     */
    private val pageItems = buildPageSource()
    private val statItems = buildStatSource()
    private val extraItems = buildExtraSource()
    private val campaignItems = buildCampaignSource()

    /**
     * Stays 0 until a loadPages call finishes. After that it holds the totalCount of the latest
     * response, whether that response succeeded or not.
     */
    var totalCount = 0

    val user: UserData?
        get() = userData.value

    fun observePageItems(owner: LifecycleOwner, command: (Any?) -> Unit) {
        pageItems.observe(owner, Observer(command))
    }

    fun observeCampaignItems(owner: LifecycleOwner, command: (Any?) -> Unit) {
        campaignItems.observe(owner, Observer(command))
    }

    fun observePageStatus(owner: LifecycleOwner, command: (Any?) -> Unit) {
        pageStatus.observe(owner, Observer(command))
    }

    fun observeFiles(owner: LifecycleOwner, command: (Any?) -> Unit) {
        files.observe(owner, Observer(command))
    }

    fun observeLoadStatus(owner: LifecycleOwner, command: (Any?) -> Unit) {
        loadStatus.observe(owner, Observer(command))
    }

    fun observeStats(owner: LifecycleOwner, command: (Any?) -> Unit) {
        statItems.observe(owner, Observer(command))
    }

    fun observeExtra(owner: LifecycleOwner, command: (Any?) -> Unit) {
        extraItems.observe(owner, Observer(command))
    }

    // ---------- Data loading ----------

    private fun refreshAll() {
        loadStatus.postValue(FetchState.LOADING)
        launchInLifecycleScope(this) {
            // Stops here without syncing anything when DataRepository.clearUsers() yields no
            // userId.
            val pid = DataRepository.clearUsers()?.userId ?: return@launchInLifecycleScope
            val syncer = CampaignSyncer(
                pid,
                campaignId
            )
            // Only the campaign load decides loadStatus. The work and winner fetches after it do
            // not change it.
            val respond = syncer.loadCampaign()
            loadStatus.postValue(
                if (respond.isSuccess) FetchState.FINISHED
                else FetchState.FAILED)

            // The two WorkSyncer calls run one after the other in the same coroutine. They differ
            // only in the third argument, 4 and then 0.
            WorkSyncer(
                pageId,
                campaignId,
                4,
                10, 0
            ).loadWorks()
            WorkSyncer(
                pageId,
                campaignId,
                0,
                10, 0
            ).loadWorks()
            WinnersFetcher(
                0,
                campaignId
            ).fetchWinners()
        }
    }

    private fun loadPages() {
        pageStatus.postValue(FetchState.LOADING)
        launchInLifecycleScope(this) {
            // Returns before any request when no user is loaded yet.
            if (userData.value == null) return@launchInLifecycleScope
            @Suppress("UNCHECKED_CAST")
            val respond = MahakApi.fetchPageOfType(campaignId, 0, 4) as Respond<List<Any?>>
            pageStatus.postValue(
                if (respond.isSuccess) FetchState.FINISHED
                else FetchState.FAILED)
            totalCount = respond.totalCount
            // A response with null data posts an empty list, so observers never receive null.
            files.postValue(respond.data ?: emptyList())
        }
    }

    fun reloadPages() = loadPages()
    fun reloadAll() = refreshAll()

    fun uploadFiles(
        files: List<Any?>,
        type: Int,
        title: String?,
        description: String?,
        callback: UploadCallback
    ) {
        // The parameter map carries page id, campaign id and type as strings. A null title or
        // description becomes an empty string, so every key is always present.
        launchInLifecycleScope(this) {
            val params = hashMapOf(
                "pageid" to pageId.toString(),
                "campaign_id" to campaignId.toString(),
                "type" to type.toString(),
                "title" to (title ?: ""),
                "description" to (description ?: "")
            )
            // Only FilePart elements are uploaded; any other entry in files is silently dropped.
            // Progress and results are reported through callback.
            MahakApi.uploadCampaignFiles(files.filterIsInstance<FilePart>(), params, callback)
        }
    }

    // ---------- LiveData sources ----------

    private fun buildPageSource(): LiveData<Campaign?> {
        // The inner distinctUntilChanged keeps an equal user emission from calling refreshAll and
        // loadPages again. The outer one drops repeated equal campaign values.
        return userData.distinctUntilChanged().switchMap { userData: UserData? ->
            buildPageSourceFor(userData)
        }.distinctUntilChanged()
    }

    private fun buildPageSourceFor(user: UserData?): LiveData<Campaign?> {
        refreshAll()
        loadPages()
        // With no user, the campaign is observed under id 0.
        val uid = user?.userId ?: 0L
        return ContentRepository.observeCampaignRange(uid, campaignId)
    }

    private fun buildStatSource(): LiveData<List<Any?>> {
        // Unlike the page and campaign sources, this stream does not depend on the user. It is
        // built once, from pageId and campaignId.
        return ContentRepository.observeWorkRangeAll(pageId, campaignId, 9, 0)
            .distinctUntilChanged()
    }

    private fun buildExtraSource(): LiveData<List<Any?>> {
        return ContentRepository.observePaged(
            pageId,
            campaignId,
            15,
            0
        )
            .distinctUntilChanged()
    }

    private fun buildCampaignSource(): LiveData<List<Any?>> {
        // Unlike buildPageSource, there is no distinctUntilChanged on userData here. Every user
        // emission builds a fresh inner source, even an equal one.
        return userData.switchMap { user: UserData? -> buildCampaignSourceFor(user) }
            .distinctUntilChanged()
    }

    private fun buildCampaignSourceFor(user: UserData?): LiveData<List<Any?>> {
        val ageGroup = user?.ageGroup
        // The age group only gates the query and is not passed on. For example, "12" proceeds,
        // while null or "abc" yields an empty list.
        if (ageGroup == null || ageGroup.toIntOrNull() == null) {
            return MutableLiveData(emptyList())
        }
        // A null result from the repository also falls back to an empty list.
        return ContentRepository.observeGuidesByPageType(
            "campaign",
            campaignId,
            AppPrefs.lang,
            viewModelScope
        ) ?: MutableLiveData(emptyList())
    }

    // ---------- Factory ----------

    companion object {
        fun obtain(
            activity: FragmentActivity,
            pageId: Long,
            sourceId: Long,
            campaignId: Long,
            isOwner: Boolean
        ): CampaignDetailViewModel {
            // The lambda captures all four arguments and hands construction to getViewModel,
            // scoped to activity.
            val producer = ProducerFactory { create(pageId, sourceId, campaignId, isOwner) }
            return getViewModel(activity, CampaignDetailViewModel::class, producer)
        }

        private fun create(
            pageId: Long,
            sourceId: Long,
            campaignId: Long,
            isOwner: Boolean
        ): CampaignDetailViewModel {
            return CampaignDetailViewModel(pageId, sourceId, campaignId, isOwner)
        }
    }
}
