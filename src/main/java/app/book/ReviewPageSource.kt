/*
 * Pages reviewed works, either from the network or from the repository. A network fetch stamps
 * each item with the user, parent, page and score, then saves the items by sort type. A cache
 * fetch reads the stored works with the same filters.
 */
package app.book

import androidx.room.InvalidationTracker
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Work
import app.remote.MahakApi as ApiClient

class ReviewPageSource(private val userId: Long, private val pageId: Long, private val parentId: Long, private val sortType: Int) : NetworkPageSource<Work>() {

    // Table changes only invalidate once a network load has finished storing its items.
    @Volatile private var valid = false

    private inner class ReviewTableObserver : InvalidationTracker.Observer(arrayOf("WorkReview")) {
        override fun onInvalidated(tables: Set<String>) {
            if (valid) invalidate()
        }
    }

    private val reviewObserver = ReviewTableObserver()

    init {
        // The observer is added when the source is built and removed through the tracker once the
        // source is invalidated.
        ContentRepository.instance.addObserver(reviewObserver)
        registerInvalidatedCallback { ContentRepository.instance.asDatabaseRepository().invalidationTracker.removeObserver(reviewObserver) }
    }

    override suspend fun fetchFromNetwork(page: Int, offset: Int): Respond<List<Work>> {
        valid = false
        val response = ApiClient.fetchCampaignItems(pageId, parentId, sortType, page, offset)
        val items = response.data
        if (items != null) {
            for (item in items) {
                item.apply {
                    userId = user.userId
                    parentId = this@ReviewPageSource.parentId
                    pageId = this@ReviewPageSource.pageId
                    // Reviews without a rating get a score of 0.
                    score = rate?.score ?: 0
                }
            }
            ContentRepository.instance.saveWorksByType(sortType, items)
        }
        // Set even when the response has no data.
        valid = true
        return response
    }

    override suspend fun fetchFromCache(page: Int, offset: Int): List<Work> {
        return ContentRepository.instance.queryWorksFiltered(userId, pageId, parentId, sortType, page, offset)
    }
}
