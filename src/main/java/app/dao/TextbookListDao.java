/*
 * Declares suspend-style insertAll and deleteByKey plus a LiveData observer; both of the latter
 * take contentId and tabKey.
 */
package app.dao;

import java.util.List;

public interface TextbookListDao {

    Object insertAll(List items, kotlin.coroutines.Continuation $completion);

    androidx.lifecycle.LiveData observeByKey(long contentId, String tabKey);

    Object deleteByKey(long contentId, String tabKey, kotlin.coroutines.Continuation $completion);
}
