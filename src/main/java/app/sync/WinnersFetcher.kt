/*
 * Fetches winners data for a lesson or competition, tags it with its parent and saves it through
 * the repository. fetchWinners turns any failure into null.
 */
package app.sync

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.WinnersData
import timber.log.Timber

class WinnersFetcher(
    private val parentType: Int,
    private val parentId: Long,
) {

    suspend fun fetchWinners(): WinnersData? {
        return try {
            fetchAndSave()
        } catch (t: Throwable) {
            Timber.e(t)
            null
        }
    }

    private suspend fun fetchAndSave(): WinnersData? {

        // Parent type 0 and 1 pick the endpoint; any other type gets an empty response.
        val respond = when(parentType) {
            0 -> MahakApi.getLessonById(parentId)
            1 -> MahakApi.getCompetitionById(parentId)
            else -> Respond<WinnersData>(1)
        }

        // A response with no data returns null, and nothing is saved.
        val data = respond.data as WinnersData? ?: return null

        // Both fields are set before saving, so the stored record carries its parent.
        data.parentType = parentType
        data.parentId = parentId

        ContentRepository.saveWinners(parentId, parentType, data)

        return data
    }
}
