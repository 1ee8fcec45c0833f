/*
 * Pages Message items for one class id from GroupApi.fetchGroupPage by size and offset.
 * insertItems passes a list with the class id to replaceCollectionItems, and refreshItems passes
 * it to replaceItemsAll. storeItems leaves the items unchanged. A suspended repository call
 * returns its marker rather than Unit.
 */
package app.book;

import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.model.Respond;
import com.norletor.mahak.model.message.Message;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import messages.remote.GroupApi;

import java.util.List;

public final class ResourceDataSource extends RemotePagingSource<Message> {
    private final long classId;
    private final long userId;

    public ResourceDataSource(long userId, long classId) {
        super(0);
        this.userId = userId;
        this.classId = classId;
    }

    @Override
    public Object insertItems(int offset, List<? extends Message> items, Continuation<? super Unit> $completion) {
        Object replaceItemsAll = ContentRepository.instance.replaceCollectionItems(classId, (List<Message>) items, $completion);
        if (replaceItemsAll == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return replaceItemsAll;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object refreshItems(int offset, List<? extends Message> items, Continuation<? super Unit> $completion) {
        Object replaceCollectionItems = ContentRepository.instance.replaceItemsAll(classId, (List<Message>) items, $completion);
        if (replaceCollectionItems == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return replaceCollectionItems;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation<? super Respond<List<Message>>> $completion) {
        return GroupApi.INSTANCE.fetchGroupPage(classId, size, offset, $completion);
    }

    @Override
    public Object storeItems(List<? extends Message> items, Continuation<? super Unit> $completion) {
        // No field is stamped here, unlike the other remote sources in this package, so items keep
        // whatever class id the server returned.
        return Unit.INSTANCE;
    }
}
