package app.dao;

import com.norletor.mahak.model.ContentSeen;

/**
 * Stores seen records and looks them up by type and id.
 */
public interface ContentSeenDao {

    Object insert(ContentSeen contentSeen, Uf.e_2 continuation);

    Object getSeen(int type, long id, Uf.e_2 continuation);
}
