package app.classroom;

import androidx.lifecycle.LiveData;
import java.util.List;
import kotlin.coroutines.Continuation;

/** The queries ClassroomDaoImpl runs (the DAO the database hands out). */
public interface ClassroomDao {
    Object insertAll(List classrooms, Continuation continuation);

    Object deleteByUserId(long userId, Continuation continuation);

    LiveData observeByUserAndLang(long userId, String lang);

    Object getByUserAndLang(long userId, String lang, Continuation continuation);

    LiveData observeByUserLangClass(long userId, String lang, long classId);

    Object getByUserLangClass(long userId, String lang, long classId, Continuation continuation);
}
