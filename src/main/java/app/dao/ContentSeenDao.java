/*
 * Stores seen records and looks one up by type and id.
 */
package app.dao;

import com.norletor.mahak.model.ContentSeen;

public interface ContentSeenDao {

    Object insert(ContentSeen contentSeen, kotlin.coroutines.Continuation continuation);

    Object getSeen(int type, long id, kotlin.coroutines.Continuation continuation);
}
