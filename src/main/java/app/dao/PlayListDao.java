/*
 * Declares a suspending insert of a playlist and a lookup of one by user and id.
 */
package app.dao;

import com.norletor.mahak.model.PlayList;

public interface PlayListDao {
    Object insert(PlayList playList, kotlin.coroutines.Continuation continuation);

    Object getPlaylist(long userId, long id, kotlin.coroutines.Continuation continuation);
}
