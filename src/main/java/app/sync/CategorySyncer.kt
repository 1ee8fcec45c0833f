/*
 * Downloads one page of categories, tags each with the current language preference and stores
 * them, then returns the server response unchanged.
 */
package app.sync

import app.data.AppPrefsObject as AppPrefs
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Category

class CategorySyncer(
	private val page : Int,
	private val limit : Int
) {
	private suspend fun syncCategories() : Respond<List<Category>> {
		val result: Respond<List<Category>> = MahakApi.listCategoryItems(page, limit)
		// Saving happens only for a successful response with a non-empty list, so an empty page
		// leaves the stored categories alone.
		if (result.isSuccess) {
			result.data?.takeIf { it.isNotEmpty() }?.also { items ->
				val lang = AppPrefs.lang
				items.forEach { it.lang = lang }
				ContentRepository.saveCompetitionsList(items)
			}
		}
		return result
	}
	/**
	 * There is no catch here, so network or storage errors reach the caller.
	 */
	suspend fun loadCategories() : Respond<List<Category>> = syncCategories()
}
