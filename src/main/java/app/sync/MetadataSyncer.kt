/*
 * Loads metadata entries for a target while the device is online and stores them. The stored
 * result depends on whether any entry belongs to the given user.
 */
package app.sync

import app.data.NetworkMonitor
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Metadata

class MetadataSyncer(private val userId : Long, private val targetId : Long, private val type : Int, private val pageLimit : Int) {
	private suspend fun syncMetadata() : List<Metadata>? {
		// Offline returns null without calling the server.
		if(NetworkMonitor.isOnline()){
			val respond = MahakApi.fetchMetadata(targetId, type, pageLimit)
			var isOwner = false
			// An empty or missing list skips storage. Each entry's userId is copied from its
			// nested user, and isOwner turns true if any entry matches the syncer's user.
			val activity = respond.data?.takeIf {it.isNotEmpty()}?.onEach{
				if (it.user.userId == userId) isOwner = true
				it.userId = it.user.userId
			}
			// Entries that include the current user replace that user's stored progress
			activity?.apply { if (isOwner)
				ContentRepository.replaceProgress(userId, 2, 0L, this)
			    else ContentRepository.saveMessageGroups(this)
			}
			// The raw data is returned even when it is empty or was not stored.
			return respond.data
		}else return null
	}
	suspend fun loadMetadata() : List<Metadata>? = syncMetadata()
}
