/*
 * Pages Work items from MahakApi.fetchCampaignItems by page id, parent id, work type, size and
 * offset, and writes them through ContentRepository. storeItems copies the owner's id, the parent
 * and page ids and a score onto each item. insertItems always calls saveWorksByType. refreshItems
 * calls replaceScheduled, keyed by user, type, page and parent, only when the remote flag is set;
 * otherwise it does the same as insertItems. Unlike the other remote sources here, it passes its
 * own size to the base.
 */
package app.book;

import com.norletor.mahak.model.Respond;
import app.remote.MahakApi;
import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.core.data.model.Rate;
import com.norletor.mahak.model.Work;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import logging.Logger;

import java.util.List;

public final class WorkDataSource extends RemotePagingSource<Work> {
    
    private final long userId;
    private final long pageId;
    private final long parentId;
    /**
     * Chooses the refresh path: true replaces rows keyed by user, type, page and parent; false
     * only saves by work type.
     */
    private final boolean remote;
    private final int workType;
    
    
    /**
     * The size argument is passed to the base constructor, while the other remote sources in this
     * package pass 0.
     */
    public WorkDataSource(long userId, long pageId, long parentId, int workType, int size, boolean remote) {
        super(size);
        this.userId = userId;
        this.pageId = pageId;
        this.parentId = parentId;
        this.workType = workType;
        this.remote = remote;
    }
    
    @Override 
    public Object refreshItems(int offset, List<? extends Work> items, Continuation<? super Unit> $completion) {
        // When the remote flag is set, refreshItems replaces rows under the full key; otherwise it
        // saves by work type exactly as insertItems does.
        if (this.remote) {
            Object replaceScheduled = ContentRepository.instance.replaceScheduled(userId, workType, pageId, parentId, (List<Work>) items, $completion);
            if (replaceScheduled == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return replaceScheduled;
            }
        } else {
            Object saveWorksByType = ContentRepository.instance.saveWorksByType(workType, (List<Work>) items, $completion);
            if (saveWorksByType == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return saveWorksByType;
            }
        }
        return Unit.INSTANCE;
    }
    
    @Override 
    public Object fetchPage(int size, int offset, Continuation<? super Respond<List<Work>>> $completion) {
        return MahakApi.INSTANCE.fetchCampaignItems(pageId, parentId, workType, size, offset, $completion);
    }
    
    @Override 
    public Object storeItems(List<? extends Work> items, Continuation<? super Unit> $completion) {
        
        Logger.Printer logger = Logger.instance;
        
        StringBuilder sb = new StringBuilder();
        
        logger.log(sb.append("on pre store data workType:").append(workType).append(" pageId:").append(pageId).toString());
        for (Work t : items) {
            // Each item's userId comes from its own nested user rather than from this source's
            // userId, so getUser() must be non-null or this line throws.
            t.setUserId(t.getUser().getUserId());
            t.setParentId(parentId);
            t.setPageId(pageId);
            Rate rate = t.getRate();
            // Items without a rate get a score of 0; for example, a rate with score 4 gives 4, and
            // a missing rate gives 0.
            t.setScore(rate != null ? rate.getScore() : 0);
        }
        return Unit.INSTANCE;
    }
    
    @Override 
    public Object insertItems(int offset, List<? extends Work> items, Continuation<? super Unit> $completion) {
        // insertItems ignores the remote flag and always saves by work type.
        Object saveWorksByType = ContentRepository.instance.saveWorksByType(workType, (List<Work>) items, $completion);
        if (saveWorksByType == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return saveWorksByType;
        }
        return Unit.INSTANCE;
    }
}
