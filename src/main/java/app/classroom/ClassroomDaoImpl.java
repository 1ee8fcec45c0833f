/*
 * Stores and reads Classroom rows in the SQLite classroom table through Room. Writes go through an
 * insert-or-replace adapter or a delete statement, and each runs on a coroutine via
 * CoroutinesRoom.execute inside its own explicit transaction. Reads bind userId, lang and, for the
 * single-row lookups, classId into a pooled RoomSQLiteQuery, then copy each cursor row field by
 * field into a Classroom. The teacher, tips and pricing columns are turned from JSON text into
 * objects by EntityJsonMapper. The observe methods wrap that copy in LiveData that reruns whenever
 * the classroom table is invalidated, while the get methods run it once as a suspending call.
 * bindClassroom is the write-side mirror of the row copy, so the column order in the insert SQL,
 * the bind indexes and the read side must stay in step.
 */
package app.classroom;

import kotlin.Unit;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.Classroom;
import com.norletor.mahak.model.Classroom.Teacher;
import com.norletor.mahak.module.payment.model.Pricing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClassroomDaoImpl implements ClassroomDao {
  // Source of every compiled statement, transaction and the invalidation tracker used by the
  // methods below.
  private final RoomDatabase database;

  // Writes whole Classroom rows; with OR REPLACE, a row that clashes with an existing one on a
  // unique or primary key replaces it instead of making the insert fail.
  private final EntityInsertionAdapter<Classroom> insertAdapter;

  // Compiled once and shared: deleteByUserId acquires it, binds the user and releases it, so the
  // same compiled delete is reused across calls.
  private final SharedSQLiteStatement deleteByUserStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  // Only the SQL text is fixed here; each SharedSQLiteStatement builds its compiled statement from
  // createQuery when it is first acquired, not in this constructor.
  public ClassroomDaoImpl(@NonNull final RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<Classroom>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The fifteen placeholders follow this column list in order, and bindClassroom fills them
        // by position 1 to 15, so adding or moving a column means changing both places and the
        // cursor reads together.
        return "INSERT OR REPLACE INTO `Classroom` (`id`,`userId`,`title`,`pic`,`desc`,`icon`,`permissionType`,`teacher`,`canSetMember`,`readOnly`,`tips`,`classId`,`priority`,`pricing`,`lang`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Classroom entity) {
        // All field binding lives in bindClassroom, so this adapter and any other writer share one
        // column layout.
        bindClassroom(statement, entity);
      }
    };
    this.deleteByUserStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String query = "DELETE FROM classroom WHERE userId = ?";
        return query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String query = "DELETE FROM classroom";
        return query;
      }
    };
  }

  @Override
  public Object insertAll(final List classrooms,
      final Continuation continuation) {
    // The true flag runs the callable as a transaction on Room's write path; the begin/end pair
    // below is what makes the whole list one unit of work.
    return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // If insert throws partway through the list, setTransactionSuccessful is skipped and
        // endTransaction rolls back the rows already written, so a batch is stored entirely or not
        // at all.
        database.beginTransaction();
        try {
          insertAdapter.insert(classrooms);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteClassrooms(final long userId, final String lang, final Continuation continuation) {
    return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // This statement is compiled fresh for each call rather than taken from a shared pool, so
        // it has to be closed in the outer finally to free it.
        final SupportSQLiteStatement _stmt = database.compileStatement("DELETE FROM classroom WHERE userId = ? AND lang = ?");
        try {
          // Both conditions must match: for example, userId 7 with lang "en" removes user 7's
          // English rows and leaves that user's rows in any other language.
          _stmt.bindLong(1, userId);
          _stmt.bindString(2, lang);
          // The transaction starts only after binding, so a binding failure needs no rollback; the
          // outer finally still closes the statement.
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          try {
            // close is declared to throw IOException; it is swallowed so a failed close cannot
            // hide the result or an exception from the delete itself.
            _stmt.close();
          } catch (IOException ignored) {
          }
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByUserId(final long userId, final Continuation continuation) {
    return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // Binding happens before the try, so a failure here skips the transaction; the acquired
        // statement is still held until release below.
        final SupportSQLiteStatement _stmt = deleteByUserStatement.acquire();
        _stmt.bindLong(1, userId);
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Hands the shared statement back for the next caller; it runs on success and on failure
          // so the statement is never left checked out.
          deleteByUserStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData observeByUserAndLang(final long userId, final String lang) {
    // Taken from Room's query pool with room for 2 arguments; ORDER BY priority returns rows with
    // the lowest priority value first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM classroom WHERE userId = ? AND lang = ? ORDER BY priority", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, lang);
    // The same bound query is rerun each time the classroom table changes, so it cannot be
    // released after one run; the false flag runs each read outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"classroom"}, false, new Callable<List<Classroom>>() {
      @Override
      @Nullable
      public List<Classroom> call() {
        // No cancellation signal is passed, so a rerun started by the tracker always completes.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfPermissionType = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionType");
          final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
          final int _cursorIndexOfCanSetMember = CursorUtil.getColumnIndexOrThrow(_cursor, "canSetMember");
          final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
          final int _cursorIndexOfTips = CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfPricing = CursorUtil.getColumnIndexOrThrow(_cursor, "pricing");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          // Sized from the row count; when nothing matches, the LiveData gets an empty list, not
          // null.
          final List<Classroom> _result = new ArrayList<Classroom>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Classroom _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpTitle;
            // Nullable text columns become null fields instead of empty strings.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final int _tmpPermissionType;
            _tmpPermissionType = _cursor.getInt(_cursorIndexOfPermissionType);
            final Teacher _tmpTeacher;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTeacher)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTeacher);
            }
            // The teacher column holds JSON text; a NULL column reaches the mapper as null, and
            // whatever it returns for that becomes the teacher field.
            _tmpTeacher = EntityJsonMapper.fromJsonClassroomTeacher(_tmp);
            final int _tmpCanSetMember;
            _tmpCanSetMember = _cursor.getInt(_cursorIndexOfCanSetMember);
            final int _tmpReadOnly;
            _tmpReadOnly = _cursor.getInt(_cursorIndexOfReadOnly);
            final List _tmpTips;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTips)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTips);
            }
            // Tips are stored as one JSON text value holding the whole list, not as separate rows.
            _tmpTips = EntityJsonMapper.fromJsonTipList(_tmp_1);
            final long _tmpClassId;
            _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final Pricing _tmpPricing;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPricing)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPricing);
            }
            _tmpPricing = EntityJsonMapper.fromJsonPricing(_tmp_2);
            final String _tmpLang;
            // lang is read without a null check, matching bindClassroom, which always binds it as
            // a string.
            _tmpLang = _cursor.getString(_cursorIndexOfLang);
            // The constructor arguments follow the same fifteen-column order as the insert SQL.
            _item = new Classroom(_tmpId,_tmpUserId,_tmpTitle,_tmpPic,_tmpDesc,_tmpIcon,_tmpPermissionType,_tmpTeacher,_tmpCanSetMember,_tmpReadOnly,_tmpTips,_tmpClassId,_tmpPriority,_tmpPricing,_tmpLang);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query lives as long as the LiveData's callable can rerun it, so it goes back
        // to the pool only when the callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Object getByUserAndLang(final long userId, final String lang,
      final Continuation continuation) {
    // Same query and ordering as observeByUserAndLang, but run once and released when done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM classroom WHERE userId = ? AND lang = ? ORDER BY priority", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, lang);
    // Linked to the coroutine, so cancelling the caller can interrupt a query that is still
    // running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means this read does not need a transaction.
    return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Classroom>>() {
      @Override
      @Nullable
      public List<Classroom> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfPermissionType = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionType");
          final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
          final int _cursorIndexOfCanSetMember = CursorUtil.getColumnIndexOrThrow(_cursor, "canSetMember");
          final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
          final int _cursorIndexOfTips = CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfPricing = CursorUtil.getColumnIndexOrThrow(_cursor, "pricing");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          // An empty result gives an empty list here as well.
          final List<Classroom> _result = new ArrayList<Classroom>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Classroom _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final int _tmpPermissionType;
            _tmpPermissionType = _cursor.getInt(_cursorIndexOfPermissionType);
            final Teacher _tmpTeacher;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTeacher)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTeacher);
            }
            _tmpTeacher = EntityJsonMapper.fromJsonClassroomTeacher(_tmp);
            final int _tmpCanSetMember;
            _tmpCanSetMember = _cursor.getInt(_cursorIndexOfCanSetMember);
            final int _tmpReadOnly;
            _tmpReadOnly = _cursor.getInt(_cursorIndexOfReadOnly);
            final List _tmpTips;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTips)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTips);
            }
            _tmpTips = EntityJsonMapper.fromJsonTipList(_tmp_1);
            final long _tmpClassId;
            _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final Pricing _tmpPricing;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPricing)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPricing);
            }
            _tmpPricing = EntityJsonMapper.fromJsonPricing(_tmp_2);
            final String _tmpLang;
            _tmpLang = _cursor.getString(_cursorIndexOfLang);
            _item = new Classroom(_tmpId,_tmpUserId,_tmpTitle,_tmpPic,_tmpDesc,_tmpIcon,_tmpPermissionType,_tmpTeacher,_tmpCanSetMember,_tmpReadOnly,_tmpTips,_tmpClassId,_tmpPriority,_tmpPricing,_tmpLang);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after the single run, once the cursor is closed, because nothing will
          // rerun this query.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData observeByUserLangClass(final long userId, final String lang,
      final long classId) {
    // There is no ORDER BY; if several rows share this userId, lang and classId, which one comes
    // first is up to SQLite.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM classroom WHERE userId = ? AND lang = ? AND classId = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, lang);
    _argIndex = 3;
    _statement.bindLong(_argIndex, classId);
    // Emits a single Classroom, or null, each time the classroom table is invalidated.
    return database.getInvalidationTracker().createLiveData(new String[]{"classroom"}, false, new Callable<Classroom>() {
      @Override
      @Nullable
      public Classroom call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfPermissionType = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionType");
          final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
          final int _cursorIndexOfCanSetMember = CursorUtil.getColumnIndexOrThrow(_cursor, "canSetMember");
          final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
          final int _cursorIndexOfTips = CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfPricing = CursorUtil.getColumnIndexOrThrow(_cursor, "pricing");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final Classroom _result;
          // Only the first row is read; moveToFirst returns false when no row matches.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final int _tmpPermissionType;
            _tmpPermissionType = _cursor.getInt(_cursorIndexOfPermissionType);
            final Teacher _tmpTeacher;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTeacher)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTeacher);
            }
            _tmpTeacher = EntityJsonMapper.fromJsonClassroomTeacher(_tmp);
            final int _tmpCanSetMember;
            _tmpCanSetMember = _cursor.getInt(_cursorIndexOfCanSetMember);
            final int _tmpReadOnly;
            _tmpReadOnly = _cursor.getInt(_cursorIndexOfReadOnly);
            final List _tmpTips;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTips)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTips);
            }
            _tmpTips = EntityJsonMapper.fromJsonTipList(_tmp_1);
            final long _tmpClassId;
            _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final Pricing _tmpPricing;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPricing)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPricing);
            }
            _tmpPricing = EntityJsonMapper.fromJsonPricing(_tmp_2);
            final String _tmpLang;
            _tmpLang = _cursor.getString(_cursorIndexOfLang);
            _result = new Classroom(_tmpId,_tmpUserId,_tmpTitle,_tmpPic,_tmpDesc,_tmpIcon,_tmpPermissionType,_tmpTeacher,_tmpCanSetMember,_tmpReadOnly,_tmpTips,_tmpClassId,_tmpPriority,_tmpPricing,_tmpLang);
          } else {
            // No matching row makes the LiveData emit null, so observers must handle a missing
            // classroom.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Kept until the callable is finalized, for the same reason as in observeByUserAndLang.
        _statement.release();
      }
    });
  }

  @Override
  public Object getByUserLangClass(final long userId, final String lang, final long classId,
      final Continuation continuation) {
    // One-shot form of observeByUserLangClass: same filter, with the result returned through the
    // continuation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM classroom WHERE userId = ? AND lang = ? AND classId = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, lang);
    _argIndex = 3;
    _statement.bindLong(_argIndex, classId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Classroom>() {
      @Override
      @Nullable
      public Classroom call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfPermissionType = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionType");
          final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
          final int _cursorIndexOfCanSetMember = CursorUtil.getColumnIndexOrThrow(_cursor, "canSetMember");
          final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
          final int _cursorIndexOfTips = CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfPricing = CursorUtil.getColumnIndexOrThrow(_cursor, "pricing");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final Classroom _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final int _tmpPermissionType;
            _tmpPermissionType = _cursor.getInt(_cursorIndexOfPermissionType);
            final Teacher _tmpTeacher;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTeacher)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTeacher);
            }
            _tmpTeacher = EntityJsonMapper.fromJsonClassroomTeacher(_tmp);
            final int _tmpCanSetMember;
            _tmpCanSetMember = _cursor.getInt(_cursorIndexOfCanSetMember);
            final int _tmpReadOnly;
            _tmpReadOnly = _cursor.getInt(_cursorIndexOfReadOnly);
            final List _tmpTips;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTips)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTips);
            }
            _tmpTips = EntityJsonMapper.fromJsonTipList(_tmp_1);
            final long _tmpClassId;
            _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final Pricing _tmpPricing;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPricing)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPricing);
            }
            _tmpPricing = EntityJsonMapper.fromJsonPricing(_tmp_2);
            final String _tmpLang;
            _tmpLang = _cursor.getString(_cursorIndexOfLang);
            _result = new Classroom(_tmpId,_tmpUserId,_tmpTitle,_tmpPic,_tmpDesc,_tmpIcon,_tmpPermissionType,_tmpTeacher,_tmpCanSetMember,_tmpReadOnly,_tmpTips,_tmpClassId,_tmpPriority,_tmpPricing,_tmpLang);
          } else {
            // Null means no row matched all three keys.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run, in the same finally that closes the cursor.
          _statement.release();
        }
      }
    }, continuation);
  }

  @NonNull
  public static List<Class<?>> emptyList() {
    // Returns the shared immutable empty list, so callers cannot add to it.
    return Collections.emptyList();
  }

  // Fills the insert placeholders by position: 1 and 2 are the ids, 3 to 6 the text fields, 7, 9,
  // 10, 12 and 13 the integers, and 8, 11 and 14 JSON text.
  private void bindClassroom(final SupportSQLiteStatement statement, final Classroom entity) {
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getUserId());
    // Null text fields are bound as SQL NULL, which the read side turns back into null.
    if (entity.getTitle() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getTitle());
    }
    if (entity.getPic() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getPic());
    }
    if (entity.getDesc() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getDesc());
    }
    if (entity.getIcon() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getIcon());
    }
    statement.bindLong(7, entity.getPermissionType());
    final EntityJsonMapper mapper = EntityJsonMapper.INSTANCE;
    // A null JSON result is stored as NULL, so on reading the mapper receives null again for that
    // column.
    final String _tmp = EntityJsonMapper.toJsonClassroomTeacher(entity.getTeacher());
    if (_tmp == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, _tmp);
    }
    statement.bindLong(9, entity.getCanSetMember());
    statement.bindLong(10, entity.getReadOnly());
    final String _tmp_1 = EntityJsonMapper.toJsonTipList(entity.getTips());
    if (_tmp_1 == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, _tmp_1);
    }
    statement.bindLong(12, entity.getClassId());
    statement.bindLong(13, entity.getPriority());
    final String _tmp_2 = EntityJsonMapper.toJsonPricing(entity.getPricing());
    if (_tmp_2 == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, _tmp_2);
    }
    // lang is bound with no null branch, unlike the other text columns.
    statement.bindString(15, entity.getLang());
  }
}
