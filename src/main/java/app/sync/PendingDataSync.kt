package app.sync

import app.data.NetworkMonitor
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import logging.Logger

class PendingDataSync {
    suspend fun sync() {
        try {
            // Offline means no attempt; items stay pending for a later call.
            if (!NetworkMonitor.isOnline()) return

            syncPending()
        } catch (e: Exception) {
            // Errors are logged and never rethrown to the caller.
            Logger.error(e)
        }
    }

    // Sends pending items in batches of 20 until none are left or a batch fails.
    private suspend fun syncPending() {

        //todo remove this hard cord

        while (true) {
            val ids = ContentRepository.getCount(20)

            if (ids.isEmpty()) return

            val result = MahakApi.fetchBatch(ids)

            // A failed batch stops the loop and leaves its items pending.
            if (!result.isSuccess) return

            for (entity in ids) {
                ContentRepository.getRolesOnce(entity.id)
            }
        }
    }
}
