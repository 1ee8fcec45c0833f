/*
 * Fetches entries newer than the stored sync timestamp and saves any that arrive. runSync wraps
 * the fetch so any thrown error is logged and not propagated.
 */
package app.sync

import app.logging.Logger
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import extensions.nullIfEmpty

class PageConfigSync {

    suspend fun runSync(): Respond<List<Any>> {
        try {
            return fetchPageConfigs()
        } catch (e: Throwable) {
            Logger.error(e)
        }

        // Status -1 marks a thrown error and carries no message or errors.
        return Respond(-1)
    }

    private suspend fun fetchPageConfigs(): Respond<List<Any>> {
        Logger.info("on fetching page configs")

        val version = ContentRepository.instance.getSyncTimestamp()

        val result = MahakApi.getActionItemCount(version)
        Logger.info("fetched page config with item size:${result.data?.size}")

        result.data?.nullIfEmpty()?.also { items ->
            ContentRepository.instance.saveEntriesList(items)
        }

        // The response carries status, message and errors but no items, so callers learn only the
        // outcome.
        return Respond(
            status = result.status,
            message = result.message,
            errors = result.errors
        )
    }

}
