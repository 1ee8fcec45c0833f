/*
 * Builds pages of PaintingData from the network or from ContentRepository. Page zero starts with
 * two extra rows: one with id -1 holding up to 10 of the user's paintings, and one with id 0. The
 * network path saves what it receives to the repository before returning it. canLoadMore is
 * cleared while a network fetch runs and set again when it finishes.
 */
package app.book

import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PaintingData
import app.remote.MahakApi

class PaintingLoader : NetworkPageSource<PaintingData>() {

    @Volatile
    private var canLoadMore = false

    override suspend fun fetchFromNetwork(
        limit: Int,
        position: Int
    ): Respond<List<PaintingData>> {
        canLoadMore = false
        val loaded = mutableListOf<PaintingData>()
        // The first page starts with a header row and a separator, which take two slots.
        if (position == 0) {
            val activities = MahakApi.listMyPaintings(10, 0).data
            if (!activities.isNullOrEmpty()) {
                ContentRepository.instance.saveMessageGroups(activities)
            }
            loaded.add(PaintingData(-1L, activities))
            loaded.add(PaintingData(0L))
        }
        // Server offsets are shifted by the two extra rows. With limit 20, position 0 asks for 18
        // items from offset 0, and position 20 asks for 20 items from offset 18, so rows and
        // server offsets stay aligned.
        val notifications = MahakApi.listPaintings(
            if (position == 0) limit - 2 else limit, if (position == 0) 0 else position - 2
        ).data?.takeIf { it.isNotEmpty() }
        if (notifications != null) {
            for (notification in notifications) {
                loaded.add(PaintingData(notification.serverId, null, notification))
            }
            ContentRepository.instance.saveMessageGroups(notifications)
        }
        canLoadMore = true
        // The status is 0 and the message is empty whatever the calls returned, so an empty fetch
        // still returns the extra rows added for page zero.
        return Respond(0, "", null, loaded)
    }

    override suspend fun fetchFromCache(
        limit: Int,
        position: Int
    ): List<PaintingData> {
        canLoadMore = true
        val loaded = mutableListOf<PaintingData>()
        if (position == 0) {
            val decks = ContentRepository.instance.loadMyPaintings(10, 0)
            loaded.add(PaintingData(-1L, decks))
            loaded.add(PaintingData(0L))
        }
        // Unlike the network path, limit and position are used unshifted here, so page zero can
        // hold limit + 2 rows.
        val songs = ContentRepository.instance.loadPaintings(limit, position)
        for (song in songs) {
            loaded.add(PaintingData(song.serverId, null, song))
        }
        return loaded
    }
}
