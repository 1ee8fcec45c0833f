/*
 * Uploads two kinds of locally stored activity, notifications and action records, in packs of 30
 * while online. Each kind follows the same pattern: submit a pack, pass each row id to
 * ContentRepository.getRowsOnce on success, then fetch the next pack. The loop stops on an empty
 * pack or the first rejected submit.
 */
package app.sync

import app.data.NetworkMonitor
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import logging.Logger

class UserActivityUploader {

    /**
     * Catches Exception, so an exception in either phase is logged and ends the whole sync.
     */
    suspend fun syncUserActivitiesIfEnabled() {
        try {
            if (NetworkMonitor.isOnline()) syncUserActivities()
        } catch (e: Exception) {
            Logger.exception(e)
        }
    }

    private suspend fun syncUserActivities() {
        var notifs = ContentRepository.getNotifs(pack = 30)
        if ((notifs.isNotEmpty() == true)) {
            val result = MahakApi.submitActivities(notifs)
            // If the first pack is rejected, the loop is skipped, but the records phase below
            // still runs.
            if (result.isSuccess) {
                notifs?.forEach {
                    ContentRepository.getRowsOnce(it.id)
                }
                //load some others
                notifs = ContentRepository.getNotifs(pack = 30)
                while (notifs?.isNotEmpty() == true) {
                    if (MahakApi.submitActivities(notifs).isSuccess) {
                        notifs?.forEach {
                            ContentRepository.getRowsOnce(it.id)
                        }
                        //load some others
                        notifs = ContentRepository.getNotifs(pack = 30)
                    } else {
                        break
                    }
                }
            }
        }
        //report users activities
        var records = ContentRepository.getRecords(pack = 30)
        if ((records?.isNotEmpty() == true)) {
            val result = MahakApi.submitActionActivities(records)
            if (result.isSuccess) {
                records?.forEach {
                    ContentRepository.getRowsOnce(it.id)
                }
                //load some others
                records = ContentRepository.getRecords(pack = 30)
                // Each accepted pack of up to 30 is followed by getRowsOnce for each id and a
                // fresh fetch. An empty fetch or a rejected submit ends the loop.
                while (records?.isNotEmpty() == true) {
                    if (MahakApi.submitActionActivities(records).isSuccess) {
                        records?.forEach {
                            ContentRepository.getRowsOnce(it.id)
                        }
                        //load some others
                        records = ContentRepository.getRecords(pack = 30)
                    } else {
                        break
                    }
                }
            }
        }
    }
}
