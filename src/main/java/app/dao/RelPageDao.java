/*
 * Declares the RelPage operations: five paging sources keyed by group and content or id, plus
 * continuation-taking writes that insert, update and delete RelPage rows. The update, replace and
 * deletePage writes take contentId first and groupId second. deleteRange is keyed by groupId and
 * two order values, and insert takes a whole RelPage.
 */
package app.dao;

import com.norletor.mahak.model.RelPage;

public interface RelPageDao {

    androidx.paging.PagingSource observeByContent(long contentId, long groupId);

    /**
     * Takes groupId before contentId, the reverse of observeByContent, so argument order needs
     * checking at call sites.
     */
    androidx.paging.PagingSource observeCount(long groupId, long contentId);

    androidx.paging.PagingSource observeByGroup(long groupId, long id);

    androidx.paging.PagingSource observePages(long groupId, long id);

    androidx.paging.PagingSource observeRange(long groupId, long id);

    Object updatePage(long contentId, long groupId, long orderValue, kotlin.coroutines.Continuation continuation);

    Object updateProgress(
            long contentId,
            long groupId,
            int progress,
            long updatedAt,
            kotlin.coroutines.Continuation continuation
    );

    /**
     * orderValue is an int here but a long in updatePage, replacePage and deletePage.
     */
    Object updateOrder(
            long contentId,
            long groupId,
            int orderValue,
            kotlin.coroutines.Continuation continuation
    );

    Object replacePage(long contentId, long groupId, long orderValue, kotlin.coroutines.Continuation continuation);

    Object insert(RelPage relPage, kotlin.coroutines.Continuation continuation);

    Object deletePage(long contentId, long groupId, long orderValue, kotlin.coroutines.Continuation continuation);

    /**
     * The two order values, initOrderValue then orderValue, bound the range to remove within
     * groupId.
     */
    Object deleteRange(
            long groupId,
            long initOrderValue,
            long orderValue,
            kotlin.coroutines.Continuation continuation
    );
}
