/*
 * Network-backed paging source for ContentBase items in one content set. fetchFromCache asks
 * ContentRepository.loadContentsByType, keyed by user data, set id, set type and language.
 * fetchFromNetwork builds a new ContentSetSyncer for each call from the same keys plus the fromId
 * and toId bounds, then runs its sync. fromId and toId are nullable and reach only the network
 * path.
 */
package app.book;

import app.sync.ContentSetSyncer;
import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.core.data.model.UserData;
import kotlin.coroutines.Continuation;
import logging.Logger;

public final class UserDataPageSource extends NetworkPageSource<com.norletor.mahak.model.ContentBase> {
    private final UserData userData;
    private final Long fromId;
    private final Long toId;
    private final long setId;
    private final String setType;
    private final String lang;


    public UserDataPageSource(UserData userData, 
                              Long fromId, Long toId, 
                              long setId, String setType, String lang) {
        super(0);
        this.userData = userData;
        this.fromId = fromId;
        this.toId = toId;
        this.setId = setId;
        this.setType = setType;
        this.lang = lang;
    }

    @Override
    public Object fetchFromCache(int size, int offset, Continuation $completion) {
        return ContentRepository.instance.loadContentsByType(
                userData,
                setId,
                setType, 
                lang,
                size,
                offset,
                $completion);
    }

    @Override
    public Object fetchFromNetwork(int size, int offset, Continuation $completion) {
        
        // Logs the requested window, for example "fetch data limit:20, offset:40" for the third
        // page of 20.
        Logger.instance.log("fetch data limit:" + size + ", offset:" + offset);
        // A fresh syncer is built per call, so no sync state carries over between pages.
        ContentSetSyncer syncer = 
                new ContentSetSyncer(
                        fromId, 
                        toId,
                        setId,
                        setType, 
                        userData, 
                        lang,
                        size, 
                        offset);
        return syncer.sync($completion);
    }
}
