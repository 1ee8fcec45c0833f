/*
 * Stores school contacts in the SchoolContact table of a Room database and reads them back. Writes
 * go through three statements built once in the constructor and reused: an upsert that turns each
 * contact into thirteen bound columns, with teacher and last message held as JSON text through
 * EntityJsonMapper; a group-assignment update; and a full delete. Suspending writes run inside
 * CoroutinesRoom.execute within a transaction, while deleteAll blocks the calling thread. Reads
 * return Flows that run a priority-ordered query, map each row back into a SchoolContact, and run
 * again whenever the SchoolContact table changes.
 */
package app.classroom;

import kotlin.Unit;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norletor.mahak.model.school.Teacher;
import com.norletor.mahak.model.school.contact.SchoolContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.converter.EntityJsonMapper;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SchoolContactDaoImpl implements ClassroomQueries {
  // Database shared by every statement and query here; each transaction begins and ends on it.
  private final RoomDatabase _db;

  // Upsert compiled once and reused for each contact in a batch; a row that clashes with an
  // existing key or unique constraint replaces the old row instead of failing the insert.
  private final EntityInsertionAdapter<SchoolContact> __insertionAdapterOfSchoolContact;

  // Reusable update that fills groupId only on rows still at group 0; getByUserAndClass acquires
  // and releases it.
  private final SharedSQLiteStatement __updateAdapterOfSchoolContact;

  // Reusable statement that empties the table; deleteAll acquires and releases it on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SchoolContactDaoImpl(@NonNull final RoomDatabase __db) {
    this._db = __db;
    this.__insertionAdapterOfSchoolContact = new EntityInsertionAdapter<SchoolContact>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Thirteen placeholders in the same order as the bind indexes below, so adding a column
        // means changing both the column list and bind().
        return "INSERT OR REPLACE INTO `SchoolContact` (`contactId`,`classId`,`groupId`,`name`,`picture`,`type`,`studentCount`,`teacher`,`lastMessage`,`unreadMessageCount`,`isOnline`,`lastVisit`,`priority`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SchoolContact entity) {
        statement.bindLong(1, entity.getContactId());
        statement.bindLong(2, entity.getClassId());
        statement.bindLong(3, entity.getGroupId());
        // name is passed to bindString with no null check, so every contact must carry a name; the
        // same holds for type at index 6.
        statement.bindString(4, entity.getName());
        // picture, the two JSON columns and unreadMessageCount may be absent and are then written
        // as SQL NULL.
        if (entity.getPicture() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPicture());
        }
        statement.bindString(6, entity.getType());
        statement.bindLong(7, entity.getStudentCount());
        // The teacher object is stored as JSON text; when the mapper yields null, the column gets
        // NULL instead.
        final String _tmp = EntityJsonMapper.INSTANCE.toJsonTeacher(entity.getTeacher());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        final String _tmp_1 = EntityJsonMapper.INSTANCE.toJsonSchoolContactLastMessage(entity.getLastMessage());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_1);
        }
        if (entity.getUnreadMessageCount() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getUnreadMessageCount());
        }
        // SQLite has no boolean type, so online is stored as 1 or 0, and the readers below turn it
        // back into a boolean.
        final int _tmp_2 = entity.isOnline() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        statement.bindLong(12, entity.getLastVisit());
        statement.bindLong(13, entity.getPriority());
      }
    };
    this.__updateAdapterOfSchoolContact = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE SchoolContact SET groupId = ? WHERE classId = ? AND groupId = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SchoolContact";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List schoolContactList,
      final Continuation arg1) {
    // With true as the second argument, Room runs the callable on its transaction executor and the
    // caller suspends until it finishes; the returned Object is either the result or the coroutine
    // suspension marker.
    return androidx.room.CoroutinesRoom.execute(_db, true, new java.util.concurrent.Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // All contacts go in under one transaction. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back the whole list; an empty list commits with no
        // change.
        _db.beginTransaction();
        try {
          __insertionAdapterOfSchoolContact.insert(schoolContactList);
          _db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          _db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public void deleteAll() {
    // This is a blocking call, and it fails fast if invoked from inside a suspending Room
    // transaction instead of joining it.
    _db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      _db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        _db.setTransactionSuccessful();
      } finally {
        _db.endTransaction();
      }
    } finally {
      // Release happens in the outer finally, so the shared statement is returned for reuse even
      // when the delete or the transaction fails.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Puts the contacts of the given class that have no group yet into the given group.
  @Override
  public Object getByUserAndClass(final long classId, final long groupId,
      final Continuation arg2) {
    return androidx.room.CoroutinesRoom.execute(_db, true, new java.util.concurrent.Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __updateAdapterOfSchoolContact.acquire();
        // Parameter order follows the SQL: index 1 is the new groupId in SET and index 2 is the
        // classId in WHERE. For example, classId 5 with groupId 9 changes a row (class 5, group 0)
        // to group 9. It leaves (class 5, group 3) and (class 6, group 0) alone, and a later call
        // with group 4 no longer touches the moved row.
        _stmt.bindLong(1, groupId);
        _stmt.bindLong(2, classId);
        try {
          _db.beginTransaction();
          try {
            // The affected-row count is discarded, so the caller cannot tell whether any row
            // matched.
            _stmt.executeUpdateDelete();
            _db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            _db.endTransaction();
          }
        } finally {
          __updateAdapterOfSchoolContact.release(_stmt);
        }
      }
    }, arg2);
  }

  @Override
  public Flow<List<SchoolContact>> observeAll() {
    // Rows are sorted by ascending priority; rows that share a priority come back in no fixed
    // order.
    final String _sql = "SELECT * FROM SchoolContact ORDER BY priority";
    // The query object comes from Room's pool with zero arguments and is held for the life of the
    // Flow; it is handed back only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Naming the SchoolContact table makes the Flow run call() again and emit a fresh list after
    // each write to that table; false means the read runs outside a transaction.
    return androidx.room.CoroutinesRoom.createFlow(_db, false, new String[] {"SchoolContact"}, new Callable<List<SchoolContact>>() {
      @Override
      public List<SchoolContact> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(_db, _statement, false, null);
        try {
          // Column positions are looked up once per run. getColumnIndexOrThrow throws if the table
          // lacks a column, so a schema mismatch fails here instead of reading the wrong data.
          final int _cursorIndexOfContactId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfClassId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPicture = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStudentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "studentCount");
          final int _cursorIndexOfTeacher = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
          final int _cursorIndexOfLastMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfUnreadMessageCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
          final int _cursorIndexOfOnline = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
          final int _cursorIndexOfLastVisit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisit");
          final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          // The list is presized to the row count; an empty table yields an empty list, not null.
          final List<SchoolContact> _result = new ArrayList<SchoolContact>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SchoolContact _item;
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            final long _tmpClassId;
            _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPicture;
            // Nullable columns are checked with isNull before reading, so a stored NULL stays null
            // instead of becoming an empty or zero value.
            if (_cursor.isNull(_cursorIndexOfPicture)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            }
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final int _tmpStudentCount;
            _tmpStudentCount = _cursor.getInt(_cursorIndexOfStudentCount);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTeacher)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTeacher);
            }
            final Teacher _tmpTeacher;
            // The stored JSON, or null, is turned back into a Teacher by the same mapper that
            // wrote it.
            _tmpTeacher = EntityJsonMapper.INSTANCE.fromJsonTeacher(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessage);
            }
            final SchoolContact.LastMessage _tmpLastMessage;
            _tmpLastMessage = EntityJsonMapper.INSTANCE.fromJsonSchoolContactLastMessage(_tmp_1);
            final Integer _tmpUnreadMessageCount;
            if (_cursor.isNull(_cursorIndexOfUnreadMessageCount)) {
              _tmpUnreadMessageCount = null;
            } else {
              // getInt is reached only for non-NULL values, so an absent count stays null instead
              // of becoming 0.
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
            }
            final boolean _tmpOnline;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnline);
            // Any non-zero value counts as online: 1 or 2 gives true, and 0 gives false.
            _tmpOnline = _tmp_2 != 0;
            final long _tmpLastVisit;
            _tmpLastVisit = _cursor.getLong(_cursorIndexOfLastVisit);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            // The values are passed by position and must follow the order of the SchoolContact
            // constructor's parameters.
            _item = new SchoolContact(_tmpContactId,_tmpClassId,_tmpGroupId,_tmpName,_tmpPicture,_tmpType,_tmpStudentCount,_tmpTeacher,_tmpLastMessage,_tmpUnreadMessageCount,_tmpOnline,_tmpLastVisit,_tmpPriority);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object when this callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<SchoolContact>> observeByLang(final String pTerm) {
    // pTerm goes into LIKE unchanged, so the caller supplies any wildcards. '%an%' matches every
    // name containing 'an', while 'an' alone matches only a name equal to it, with ASCII letters
    // compared case-insensitively by SQLite's LIKE.
    final String _sql = "SELECT * FROM SchoolContact WHERE name LIKE ? ORDER BY priority";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The term is bound once, when the Flow is created, so every later run after a table change
    // filters by the same term; a new term needs a new Flow.
    _statement.bindString(_argIndex, pTerm);
    return androidx.room.CoroutinesRoom.createFlow(_db, false, new String[] {"SchoolContact"}, new Callable<List<SchoolContact>>() {
      @Override
      public List<SchoolContact> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(_db, _statement, false, null);
        try {
          final int _cursorIndexOfContactId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfClassId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPicture = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStudentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "studentCount");
          final int _cursorIndexOfTeacher = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
          final int _cursorIndexOfLastMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfUnreadMessageCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
          final int _cursorIndexOfOnline = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
          final int _cursorIndexOfLastVisit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisit");
          final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final List<SchoolContact> _result = new ArrayList<SchoolContact>(_cursor.getCount());
          // Row mapping is identical to observeAll, so a change to the column set must be made in
          // both loops.
          while (_cursor.moveToNext()) {
            final SchoolContact _item;
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            final long _tmpClassId;
            _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPicture;
            if (_cursor.isNull(_cursorIndexOfPicture)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            }
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final int _tmpStudentCount;
            _tmpStudentCount = _cursor.getInt(_cursorIndexOfStudentCount);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTeacher)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTeacher);
            }
            final Teacher _tmpTeacher;
            _tmpTeacher = EntityJsonMapper.INSTANCE.fromJsonTeacher(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessage);
            }
            final SchoolContact.LastMessage _tmpLastMessage;
            _tmpLastMessage = EntityJsonMapper.INSTANCE.fromJsonSchoolContactLastMessage(_tmp_1);
            final Integer _tmpUnreadMessageCount;
            if (_cursor.isNull(_cursorIndexOfUnreadMessageCount)) {
              _tmpUnreadMessageCount = null;
            } else {
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
            }
            final boolean _tmpOnline;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnline);
            _tmpOnline = _tmp_2 != 0;
            final long _tmpLastVisit;
            _tmpLastVisit = _cursor.getLong(_cursorIndexOfLastVisit);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _item = new SchoolContact(_tmpContactId,_tmpClassId,_tmpGroupId,_tmpName,_tmpPicture,_tmpType,_tmpStudentCount,_tmpTeacher,_tmpLastMessage,_tmpUnreadMessageCount,_tmpOnline,_tmpLastVisit,_tmpPriority);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters have to be supplied from outside.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
