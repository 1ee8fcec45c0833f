/*
 * Pages Contact items from MahakApi.listCampaignsByState by size and offset and writes them
 * through ContentRepository. storeItems stamps each item with the userId given at construction.
 * insertItems passes a list to saveOwners, and refreshItems passes it with the userId to
 * replaceLinks. A suspended repository call hands back its marker instead of Unit.
 */
package app.book;

import com.norletor.mahak.model.Respond;
import app.remote.MahakApi;
import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.model.Contact;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.List;

public final class ContactDataSource extends RemotePagingSource<Contact> {
    private final long userId;

    public ContactDataSource(long userId) {
        super(0);
        this.userId = userId;
    }

    @Override
    public Object insertItems(int offset, List<? extends Contact> items, Continuation<? super Unit> $completion) {
        Object saveOwners = ContentRepository.instance.saveOwners((List<Contact>) items, $completion);
        if (saveOwners == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return saveOwners;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object refreshItems(int offset, List<? extends Contact> items, Continuation<? super Unit> $completion) {
        Object replaceLinks = ContentRepository.instance.replaceLinks(userId, (List<Contact>) items, $completion);
        if (replaceLinks == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return replaceLinks;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation<? super Respond<List<Contact>>> $completion) {
        return MahakApi.INSTANCE.listCampaignsByState(size, offset, $completion);
    }

    @Override
    public Object storeItems(List<? extends Contact> items, Continuation<? super Unit> $completion) {
        // Items are changed in place, so the stored rows carry this source's userId.
        for (Contact t : items) {
            t.setUserId(userId);
        }
        return Unit.INSTANCE;
    }
}
