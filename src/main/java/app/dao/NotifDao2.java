package app.dao;

import java.util.List;

/**
 * Bulk insert of a list, reads keyed by userId, and a deleteAll that takes no filter arguments.
 */
public interface NotifDao2 {
    Object insertAll(List notifs, Uf.e_2 continuation);

    Object getByUser(long userId, Uf.e_2 continuation);

    Object deleteAll(Uf.e_2 continuation);
}
