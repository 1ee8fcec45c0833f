/*
 * Fetches one campaign by id, stamps it with the given user id and stores it locally, then returns
 * the server response.
 */
package app.sync

import app.log.Logger
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Campaign

class CampaignSyncer(private val userId: Long, private val campaignId: Long) {
  private suspend fun syncCampaign(): Respond<Campaign> {
    val respond = MahakApi.getCampaign(campaignId)
    // The payload is saved whenever it is non-null, without checking the success flag.
    respond.data?.apply {
      this.userId = this@CampaignSyncer.userId;
      ContentRepository.saveCampaign(this)
    }
    return respond
  }
  /**
   * Any throwable, including one from saving, is logged and returned as Respond(-1, message).
   */
  suspend fun loadCampaign(): Respond<Campaign> = try {syncCampaign()} catch (e : Throwable) { Logger.error(e); Respond(-1, e.message) }
}
