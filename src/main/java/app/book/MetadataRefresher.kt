package app.book

import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Metadata
import app.remote.MahakApi

/**
 * Picks one of four endpoints from refresh and maxAge, and caches every item it receives.
 */
class MetadataRefresher(private val maxAge: Long, private val refresh: Boolean) :
    NetworkPageSource<Metadata>() {

    override suspend fun fetchFromNetwork(
        limit: Int,
        position: Int
    ): Respond<List<Metadata>> {
        val respond = if (!refresh) {
            // Zero or a negative maxAge means no age limit, so the age-free endpoint is used.
            if (maxAge <= 0L) {
                MahakApi.listPaintings(limit, position)
            } else {
                MahakApi.listContentPaintings(maxAge, limit, position)
            }
        } else {
            if (maxAge > 0L) {
                MahakApi.listMyContentPaintings(maxAge, limit, position)
            } else {
                MahakApi.listMyPaintings(limit, position)
            }
        } as Respond<List<Metadata>>
        // Null data returns the response as is, without saving anything.
        val items = respond.data ?: return respond
        for (item in items) {
            ContentRepository.instance.saveMetadata(item)
        }
        return respond
    }

    override suspend fun fetchFromCache(
        limit: Int,
        position: Int
    ): List<Metadata> {
        // The cache choice depends on refresh only, not on maxAge.
        return if (refresh) {
            ContentRepository.instance.loadMyPaintings(limit, position)
        } else {
            ContentRepository.instance.loadPaintings(limit, position)
        }
    }
}
