/*
 * Declares a suspending bulk insert, a per-user load and a full delete of notifications, each
 * finishing through its Continuation.
 */
package app.dao;

import java.util.List;

public interface NotifDao2 {
    Object insertAll(List notifs, kotlin.coroutines.Continuation continuation);

    Object getByUser(long userId, kotlin.coroutines.Continuation continuation);

    Object deleteAll(kotlin.coroutines.Continuation continuation);
}
