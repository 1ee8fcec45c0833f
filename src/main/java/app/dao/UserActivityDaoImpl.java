/*
 * Stores and reads UserActivity rows in SQLite through Room: inserts with INSERT OR REPLACE, reads
 * batches of rows with state 0 ordered by createdAt (split by whether actionId is null), deletes a
 * row by id and lists a user's distinct entityIds. Each method wraps its database work in a
 * Callable and hands it with the caller's Continuation to CoroutinesRoom.execute, which is why
 * every method returns Object. The constructor builds the insertion adapter and the shared
 * statements once against the same database, and the methods reuse them. Read methods acquire a
 * RoomSQLiteQuery per call and release it in a finally block after the cursor is closed.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.norletor.mahak.model.UserActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

/**
 * The Room helper types are used as raw types here, so unchecked conversions occur throughout and
 * their warnings are suppressed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserActivityDaoImpl implements UserActivityDao {
  // Database that every query, statement and transaction in this class runs against.
  private final androidx.room.RoomDatabase __db;

  // Built once in the constructor and reused for every insert.
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfUserActivity;

  private final androidx.room.SharedSQLiteStatement __updateStateStatment;

  // Compiled once and handed out through acquire and release; its single placeholder is the id in
  // the WHERE clause.
  private final androidx.room.SharedSQLiteStatement __deleteStatment;

  public UserActivityDaoImpl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserActivity = new androidx.room.EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL rather than 0, and OR REPLACE replaces a row whose
        // key conflicts instead of failing the insert.
        return "INSERT OR REPLACE INTO `UserActivity` (`id`,`userId`,`event`,`entity`,`actionType`,`actionId`,`entityTitle`,`entityId`,`value`,`endPoint`,`state`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Untyped entry point of the adapter; hands the entity on to the typed binder.
      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object value) {
        bind(statement, (UserActivity) value);
      }

      // Binds fields to placeholders 1 to 12 in the column order of the INSERT, so any reordering
      // there must be mirrored here. Nullable boxed fields bind NULL explicitly, because unboxing
      // a null Integer or Long would throw.
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, UserActivity value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getUserId());
        statement.bindLong(3, value.getEvent());
        statement.bindLong(4, value.getEntity());
        // For example, an activity with actionType null and actionId 7 binds NULL at 5 and 7 at 6.
        if (value.getActionType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getActionType());
        }
        if (value.getActionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getActionId());
        }
        // entityTitle, like userId, event, entity, state and createdAt, has no null branch.
        statement.bindString(7, value.getEntityTitle());
        if (value.getEntityId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.getEntityId());
        }
        if (value.getValue() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getValue());
        }
        if (value.getEndPoint() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getEndPoint());
        }
        statement.bindLong(11, value.getState());
        statement.bindLong(12, value.getCreatedAt());
      }
    };
    this.__updateStateStatment = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserActivity SET state = ? WHERE id = ?";
        return _query;
      }
    };
    this.__deleteStatment = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserActivity WHERE id = ?";
        return _query;
      }
    };
  }

  // Runs with the inTransaction flag set and also opens an explicit transaction around the insert;
  // the result is the row id returned by insertAndReturnId.
  @Override
  public Object insert(final UserActivity activities, final kotlin.coroutines.Continuation $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfUserActivity.insertAndReturnId(activities);
          // Marked successful before returning; if the insert throws, endTransaction runs without
          // this mark and the transaction is rolled back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs a SELECT and deletes nothing: it returns the oldest rows with state 0 and a null
  // actionId, and the id argument is bound as the LIMIT. With id 5 and eight matching rows, the
  // five with the smallest createdAt come back; with id 0 the list is empty.
  @Override
  public Object deleteById(final int id, final kotlin.coroutines.Continuation $completion) {
    final String _sql = "SELECT * FROM UserActivity WHERE state = 0 AND actionId IS NULL ORDER BY createdAt LIMIT ?";
    // One bind slot is reserved for the LIMIT value; the query is released in the finally block of
    // the Callable, after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Passed to execute so that cancelling the calling coroutine can abort the running query.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // The false flag runs the read without wrapping it in a transaction.
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UserActivity>>() {
      @Override
      public List<UserActivity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once before the loop; a missing column throws here
          // instead of failing on every row.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfEvent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "event");
          final int _cursorIndexOfEntity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entity");
          final int _cursorIndexOfActionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
          final int _cursorIndexOfActionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfEntityTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entityTitle");
          final int _cursorIndexOfEntityId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
          final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfEndPoint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endPoint");
          final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          // Sized to the row count; a query with no matches returns an empty list, never null.
          final List<UserActivity> _result = new ArrayList<UserActivity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserActivity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final int _tmpEvent;
            _tmpEvent = _cursor.getInt(_cursorIndexOfEvent);
            final int _tmpEntity;
            _tmpEntity = _cursor.getInt(_cursorIndexOfEntity);
            final Integer _tmpActionType;
            // The null check must come first because getInt on a NULL column returns 0, which
            // would make a missing actionType look like 0.
            if (_cursor.isNull(_cursorIndexOfActionType)) {
              _tmpActionType = null;
            } else {
              _tmpActionType = _cursor.getInt(_cursorIndexOfActionType);
            }
            final Long _tmpActionId;
            if (_cursor.isNull(_cursorIndexOfActionId)) {
              _tmpActionId = null;
            } else {
              _tmpActionId = _cursor.getLong(_cursorIndexOfActionId);
            }
            final String _tmpEntityTitle;
            _tmpEntityTitle = _cursor.getString(_cursorIndexOfEntityTitle);
            final Long _tmpEntityId;
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            }
            final Integer _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            }
            final String _tmpEndPoint;
            if (_cursor.isNull(_cursorIndexOfEndPoint)) {
              _tmpEndPoint = null;
            } else {
              _tmpEndPoint = _cursor.getString(_cursorIndexOfEndPoint);
            }
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            // Arguments follow the constructor's parameter order, which matches the column order
            // of the table but is not checked by name.
            _item = new UserActivity(_tmpId,_tmpUserId,_tmpEvent,_tmpEntity,_tmpActionType,_tmpActionId,_tmpEntityTitle,_tmpEntityId,_tmpValue,_tmpEndPoint,_tmpState,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, and both run even if mapping a row
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Mirrors deleteById with the opposite filter: it returns state 0 rows whose actionId is set,
  // oldest createdAt first, and binds id as the LIMIT. With id 3 and two matching rows, both are
  // returned.
  @Override
  public Object getById(final int id, final kotlin.coroutines.Continuation $completion) {
    final String _sql = "SELECT * FROM UserActivity WHERE state = 0 AND actionId IS NOT NULL ORDER BY createdAt LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UserActivity>>() {
      @Override
      public List<UserActivity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfEvent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "event");
          final int _cursorIndexOfEntity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entity");
          final int _cursorIndexOfActionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
          final int _cursorIndexOfActionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfEntityTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entityTitle");
          final int _cursorIndexOfEntityId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
          final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfEndPoint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endPoint");
          final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final List<UserActivity> _result = new ArrayList<UserActivity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserActivity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final int _tmpEvent;
            _tmpEvent = _cursor.getInt(_cursorIndexOfEvent);
            final int _tmpEntity;
            _tmpEntity = _cursor.getInt(_cursorIndexOfEntity);
            final Integer _tmpActionType;
            if (_cursor.isNull(_cursorIndexOfActionType)) {
              _tmpActionType = null;
            } else {
              _tmpActionType = _cursor.getInt(_cursorIndexOfActionType);
            }
            final Long _tmpActionId;
            if (_cursor.isNull(_cursorIndexOfActionId)) {
              _tmpActionId = null;
            } else {
              _tmpActionId = _cursor.getLong(_cursorIndexOfActionId);
            }
            final String _tmpEntityTitle;
            _tmpEntityTitle = _cursor.getString(_cursorIndexOfEntityTitle);
            final Long _tmpEntityId;
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            }
            final Integer _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            }
            final String _tmpEndPoint;
            if (_cursor.isNull(_cursorIndexOfEndPoint)) {
              _tmpEndPoint = null;
            } else {
              _tmpEndPoint = _cursor.getString(_cursorIndexOfEndPoint);
            }
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new UserActivity(_tmpId,_tmpUserId,_tmpEvent,_tmpEntity,_tmpActionType,_tmpActionId,_tmpEntityTitle,_tmpEntityId,_tmpValue,_tmpEndPoint,_tmpState,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Releasing the query here means it cannot be reused, so each call acquires its own.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Uses the shared DELETE statement, whose only placeholder is the row id, so olderThan is
  // matched against id: passing 42 removes the row with id 42 and no other. Completes with Unit.
  @Override
  public Object deleteOlderThan(final long olderThan, final kotlin.coroutines.Continuation $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        // Acquiring the shared statement hands out the compiled DELETE; the outer finally always
        // gives it back, even if the transaction fails.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __deleteStatment.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, olderThan);
        try {
          // The transaction is opened inside the statement's try so that the release still runs if
          // beginTransaction throws.
          __db.beginTransaction();
          try {
            // The count of deleted rows is ignored; removing nothing because the id does not exist
            // is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __deleteStatment.release(_stmt);
        }
      }
    }, $completion);
  }

  public static List<?> getEmptyList() {
    return Collections.emptyList();
  }

  // Returns each non-null entityId recorded for userId once, with DISTINCT folding repeats; the
  // query has no ORDER BY, so the list order is up to SQLite.
  @Override
  public Object getEntityIds(final long userId, final kotlin.coroutines.Continuation $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT entityId FROM UserActivity WHERE userId = ? AND entityId IS NOT NULL", 1);
    _statement.bindLong(1, userId);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The result has a single column, so index 0 is entityId; the IS NOT NULL filter means
            // getLong never meets a NULL that would read as 0.
            _result.add(_cursor.getLong(0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
