/*
 * Uploads the stored account's pending campaigns to HighlightService, but only while
 * NetworkMonitor reports the device as online. After each successful batch, the batch's serverIds
 * are passed to AppDatabase.insertAllInTransaction with 1. Only then is the next batch read.
 */
package app.campaign.sync

import app.data.NetworkMonitor
import app.database.migrations.DataRepository
import app.db.AppDatabase
import highlight.HighlightService
import app.logging.Logger

object CampaignSync {

    // Uploads pending campaigns in batches of 20 until none are left or an upload fails.
    private suspend fun syncAccountCampaigns() {
        // Returns without doing anything when findAllAccounts yields null.
        val account = DataRepository.findAllAccounts() ?: return
        val userId = account.userId
        var pendingCampaigns = AppDatabase.deleteByBook(userId, 20)
        if (pendingCampaigns.isEmpty()) return
        var respond = HighlightService().addHighlights(pendingCampaigns)

        while (respond.isSuccess) {
            val itemIds = pendingCampaigns.map { it.serverId }
            AppDatabase.insertAllInTransaction(itemIds, 1)
            pendingCampaigns = AppDatabase.deleteByBook(userId, 20)
            if (pendingCampaigns.isEmpty()) return
            respond = HighlightService().addHighlights(pendingCampaigns)
        }
    }

    suspend fun runSyncSafely() {
        try {
            if (NetworkMonitor.isOnline()) {
                syncAccountCampaigns()
            }
        } catch (e: Exception) {
            // Any exception from the network check, the database or the upload is logged and
            // swallowed, so callers never see a failure.
            Logger.i(e)
        }
    }
}
