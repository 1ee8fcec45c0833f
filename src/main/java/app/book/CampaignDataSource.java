/*
 * Pages Campaign items from MahakApi.listAllEntries by size and offset and writes them through
 * ContentRepository. storeItems stamps each item with the userId given at construction.
 * insertItems passes a list to saveCampaigns, while refreshItems passes it with the userId to
 * replaceTextbooks.
 */
package app.book;

import com.norletor.mahak.model.Respond;
import app.remote.MahakApi;
import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.model.Campaign;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.List;

public final class CampaignDataSource extends RemotePagingSource<Campaign> {
    private final long userId;

    public CampaignDataSource(long userId) {
        super(0);
        this.userId = userId;
    }

    @Override
    public Object insertItems(int offset, List<? extends Campaign> items, Continuation<? super Unit> $completion) {
        Object saveCampaigns = ContentRepository.instance.saveCampaigns((List<Campaign>) items, (Continuation) $completion);
        // The repository call is a suspending function. If it suspended, its marker must be
        // returned unchanged so the continuation resumes later; otherwise the call has already
        // finished and Unit is the result.
        if (saveCampaigns == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return saveCampaigns;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object refreshItems(int offset, List<? extends Campaign> items, Continuation<? super Unit> $completion) {
        Object replaceTextbooks = ContentRepository.instance.replaceTextbooks(userId, (List<Campaign>) items, $completion);
        if (replaceTextbooks == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return replaceTextbooks;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation<? super Respond<List<Campaign>>> $completion) {
        return MahakApi.INSTANCE.listAllEntries(size, offset, $completion);
    }

    @Override
    public Object storeItems(List<? extends Campaign> items, Continuation<? super Unit> $completion) {
        // Items are changed in place, so the list handed in carries the userId afterwards.
        for (Campaign t : items) {
            t.setUserId(userId);
        }
        return Unit.INSTANCE;
    }
}
