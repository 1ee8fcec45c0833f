package app.dao;

import com.norletor.mahak.model.UserActivity;

/** The queries UserActivityDaoImpl runs (the DAO the database hands out). */
public interface UserActivityDao {
    Object insert(UserActivity activities, kotlin.coroutines.Continuation $completion);

    Object deleteById(int id, kotlin.coroutines.Continuation $completion);

    Object getById(int id, kotlin.coroutines.Continuation $completion);

    Object deleteOlderThan(long olderThan, kotlin.coroutines.Continuation $completion);
}
