/*
 * Fetches tag items, stamps each with this user id and language, and mirrors them into local
 * storage. A missing or empty list clears the stored footer items for that user and language;
 * otherwise they are replaced. The remote response is returned unchanged.
 */
package app.sync

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.MainFooterItem

class FooterSync(
    private val userId: Long,
    private val lang: String
) {
    suspend fun fetchAndStoreFooter(): Respond<List<MainFooterItem>?> {
        val response = MahakApi.fetchTags()
        if (response.isSuccess) {
            response.data?.forEach { item ->
                item.userId = userId
                item.lang = lang
            }
            val items = response.data
            if (items.isNullOrEmpty()) {
                ContentRepository.clearFooterItems(userId, lang)
            } else {
                ContentRepository.replaceByName(userId, lang, items)
            }
        }
        return response
    }
}
