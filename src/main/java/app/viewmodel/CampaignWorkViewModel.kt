/*
 * Holds one Work for a page in a LiveData and lets the screen rate it and change its publish
 * state. The LiveData chain reacts to the account, then to the stored work for this mode and page,
 * then to connectivity. A stored work triggers a campaign lookup before it is posted, while a
 * missing work is fetched from the server and saved. Rating and publishing call the server first,
 * then rewrite the local store and report back on the main thread.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.CampaignSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.Work
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * mode selects the local store that works are read from and saved to; pageId picks the work to
 * observe and fetch, and groupId goes to the publish call.
 */
class CampaignWorkViewModel(app: Application, val groupId: Long, val pageId: Long, private val mode: Int) :
    NetworkAwareViewModel(app) {

    companion object {
        const val RATE_TYPE = 8

        /**
         * Builds the model through the activity's getViewModel extension, with a factory that
         * passes these arguments to the constructor.
         */
        fun obtain(activity: FragmentActivity, groupId: Long, pageId: Long, mode: Int): CampaignWorkViewModel {
            return activity.getViewModel(CampaignWorkViewModel::class, ProducerFactory {
                CampaignWorkViewModel(activity.application, groupId, pageId, mode)
            })
        }
    }

    /**
     * Null until loadCampaign finishes, and stays null if neither the local store nor the syncer
     * returns a campaign.
     */
    var campaign: Campaign? = null
        private set

    /**
     * Starts true and is set only from a campaign that was found, so it keeps its last value when
     * the lookup returns nothing.
     */
    var isEnabled = true
        private set

    /**
     * Built while the object is being constructed, from the constructor's mode and pageId.
     */
    private val campaignLiveData = createCampaignLiveData(pageId, mode)

    /**
     * Called from the loading coroutine's background thread, so the value is posted.
     */
    private fun postWork(postData: MutableLiveData<Work?>, work: Work?) {
        postData.postValue(work)
    }

    /**
     * Looks in the local store first and falls back to CampaignSyncer; campaign and isEnabled are
     * set before function runs.
     */
    private fun loadCampaign(userId: Long, campaignId: Long, function: () -> Unit) {
        launchInLifecycleScope {
            campaign = ContentRepository.instance.findCampaignByIds(userId, campaignId)
            if (campaign != null) {
                isEnabled = !campaign!!.isExpired()
                function()
            } else {
                val respond = CampaignSyncer(userId, campaignId).loadCampaign()
                val data = respond.data
                campaign = data
                if (data != null) isEnabled = !data.isExpired()
                // function runs even when the syncer returns no data, so the work is still posted
                // without a campaign.
                function()
            }
        }
    }

    private fun createCampaignLiveData(pageId: Long, mode: Int): LiveData<Work?> {
        val postData = MutableLiveData<Work?>()
        // Every branch returns the same postData, so observers keep one source while account, work
        // or connectivity change.
        return DataRepository.getAccountLiveData().switchMap { account ->
            if (account != null) {
                ContentRepository.instance.observeWorkSetOnce(mode, pageId).switchMap { work ->
                    online.switchMap { isOnline ->
                        if (work != null) {
                            Logger.i("work is not null")
                            loadCampaign(account.userId, work.parentId) {
                                postWork(postData, work)
                            }
                            postData
                        } else if (postData.value == null && isOnline) {
                            Logger.i("work is null")
                            launchInLifecycleScope {
                                val respond = MahakApi.getSlideById(pageId)
                                if (respond.isSuccess) {
                                    Logger.i("work fetched successful")
                                    respond.data?.apply {
                                        userId = user.userId
                                        // The fetched work's pageId is set to groupId, not to the
                                        // pageId that was requested.
                                        this.pageId = this@CampaignWorkViewModel.groupId
                                        score = rate?.score ?: 0
                                        // The fetched work is only saved here; this branch never
                                        // sets postData.
                                        ContentRepository.instance.saveWorkByType(mode, this)
                                    }
                                } else Logger.i("work fetching is failed")
                            }
                            postData
                        } else postData
                    }
                }
            } else postData
        }
    }

    private fun applyRate(pubWork: Work, viewModel: CampaignWorkViewModel, callback: (Rate) -> Unit, rate: Rate?) {
        // With a null rate nothing is saved and callback is never called.
        if (rate != null) {
            pubWork.apply {
                userId = pubWork.userId
                this.pageId = pubWork.pageId
                this.rate = rate
                score = rate.score
                launchInLifecycleScopeIo {
                    ContentRepository.instance.saveWorkByType(viewModel.mode, pubWork)
                    // The save runs on the IO scope, and callback is switched to the main thread
                    // after it.
                    withContext(Dispatchers.Main) { callback(rate) }
                }
            }
        }
    }

    fun rateWork(context: Context, work: Work, score: Int, callback: (Rate) -> Unit){
        submitRate(context, RATE_TYPE, work.id, score) { rate ->
            applyRate(work, this, callback, rate)
        }
    }

    fun publishWork(work: Work, state: Int, callback: (Respond<Work>) -> Unit) {
        launchInLifecycleScope {
            // The reply keeps the server's status, message and errors but carries the local work
            // as its data.
            val respond = MahakApi.setElementPublishState(groupId, pageId, state).let { Respond(it.status, it.message, it.errors, work) }
            if (respond.isSuccess) {
                val account = DataRepository.loadAccountData()
                work.publishState = state

                // Moves the work between store type 4 and this model's mode store, depending on
                // the new state. The mode check skips the second step when mode is already 4, so
                // the work is not deleted right after being saved, or saved right after being
                // deleted.
                if(state != 2) {
                    ContentRepository.instance.saveWorkByType(4, work)
                    if (mode != 4)
                        ContentRepository.instance.deleteByType(mode, account, groupId, work.parentId, work.id)
                }else{
                    ContentRepository.instance.deleteByType(4, account, groupId, work.parentId, work.id)
                    if(mode != 4)
                        ContentRepository.instance.saveWorkByType(mode, work)
                }
            }

            // callback runs on the main thread on success and on failure alike; on failure the
            // local store is left untouched.
            withMainContext {
                callback(respond)
            }
        }
    }

    /**
     * Every emission, including null, is passed to command while owner is active.
     */
    fun observeCommands(owner: LifecycleOwner, command: (Work?) -> Unit){
        campaignLiveData.observe(owner){
            command(it)
        }
    }

}
