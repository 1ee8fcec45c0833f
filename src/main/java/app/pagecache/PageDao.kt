/*
 * Wraps the highlight queries of AppDatabase2 in suspend functions and an offset paging source.
 * Reads map each row through BookHighlightMap, and writes go through insertRow, which converts a
 * BookHighlight to a HighlightEntity; insertPage, insertPages and addPage all end in insertRow.
 */
package app.pagecache

import androidx.paging.PagingSource
import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.paging3.QueryPagingSource
import app.db.AppDatabase2
import app.db.HighlightEntity
import kotlin.coroutines.EmptyCoroutineContext
import app.reader.BookHighlight

class PageDao (db: AppDatabase2) {
    private val qExec = db.getHighlights()

    /**
     * Builds a paging source for one user's highlights in one book: the count query supplies the
     * total, and each page is queried with the offset and limit that QueryPagingSource passes in.
     */
    fun pagingFlow(userId: Long, bookId: Long): PagingSource<Int, BookHighlight> {
        return QueryPagingSource(
            countQuery = qExec.getPagingHighlightCount(userId, bookId),
            transacter = qExec,
            context  = EmptyCoroutineContext,
            queryProvider = { offset, limit ->
                qExec.getPagingSource(userId, bookId, offset, limit, BookHighlightMap)
            }
        )
    }

    /**
     * Returns up to limit rows matching user, book and pageLink, skipping offset rows; the Int
     * arguments are widened to Long.
     */
    suspend fun loadPages(userId: Long, bookId: Long, pageLink: String, limit: Int, offset: Int): List<BookHighlight> {
        return qExec.getHighlightsWithPageLink(userId, bookId, pageLink, limit.toLong(), offset.toLong(), BookHighlightMap)
            .awaitAsList()
    }

    /**
     * Uses the same filters as loadPages but expects at most one row, giving null when none
     * matches.
     */
    suspend fun fetchPages(userId: Long, bookId: Long, pageLink: String, limit: Int, offset: Int): BookHighlight? {
        return qExec.getHighlightWithPageLink(
            userId,
            bookId,
            pageLink,
            limit.toLong(),
            offset.toLong(),
            BookHighlightMap
        ).executeAsOneOrNull()
    }

    suspend fun findPage(userId: Long, page: Int): List<BookHighlight> {
        return qExec.getPostables(userId, page.toLong(), BookHighlightMap).awaitAsList()
    }

    /**
     * Looks up one highlight by user, book and page, or null if none matches.
     */
    suspend fun countPages(userId: Long, bookId: Long, page: Long): BookHighlight? {
        return qExec.getHighlight(userId, bookId, page, BookHighlightMap).awaitAsOneOrNull()
    }

    // Inserts the row and returns its row id, or -1 when none is reported.
    suspend fun insertPage(entity: BookHighlight): Long {
        // The last insert row id is read inside the same transaction as the insert.
        return qExec.transactionWithResult {
            insertRow(entity)

            qExec.getLastInsertRowId().awaitAsOneOrNull() ?: -1L
        }
    }

    suspend fun insertPages(entity: List<BookHighlight>) {
        // Every row of the list is inserted inside one transaction; an empty list inserts nothing.
        qExec.transaction {
            entity.forEach {
                insertRow(it)
            }
        }
    }

    suspend fun removePagesFrom(userId: Long, from: Int) {
        // Calls markUploaded with from widened to Long and the user id.
        qExec.markUploaded(from.toLong(), userId)
    }

    suspend fun deletePages(userId: Long, bookId: Long) {
        qExec.deleteHighlights(userId, bookId)
    }

    /**
     * Fills HighlightEntity in column order, widening Int fields to Long and storing each boolean
     * as 1L or 0L.
     */
    suspend fun insertRow(entity: BookHighlight) {
        qExec.insertHighlight(
            HighlightEntity(
                entity.clientId,
                entity.serverId,
                entity.userId,
                entity.bookId,
                entity.page.toLong(),
                entity.pageLink,
                entity.startPosition.toLong(),
                entity.endPosition.toLong(),
                entity.text,
                if(entity.isUploaded) 1L else 0L,
                if(entity.isDeleted) 1L else 0L,
                entity.createdAt,
            )
        )
    }

    suspend fun addPage(entity: BookHighlight): Long {
        return insertPage(entity)
    }

    companion object {
        /**
         * Row mapper shared by every read: a flag is true only for exactly 1L, and the Long page
         * and positions are narrowed with toInt.
         */
        private val BookHighlightMap: (
            Long,
            Long,
            Long,
            Long,
            Long,
            String,
            Long,
            Long,
            String,
            Long,
            Long,
            Long
        ) -> BookHighlight = { clientId, serverId, userId, bookId, page, pageLink, startPosition, endPosition, text, isUploaded, isDeleted, createdAt ->
            BookHighlight(
                clientId = clientId,
                serverId = serverId,
                userId = userId,
                bookId = bookId,
                page = page.toInt(),
                pageLink = pageLink,
                startPosition = startPosition.toInt(),
                endPosition = endPosition.toInt(),
                text = text,
                isUploaded = isUploaded == 1L,
                isDeleted = isDeleted == 1L,
                createdAt = createdAt,
            )
        }
    }
}
