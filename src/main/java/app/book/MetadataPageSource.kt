/*
 * Loads Metadata rows for one content and user from the local repository. The first load registers
 * an observer on the metadata table, on the IO dispatcher, so any change invalidates this source.
 * When limit is 0, the book's own metadata is put before the database rows.
 */
package app.book

import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Metadata
import extensions.nullIfEmpty
import paging.BasePageSource

class MetadataPageSource(private val userId: Long, private val contentId: Long) : BasePageSource<Any>() {

    // The voices the remote mediator (UserIdPageSource) stores show up: a change to the metadata
    // table invalidates this source, and the list loads again.
    private val tableObserver = object : androidx.room.InvalidationTracker.Observer("metadata") {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }
    private val observing = java.util.concurrent.atomic.AtomicBoolean(false)

    override suspend fun load(offset: Int, limit: Int): List<Metadata> {
        // compareAndSet lets only the first load add the observer. The observer is removed once
        // the source is invalidated.
        if (observing.compareAndSet(false, true)) kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            val tracker = ContentRepository.instance.asDatabaseRepository().invalidationTracker
            tracker.addObserver(tableObserver)
            registerInvalidatedCallback { tracker.removeObserver(tableObserver) }
        }
        val dbItems = ContentRepository.instance.getRangeOnce(contentId, userId, offset, limit)
        if (limit != 0) return dbItems

        // The first page starts with the metadata of the book itself.
        return ArrayList<Metadata>().apply {
            // Left out when fetchImageBook returns null.
            fetchImageBook(contentId)?.let { add(0, it) }
            dbItems.nullIfEmpty()?.let { addAll(it) }
        }
    }

    companion object {

        /**
         * Returns null when the content, the book or its directory is missing, or when any step
         * throws, so a failure only drops the book entry.
         */
        private suspend fun fetchImageBook(contentId: Long): Metadata? {
            return try {
                val db = ContentRepository.instance
                val content = db.loadContentWithUser(contentId) ?: return null
                val book = BookLoader.loadBook(content) ?: return null
                val bookDir = BookLoader.getBookDir(content) ?: return null
                BookLoader.buildMetadata(book, bookDir)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
