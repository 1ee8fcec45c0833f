/*
 * Stores product comments in the payment database and reads them back page by page. Each comment
 * is one row, with boolean flags turned into numbers and the user serialized to JSON.
 * commentMapper reverses that when rows are read. replaceComments wraps its inserts in one
 * transaction, and getPagedComments builds a paging source whose count and page queries are
 * filtered by product id.
 */
package app.payment.repository

import app.cash.sqldelight.paging3.QueryPagingSource
import app.network.ApiSession
import app.payment.database.PaymentDatabase
import app.store.CommentEntity
import com.norletor.mahak.module.payment.model.PhysicalProduct
import extensions.booleanToInt
import kotlin.coroutines.EmptyCoroutineContext

class CommentRepository(
    db: PaymentDatabase
) {
    private val dao = db.commentQueries

    /**
     * The count query gives the paging source its total size. Each page is loaded with the limit
     * and offset the paging library passes in, and mapped through commentMapper.
     */
    fun getPagedComments(productId: Long) = QueryPagingSource(
        countQuery = dao.selectCountByProductId(productId),
        transacter = dao,
        context = EmptyCoroutineContext,
        queryProvider = { limit, offset ->
            dao.selectPage(
                productId,
                limit,
                offset,
                commentMapper
            )
        }
    )

    /**
     * recommended stays null when unknown and is otherwise stored as a number via booleanToInt. It
     * is read back as true only when that number equals 1. purchased is always present.
     */
    suspend fun saveComment(productId: Long, comment: PhysicalProduct.Comment) {
        dao.insertComment(
            CommentEntity(
                comment.id,
                productId,
                comment.title,
                comment.comment,
                comment.commentedAt,
                comment.recommended?.booleanToInt()?.toLong(),
                comment.purchased.booleanToInt().toLong(),
                comment.status.toLong(),
                ApiSession.json.encodeToString(PhysicalProduct.Comment.User.serializer(), comment.user)
            )
        )
    }

    /**
     * All inserts run inside one database transaction, so either every comment in the list is
     * saved or none is.
     */
    suspend fun replaceComments(
        productId: Long,
        comments: List<PhysicalProduct.Comment>
    ) = dao.transaction {
        comments.forEach { comment ->
            saveComment(
                productId = productId,
                comment = comment
            )
        }
    }

    /**
     * Removes all comments stored for the given product id.
     */
    suspend fun deleteComment(productId: Long) {
        dao.deleteByProductId(productId)
    }

    /**
     * Any stored flag other than 1 maps to false. A null comment text becomes an empty string,
     * while a null title stays null.
     */
    companion object {

        // Flags are stored as 0/1 and the user as JSON
        private val commentMapper = { id: Long,
                                      productId: Long,
                                      title: String?,
                                      comment: String?,
                                      commentedAt: Long,
                                      recommended: Long?,
                                      purchased: Long,
                                      status: Long,
                                      user: String ->

            PhysicalProduct.Comment(
                id = id,
                title = title,
                comment = comment.orEmpty(),
                commentedAt = commentedAt,
                recommended = recommended?.let { it == 1L },
                purchased = purchased == 1L,
                status = status.toInt(),
                user = ApiSession.json.decodeFromString(PhysicalProduct.Comment.User.serializer(), user)
            )
        }
    }
}
