/*
 * Stores classroom notices per user and language through Room: inserts replace clashing rows, a
 * delete clears one user's notices in one language, and a LiveData read returns that same set. The
 * insertion adapter and the shared delete statement are built once in the constructor and reused.
 * The teacher travels as JSON text through EntityJsonMapper in both directions. Both writes run
 * inside an explicit transaction on Room's transaction executor, and the LiveData re-runs its
 * query after either of them touches the table.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.NotifClassroom;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the NotifClassroom table (the queries of NotifClassroomDao); the
 * teacher is stored as JSON text.
 */
public final class NotifClassroomDaoImpl implements NotifClassroomDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotifClassroom> __insertionAdapter;

  /**
   * One compiled DELETE shared across calls; each acquire must be paired with a release so a later
   * call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNotifs;

  public NotifClassroomDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<NotifClassroom>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `NotifClassroom` (`id`,`userId`,`lang`,`status`,`title`,`desc`,`userRole`,`waitingTime`,`startsTimeAte`,`expiresTimeAt`,`teacher`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final NotifClassroom entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getUserId());
        // lang, status and userRole go through bindString with no null check, so the entity must
        // supply text for them.
        statement.bindString(3, entity.getLang());
        statement.bindString(4, entity.getStatus());
        bindText(statement, 5, entity.getTitle());
        bindText(statement, 6, entity.getDesc());
        statement.bindString(7, entity.getUserRole());
        // waitingTime is the only nullable number here; null is stored as SQL NULL, not 0.
        if (entity.getWaitingTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getWaitingTime());
        }
        statement.bindLong(9, entity.getStartsTimeAte());
        statement.bindLong(10, entity.getExpiresTimeAt());
        // A null from the mapper is stored as SQL NULL, and the reader passes null back to the
        // mapper for such a row.
        bindText(statement, 11, EntityJsonMapper.toJsonTeacher(entity.getTeacher()));
      }
    };
    this.__preparedStmtOfDeleteNotifs = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM NotifClassroom WHERE userId = ? AND lang = ?";
      }
    };
  }

  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public LiveData<List<NotifClassroom>> observeNotifs(final long userId, final String lang) {
    // The query is acquired and bound once, when the LiveData is created; every refresh reruns
    // this same bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NotifClassroom WHERE userId = ? AND lang = ?", 2);
    _statement.bindLong(1, userId);
    _statement.bindString(2, lang);
    // false runs the query outside a transaction; a write to NotifClassroom invalidates the
    // LiveData and reruns this block.
    return __db.getInvalidationTracker().createLiveData(new String[]{"NotifClassroom"}, false, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are found by name, so the order SELECT * returns does not matter, but a missing
        // column throws.
        final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        final int _lang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
        final int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _desc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
        final int _userRole = CursorUtil.getColumnIndexOrThrow(_cursor, "userRole");
        final int _waitingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "waitingTime");
        final int _startsTimeAte = CursorUtil.getColumnIndexOrThrow(_cursor, "startsTimeAte");
        final int _expiresTimeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresTimeAt");
        final int _teacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
        // No matching rows give an empty list, never null.
        final List<NotifClassroom> _result = new ArrayList<>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          _result.add(new NotifClassroom(_cursor.getLong(_id), _cursor.getLong(_userId), _cursor.getString(_lang),
              _cursor.getString(_status),
              _cursor.isNull(_title) ? null : _cursor.getString(_title),
              _cursor.isNull(_desc) ? null : _cursor.getString(_desc),
              _cursor.getString(_userRole),
              _cursor.isNull(_waitingTime) ? null : _cursor.getLong(_waitingTime),
              _cursor.getLong(_startsTimeAte), _cursor.getLong(_expiresTimeAt),
              EntityJsonMapper.fromJsonTeacher(_cursor.isNull(_teacher) ? null : _cursor.getString(_teacher))));
        }
        return _result;
      } finally {
        _cursor.close();
      }
    });
  }

  @Override
  public Object deleteNotifs(final long userId, final String lang, final Continuation<? super Unit> $completion) {
    // The statement is bound before the transaction begins. The outer finally releases it even
    // when the delete throws, and the inner finally rolls back unless the delete finished.
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotifs.acquire();
      _stmt.bindLong(1, userId);
      _stmt.bindString(2, lang);
      try {
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      } finally {
        __preparedStmtOfDeleteNotifs.release(_stmt);
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<NotifClassroom> notifs, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapter.insert(notifs);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }
}
