/*
 * Fetches one competition by id, assigns it to the given user and stores it.
 */
package app.sync

import app.log.Logger
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Competition

class CompetitionSyncer(private val userId : Long, private val competitionId : Long) {
	private suspend fun syncCompetition() : Competition? {
		val resp = MahakApi.fetchSlideById(competitionId)
		// A response without data returns null before anything is saved.
		val compete = resp.data ?: return null
		compete.userId = userId
		ContentRepository.saveCompetition(compete)
		return compete
	}
	/**
	 * Errors are logged and also yield null, so callers cannot tell a failure from an empty
	 * result.
	 */
	suspend fun loadCompetition() : Competition? = try {
		syncCompetition()
	} catch (e : Throwable) {
		Logger.error(e)
		null
	}
}
