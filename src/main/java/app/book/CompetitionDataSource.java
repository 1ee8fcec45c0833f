/*
 * Pages Competition items from MahakApi.listBanners by size and offset and writes them through
 * ContentRepository. storeItems logs each title and stamps the userId given at construction.
 * insertItems passes a list to saveNotifs, and refreshItems passes it with the userId to
 * replaceIds. A suspended repository call returns its marker rather than Unit, as in the other
 * remote sources here.
 */
package app.book;

import com.norletor.mahak.model.Respond;
import app.remote.MahakApi;
import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.model.Competition;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import logging.Logger;

import java.util.List;

public final class CompetitionDataSource extends RemotePagingSource<Competition> {
    private final long userId;

    public CompetitionDataSource(long userId) {
        super(0);
        this.userId = userId;
    }

    @Override
    public Object insertItems(int offset, List<? extends Competition> items, Continuation<? super Unit> $completion) {
        Object saveNotifs = ContentRepository.instance.saveNotifs((List<Competition>) items, (Continuation) $completion);
        if (saveNotifs == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return saveNotifs;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation<? super Respond<List<Competition>>> $completion) {
        return MahakApi.INSTANCE.listBanners(size, offset, $completion);
    }

    @Override
    public Object refreshItems(int offset, List<? extends Competition> items, Continuation<? super Unit> $completion) {
        Object replaceIds = ContentRepository.instance.replaceIds(userId, (List<Competition>) items, $completion);
        if (replaceIds == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return replaceIds;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object storeItems(List<? extends Competition> items, Continuation<? super Unit> $completion) {
        // Each item is changed in place: its title is logged first, then it is tagged with this
        // source's userId.
        for (Competition t : items) {
            
            Logger.instance.log("competition title:" + t.getTitle());
            t.setUserId(userId);
        }
        return Unit.INSTANCE;
    }
}
