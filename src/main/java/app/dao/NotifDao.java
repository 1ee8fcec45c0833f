package app.dao;

import androidx.lifecycle.LiveData;
import com.norletor.mahak.model.Notif;

/** The queries NotifDaoImpl runs (the DAO the database hands out). */
public interface NotifDao {
    Object insertNotif(Notif notif, kotlin.coroutines.Continuation $completion);

    LiveData getNotif(long id, String action);
}
