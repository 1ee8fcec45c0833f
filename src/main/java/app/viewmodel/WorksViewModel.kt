/*
 * Backs a screen listing works for a campaign: a paged list from ReviewPageSource, the campaign
 * record for the current user, a display mode and a rating action. The paged list and the campaign
 * each restart when their account or user LiveData emits. Rating goes through the inherited
 * submitRate, and a returned rate is written onto the Work, saved through ContentRepository and
 * handed to the caller on the main thread.
 */
package app.viewmodel

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.liveData
import app.book.ReviewPageSource
import app.database.migrations.DataRepository
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScopeIo
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.Work
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorksViewModel(
    val classId: Long,
    val campaignId: Long,
    private val pageIndex: Int,
    val isRated: Boolean,
    private val pageSize: Int
) : InteractionViewModel() {

    /**
     * Declared before campaignLive so buildCampaignLive finds it already initialised.
     */
    private val userDataLive = DataRepository.getUserLevelLiveData()
    private val viewTypeLive = MutableLiveData(Work.ViewType.SMALL)
    private val campaignLive = buildCampaignLive()
    private val worksLive = buildWorksLive()

    val campaign: Campaign?
        get() = campaignLive.value

    fun rateWork(context: Context, work: Work, score: Int, callback: (Rate) -> Unit) {
        submitRate(
            context, 8, work.id, score
        ) { rate ->
            applyRate(work, rate, callback)
        }
    }

    /**
     * A null rate returns here, so the caller's callback never runs when no rate comes back.
     */
    private fun applyRate(work: Work, rate: Rate?, callback: (Rate) -> Unit) {
        val validRate = rate ?: return
        work.userId = work.userId
        work.pageId = work.pageId
        work.rate = validRate
        work.score = validRate.score
        // The callback runs only after saveWorkByType returns, and is switched to Dispatchers.Main
        // for the caller.
        launchInLifecycleScopeIo {
            ContentRepository.instance.saveWorkByType(pageIndex, work)
            withContext(Dispatchers.Main) {
                callback(validRate)
            }
        }
    }

    /**
     * MutableLiveData notifies observers on every set, even with an equal value, so this check
     * stops redundant notifications; like any setValue it must be called on the main thread.
     */
    fun setViewType(viewType: Work.ViewType) {
        if (viewTypeLive.value != viewType) {
            viewTypeLive.value = viewType
        }
    }

    fun observeCampaign(owner: LifecycleOwner, command: Command<Campaign?>) = campaignLive
        .observe(owner, Observer(command))

    fun observeViewType(owner: LifecycleOwner, command: Command<Work.ViewType>) = viewTypeLive
        .observe(owner, Observer(command))

    fun observeUserData(owner: LifecycleOwner, command: Command<UserData?>) = userDataLive
        .observe(owner, Observer(command))

    fun observeWorks(owner: LifecycleOwner, command: Command<PagingData<Work>>) = worksLive
        .observe(owner, Observer(command))

    private fun buildCampaignLive() = userDataLive.switchMap(::loadCampaign)

    /**
     * Unlike ClassroomLessonViewModel, a null user yields a MutableLiveData with no value at all,
     * so campaign observers receive nothing until a user appears.
     */
    private fun loadCampaign(userData: UserData?): LiveData<Campaign?> {
        return if (userData == null) {
            MutableLiveData()
        } else ContentRepository.instance.observeCampaignRange(userData.userId, campaignId)
    }

    /**
     * Loads 10 items a page, the first load included, without placeholders. cachedIn keeps the
     * latest paging data in viewModelScope, so observers that return after a configuration change
     * reuse loaded pages.
     */
    private fun buildWorksLive(): LiveData<PagingData<Work>> {
        val config = PagingConfig(
            10, enablePlaceholders = false,
            initialLoadSize = 10
        )
        return DataRepository.getAccountLiveData().switchMap { account ->
            createWorksPager(config, account)
        }.cachedIn(viewModelScope)
    }

    private fun createWorksPager(config: PagingConfig, account: Account?): LiveData<PagingData<Work>> {
        // With no account the source is queried with user 0.
        val userId = account?.userId ?: 0L
        // pageSize is handed to the pager as its initial key
        return Pager(config, pageSize) {
            createWorksSource(userId)
        }.liveData.distinctUntilChanged()
    }

    private fun createWorksSource(userId: Long): PagingSource<Int, Work> {
        // Generic arguments are erased, so this cast is not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        return ReviewPageSource(userId, classId, campaignId, pageIndex) as PagingSource<Int, Work>
    }

    companion object {

        /**
         * Passes newInstance as the producer so all five arguments reach the constructor.
         */
        fun create(
            activity: FragmentActivity, classId: Long, campaignId: Long,
            pageIndex: Int, isRated: Boolean,
            pageSize: Int
        ) = activity.getViewModel(
            WorksViewModel::class,
            ProducerFactory { newInstance(classId, campaignId, pageIndex, isRated, pageSize) }
        )

        private fun newInstance(
            classId: Long, campaignId: Long, pageIndex: Int,
            isRated: Boolean, pageSize: Int
        ): WorksViewModel {
            return WorksViewModel(
                classId, campaignId, pageIndex, isRated, pageSize
            )
        }
    }
}
