/*
 * Loads one campaign into LiveData when the view model is created and saves edits through the
 * remote API. The load runs once, from the property initializer, and turns a missing record into
 * CampaignItem.createEmpty(), so observers receive a non-null item. A save sends the campaign and
 * may upload a file. On success it writes the returned item into ContentRepository and runs a page
 * sync, then reports the response to the caller.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.PageElementsSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.CampaignItem
import java.io.File

class CampaignViewModel(itemId: Long, pageSize: Long, private val campaignId: Long) :
    PageElementsViewModel(itemId, pageSize) {

    /**
     * Built once at construction, and saveCampaignPicture does not reload it, so observers keep
     * the value loaded first.
     */
    private val campaign = loadCampaign()

    private fun loadCampaign(): LiveData<CampaignItem> {
        val liveData = MutableLiveData<CampaignItem>()
        launchInLifecycleScopeIo {
            val userId = DataRepository.loadAccountData()
            val campaign = ContentRepository.instance.deleteOne(userId, itemId, campaignId)
            // A null repository result becomes an empty item; for example, an unknown campaignId
            // still posts CampaignItem.createEmpty().
            val item = campaign?.let { CampaignItem.fromCampaing(it) } ?: CampaignItem.createEmpty()
            // postValue can be called from any thread, so this works whichever dispatcher the
            // launch uses.
            liveData.postValue(item)
        }
        return liveData
    }

    fun saveCampaignPicture(
        campaign: CampaignItem,
        file: File?,
        callback: (Respond<*>) -> Unit
    ) {
        launchInLifecycleScope {
            val r = MahakApi.saveCampaign(
                itemId,
                campaign
            )
            // Only a successful save with non-null data is stored locally and synced; after a
            // failure or null data the callback still receives r.
            if (r.isSuccess) {
                val userId = DataRepository.loadAccountData()
                r.data?.let { i ->
                    file?.let { f ->
                        MahakApi.uploadCampaignFile(itemId, i.id, f) {
                            // pic is replaced only when the upload callback hands back a non-null
                            // value; a null leaves i.pic as saveCampaign returned it.
                            it?.let {
                                i.pic = it
                            }
                        }
                    }
                    // The saved item is converted with the current userId and passed as a
                    // one-element list.
                    ContentRepository.instance.replaceByOwner(
                        userId, itemId, listOf(
                            i.toCampaign(
                                userId
                            )
                        )
                    )
                    //sync
                    PageElementsSyncer(userId, itemId).getPageWithElements()
                }
            }
            // Runs for every outcome, so the caller sees failures as well as successes.
            withMainContext {
                callback(r)
            }
        }
    }

    fun observeCampaign(owner: LifecycleOwner, command: (CampaignItem) -> Unit) {
        campaign.observe(owner, Observer(command))
    }

    companion object Factory {
        /**
         * Wraps construct in a ProducerFactory so getViewModel can create the instance with these
         * constructor arguments.
         */
        fun obtain(
            activity: FragmentActivity,
            itemId: Long,
            pageSize: Long,
            campaignId: Long,
        ): CampaignViewModel {
            //factory provider
            val fac = ProducerFactory { construct(itemId, pageSize, campaignId) }
            return activity.getViewModel(
                CampaignViewModel::class,
                fac
            )
        }

        private fun construct(
            itemId: Long,
            pageSize: Long,
            campaignId: Long,
        ): CampaignViewModel {
            return CampaignViewModel(itemId, pageSize, campaignId)
        }
    }

}
