/*
 * Declares the Content operations: observable lookups, paging sources, a direct count, and
 * continuation-taking methods that insert, update, upsert, delete and fetch a range. Methods that
 * take a kotlin.coroutines.Continuation and return Object are the Java form of Kotlin suspend
 * functions. Each resumes its continuation once the work completes.
 */
package app.dao;

import com.norletor.mahak.model.Content;

import java.util.List;

/**
 * Queries and writes over Content rows. The observe methods return androidx.lifecycle.LiveData, and the
 * Flow-named methods return androidx.paging.PagingSource.
 */
public interface ContentDao {

    androidx.lifecycle.LiveData observeById(long id);

    androidx.lifecycle.LiveData observeByTitle(long groupId, String title);

    /**
     * Takes groupId, page, offset and pageSize in the same order as observeRange and
     * observeLatest, so calls can be switched between them without reordering arguments.
     */
    androidx.lifecycle.LiveData observeByPage(long groupId, String page, int offset, int pageSize);

    androidx.lifecycle.LiveData observeByType(long groupId, long typeId, String title);

    androidx.lifecycle.LiveData observeRange(
            long groupId,
            String page,
            int offset,
            int pageSize
    );

    androidx.lifecycle.LiveData observeLatest(
            long groupId,
            String page,
            int offset,
            int pageSize
    );

    androidx.lifecycle.LiveData observeFiltered(
            long groupId,
            long id,
            String type,
            String title
    );

    /**
     * The page argument is a long here and in countMatching, while the other page-taking methods
     * use a String.
     */
    androidx.lifecycle.LiveData observeCount(long groupId, long page);

    androidx.paging.PagingSource getContentsFlow(long id, String page, String title);

    androidx.paging.PagingSource getPagesFlow(long groupId, String page);

    androidx.lifecycle.LiveData observeAllForUser(long userId);

    /**
     * Returns its count directly, with no LiveData or continuation, so the call runs to completion
     * on the calling thread.
     */
    int countMatching(long groupId, long page);

    Object insertAll(List content, kotlin.coroutines.Continuation continuation);

    Object updateTitle(long id, String title, kotlin.coroutines.Continuation continuation);

    Object updateProgress(long id, long groupId, int progress, int count, kotlin.coroutines.Continuation continuation);

    Object updateSeen(long id, String page, String title, long updatedAt, kotlin.coroutines.Continuation continuation);

    Object deleteForUser(long userId, kotlin.coroutines.Continuation continuation);

    Object deleteById(long id, kotlin.coroutines.Continuation continuation);

    Object insertContent(long id, long groupId, String title, String page, int offset, int pageSize, kotlin.coroutines.Continuation continuation);

    Object updateContent(long groupId, long id, String title, String page, kotlin.coroutines.Continuation continuation);

    Object insertOne(Content content, kotlin.coroutines.Continuation continuation);

    /**
     * Takes the same parameters in the same order as insertContent (id, groupId, title, page,
     * offset, pageSize), so the compiler cannot catch a call to the wrong one.
     */
    Object upsertContent(long id, long groupId, String title, String page, int offset, int pageSize, kotlin.coroutines.Continuation continuation);

    Object deleteByGroup(long groupId, kotlin.coroutines.Continuation continuation);

    Object updateByPage(String page, int offset, int pageSize, kotlin.coroutines.Continuation continuation);

    /**
     * Takes the same arguments as observeRange but delivers a single result through the
     * continuation instead of LiveData.
     */
    Object getRange(long groupId, String page, int offset, int pageSize, kotlin.coroutines.Continuation continuation);
}
