/*
 * Loads a remote list page by page and turns each Content item into a numbered FenraNia entry for
 * one collection. The entry's flag comes from a local lookup. The parent PagedSource decides the
 * offset and which insert method runs. The refresh insert also records a collection relation
 * holding the server's total count.
 */
package app.book

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.FenraNia
import com.norletor.mahak.model.RelCollection
import timber.log.Timber

class FenraNiaPagingSource(private val collectionId: Long) : PagedSource<Content, FenraNia>() {

    override suspend fun loadPage(limit: Int, offset: Int) = MahakApi.listFilteredItems(limit, offset)

    override suspend fun transformPage(offset: Int, items: List<Content>): List<FenraNia> {
        val stories = ArrayList<FenraNia>(items.size)
        // Numbers are 1-based and continue across pages. For example, a page fetched at offset 20
        // numbers its items 21, 22 and so on.
        var page = offset + 1
        items.forEach {
            Timber.d("fetched fenraNia #$page:${it.title}")
            val number = page++
            val playPosition = ContentRepository.getFenraNia(collectionId, it.id)

            stories.add(
                FenraNia.fromContent(
                    collectionId,
                    it,
                    number,
                    playPosition != null
                )
            )
        }

        return stories
    }

    override suspend fun insertAppendRelations(
        items: List<Content>, transformed: List<FenraNia>
    ) {
        // Raw items are saved before the transformed entries, all within a single runInDatabase
        // block.
        ContentRepository.runInDatabase {
            ContentRepository.saveProgress(items)
            ContentRepository.saveWorks(transformed)
        }
    }

    override suspend fun insertRefreshRelations(
        totalCount: Int, items: List<Content>, transformed: List<FenraNia>
    ) {
        ContentRepository.runInDatabase {
            ContentRepository.saveProgress(items)
            ContentRepository.getSeenPagesOnce(collectionId)
            ContentRepository.saveWorks(transformed)
            // The relation stores the total count reported by the server, so it can be read
            // without another request.
            val collection = RelCollection(0, 3, collectionId, totalCount)
            ContentRepository.saveCollectionRel(collection)
        }
    }
}
