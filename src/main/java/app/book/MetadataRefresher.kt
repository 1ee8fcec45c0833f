package app.book

import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Metadata
import app.remote.MahakApi

/**
 * Picks one of four endpoints from isMyPainting and contentId, and caches every item it receives.
 */
class MetadataRefresher(private val contentId: Long, private val isMyPainting: Boolean) :
    NetworkPageSource<Metadata>() {

    override suspend fun fetchFromNetwork(
        limit: Int,
        position: Int
    ): Respond<List<Metadata>> {
        val respond = if (!isMyPainting) {
            // Zero or a negative contentId means no content, so all paintings are listed.
            if (contentId <= 0L) {
                MahakApi.listPaintings(limit, position)
            } else {
                MahakApi.listContentPaintings(contentId, limit, position)
            }
        } else {
            if (contentId > 0L) {
                MahakApi.listMyContentPaintings(contentId, limit, position)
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
        // The cache choice depends on isMyPainting only, not on contentId.
        return if (isMyPainting) {
            ContentRepository.instance.loadMyPaintings(limit, position)
        } else {
            ContentRepository.instance.loadPaintings(limit, position)
        }
    }
}
