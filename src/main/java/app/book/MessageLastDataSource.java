/*
 * Pages MessageLast items for one class id and message type from GroupApi.getLastMessages by size
 * and offset. storeItems stamps each item with the class id. insertItems passes a list to
 * saveItemsAll without keys, while refreshItems passes it with the class id and message type to
 * replaceSections. A suspended repository call returns its marker instead of Unit.
 */
package app.book;

import com.norletor.mahak.model.Respond;
import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.model.message.MessageLast;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import messages.remote.GroupApi;

import java.util.List;

public final class MessageLastDataSource extends RemotePagingSource<MessageLast> {
    private final long classId;
    private final int messageType;

    public MessageLastDataSource(long classId, int messageType) {
        super(0);
        this.classId = classId;
        this.messageType = messageType;
    }

    @Override
    public Object insertItems(int offset, List<? extends MessageLast> items, Continuation<? super Unit> $completion) {
        Object saveItemsAll = ContentRepository.instance.saveItemsAll(items, (Continuation) $completion);
        if (saveItemsAll == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return saveItemsAll;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object refreshItems(int offset, List<? extends MessageLast> items, Continuation<? super Unit> $completion) {
        Object replaceSections = ContentRepository.instance.replaceSections(classId, messageType, items, $completion);
        if (replaceSections == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return replaceSections;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation<? super Respond<List<MessageLast>>> $completion) {
        return GroupApi.INSTANCE.getLastMessages(classId, messageType, size, offset, $completion);
    }

    @Override
    public Object storeItems(List<? extends MessageLast> items, Continuation<? super Unit> $completion) {
        for (MessageLast t : items) {
            // The class id is set on each item in place; the message type is not stored on the
            // items and only goes to the fetch and refresh calls.
            t.setClassId(classId);
        }
        return Unit.INSTANCE;
    }
}
