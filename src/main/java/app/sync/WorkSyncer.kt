/*
 * Fetches a page of works, fills in owner, page, parent and score on each, and stores them. A
 * non-zero replace flag saves them by mode; otherwise they replace the stored works for the loaded
 * account.
 */
package app.sync

import app.database.migrations.DataRepository
import app.log.Logger
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Work

class WorkSyncer(
	private val pageId : Long, private val parentId : Long, private val mode : Int,
	private val offset : Int, private val replace : Int,
) {
	private suspend fun syncWorks() : Respond<List<Work>> {
		val respond = MahakApi.fetchCampaignItems(pageId, parentId, mode, offset, replace)
		// Without data, the response is returned before any storage.
		val works = respond.data ?: return respond
		for (work in works) {
			work.subSync()
		}
		// For example, replace = 1 calls saveWorksByType(mode, works); replace = 0 reloads the
		// account id and calls replaceScheduled.
		if (replace != 0) {
			ContentRepository.saveWorksByType(mode, works);
		} else {
			// Without the replace flag the stored works are swapped out for the current account
			val userId = DataRepository.loadAccountData();
			ContentRepository.replaceScheduled(userId, mode, pageId, parentId, works);
		}
		return respond
	}
	/**
	 * Any throwable is logged and returned as Respond(1, message, null).
	 */
	suspend fun loadWorks() : Respond<List<Work>> = try {syncWorks()} catch (e : Throwable) { Logger.error(e); Respond(1, e.message, null) }
	private fun Work.subSync() {
		userId = user.userId;
		this.parentId = this@WorkSyncer.parentId
		this.pageId = this@WorkSyncer.pageId
		// A work without a rate gets score 0.
		score = rate?.score ?: 0
	}
}
