/*
 * Paging source that pulls campaign data for one conversation from CampaignStore and saves items
 * to AppDatabase. fetchPage fetches, storeItems stamps each BookHighlight in memory, and
 * refreshItems and insertItems both pass the whole list to insertAll. Every method takes a
 * Continuation and returns either a value or the suspension marker, following the Kotlin coroutine
 * convention. Both ids are fixed at construction: conversationId picks what is fetched, and
 * messageId is written into items.
 */
package app.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.book.RemotePagingSource;

import app.db.AppDatabase;

import app.reader.BookHighlight;

import com.norletor.mahak.core.data.model.Respond;

import highlight.CampaignStore;

import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

public final class MessageSyncHandler extends RemotePagingSource {

    private final long messageId;
    private final long conversationId;

    public MessageSyncHandler(long messageId, long conversationId) {
        super();
        this.messageId = messageId;
        this.conversationId = conversationId;
    }

    @Nullable
    @Override
    public Object fetchPage(int pageParam, int messageLimit, @NonNull Continuation continuation) {
        // Only a zero second argument loads from the remote store; otherwise an empty result is returned.
        if (messageLimit == 0) {
            return CampaignStore.INSTANCE.fetchCampaign(conversationId, continuation);
        } else {
            // pageParam is never consulted, so every non-zero limit yields the same empty Respond.
            return new Respond<>(0, null, CollectionsKt.emptyList(), null, 0, 24, null);
        }
    }

    @Nullable
    @Override
    public Object storeItems(@NonNull List listOfItem, @NonNull Continuation continuation) {
        // Tag every item with the owner id and mark it as already uploaded.
        for (Object obj : listOfItem) {
            // Any element that is not a BookHighlight throws ClassCastException. Items are changed
            // in place, and nothing is written to the database here.
            BookHighlight bookHighlight = (BookHighlight) obj;
            // messageId, not conversationId, becomes each item's user id.
            bookHighlight.setUserId(messageId);
            bookHighlight.setUploaded(true);
        }

        return Unit.INSTANCE;
    }

    @Nullable
    @Override
    public Object refreshItems(int currentPage, @NonNull List listOfItem, @NonNull Continuation continuation) {
        Object insertAll = AppDatabase.instance.insertAll(listOfItem, continuation);
        // A COROUTINE_SUSPENDED result is passed back unchanged; any other result becomes
        // Unit.INSTANCE.
        if (insertAll == Vf.b_2.g()) {
            return insertAll;
        }

        return Unit.INSTANCE;
    }

    @Nullable
    @Override
    public Object insertItems(int currentPage, @NonNull List listOfItem, @NonNull Continuation continuation) {
        // Same as refreshItems, and currentPage is ignored in both, so the full list is inserted
        // whatever the page.
        Object insertAll = AppDatabase.instance.insertAll(listOfItem, continuation);
        if (insertAll == Vf.b_2.g()) {
            return insertAll;
        }

        return Unit.INSTANCE;
    }
}
