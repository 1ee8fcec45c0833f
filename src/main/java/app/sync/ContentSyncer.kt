/*
 * Fetches one content item, sets the current language on it and on each of its tags, and stores
 * both together.
 */
package app.sync

import app.data.AppPrefsObject as AppPrefs
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Content

class ContentSyncer(private val contentId : Long) {
	private suspend fun syncContent() : Respond<Content> {
		val respond = MahakApi.getContentById(contentId)
		// Only a successful response with data is stored; the response is returned either way.
		if (respond.isSuccess) {
			respond.data?.also { article ->
				val lang = AppPrefs.lang
				article.lang = lang
				// If the article has no tags, the list passed on is null.
				val arrayList = article.tags?.map { tag ->
					tag.lang = lang
					tag
				}
				ContentRepository.saveContentWithList(arrayList, article)
			}
		}
		return respond
	}
	/**
	 * Exceptions are not caught here.
	 */
	suspend fun loadContent() : Respond<Content> = syncContent()
}
