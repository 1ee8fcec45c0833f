/*
 * Declares contact storage: inserting one or many contacts, deleting by user, by user and id, or
 * by user, id and type, and paging contacts for an id.
 */
package app.dao;

import com.norletor.mahak.model.Contact;

import java.util.List;

import androidx.paging.PagingSource;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ContactDao {
    @Nullable
    Object insertContact(@NotNull Contact contact, @NotNull Continuation<? super Unit> continuation);

    Object insertContacts(@NotNull List contact, @NotNull Continuation<? super Unit> continuation);

    Object deleteContactsByUserId(long userId, @NotNull Continuation<? super Unit> continuation);

    Object deleteContactByUserAndId(long userId, long id, @NotNull Continuation<? super Unit> continuation);

    /**
     * Returns a raw PagingSource, so the element type is unchecked at the call site.
     */
    @NotNull
    PagingSource observeContacts(long id);

    Object deleteContactByUserIdAndTypeAndId(long userId, long id, @NotNull String type, @NotNull Continuation<? super Unit> continuation);
}
