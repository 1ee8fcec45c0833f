/*
 * Implements ContentSeenDao over the seen table. A single insertion adapter, built in the
 * constructor, writes full rows, and getSeen reads back at most one row for a given type and id.
 * Both methods suspend through CoroutinesRoom.execute. The write runs inside a transaction; the
 * read runs outside one, with a cancellation signal so a cancelled coroutine can stop the query.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import com.norletor.mahak.model.ContentSeen;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentSeenDaoImpl implements ContentSeenDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContentSeen> __insertionAdapterOfContentSeen;

  public ContentSeenDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentSeen = new EntityInsertionAdapter<ContentSeen>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With INSERT OR REPLACE, a row that clashes on a key replaces the stored one, so repeated
        // inserts keep only the latest values.
        return "INSERT OR REPLACE INTO `seen` (`id`,`type`,`time`,`page`,`progress`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final ContentSeen entity) {
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getTime());
        // page is bound as a long but read back with getInt, so it must stay within int range to
        // come back unchanged.
        stmt.bindLong(4, entity.getPage());
        // progress is a float, widened to double for binding and read back with getFloat.
        stmt.bindDouble(5, entity.getProgress());
      }
    };
  }

  // No converter classes are needed, so the shared immutable empty list is returned.
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public Object insert(final ContentSeen contentSeen,
      final kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        // If insert throws, endTransaction runs without the success mark and the write is rolled
        // back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfContentSeen.insert(contentSeen);
          __db.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getSeen(final int type, final long id,
      final kotlin.coroutines.Continuation $completion) {
    // Two placeholders: 1 is type and 2 is id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM seen WHERE type = ? AND id = ?", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    // Tied to coroutine cancellation, so a query that is still running can be stopped.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false means a plain read that is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContentSeen>() {
      @Override
      @Nullable
      public ContentSeen call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up by name and throws if the column is missing from the
          // result.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfPage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final ContentSeen _result;
          // Only the first row is used. If no row matches, the continuation resumes with null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final float _tmpProgress;
            _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
            _result = new ContentSeen(_tmpId,_tmpType,_tmpTime,_tmpPage,_tmpProgress);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and query statement are freed in finally even when mapping throws. Because
          // the statement is released here, this callable can run only once.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
