/*
 * Declares group message link storage: inserting one link, deleting by user, by user and id, or by
 * group, and paging links for a user.
 */
package app.dao;

import com.norletor.mahak.model.RelGroupMessage;

import androidx.paging.PagingSource;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RelGroupMessageDao {
    @Nullable
    Object insertRelGroupMessage(@NotNull RelGroupMessage message, @NotNull Continuation<? super Unit> continuation);

    Object deleteByUserId(long userId, @NotNull Continuation<? super Unit> continuation);

    Object deleteByUserAndGroup(long userId, long id, @NotNull Continuation<? super Unit> continuation);

    Object deleteByGroupId(long id, @NotNull Continuation<? super Unit> continuation);

    /**
     * Returns a raw PagingSource, so the element type is unchecked at the call site.
     */
    @NotNull
    PagingSource observeRelGroupMessages(long userId);
}
