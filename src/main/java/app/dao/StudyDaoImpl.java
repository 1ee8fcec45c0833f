/*
 * Runs StudyDao's queries on the study table. insert writes one ContentStudy through an adapter
 * and returns its row id, getPending reads the oldest pending rows, and deleteById removes one row
 * by id. The constructor builds the adapter and the shared delete statement once, and they are
 * reused. Each call runs through CoroutinesRoom.execute, and the writes run inside a transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norletor.mahak.model.ContentStudy;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the study table (the queries of StudyDao). An id of 0 is sent as
 * NULL, so a new row gets a generated id.
 */
public final class StudyDaoImpl implements StudyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContentStudy> __insertionAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public StudyDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<ContentStudy>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a bound 0 into NULL and leaves any other id as it is; under OR REPLACE, id
        // 9 overwrites a stored row 9.
        return "INSERT OR REPLACE INTO `study` (`id`,`contentId`,`userId`,`pageCount`,`audioTime`,`videoTime`,`state`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ContentStudy entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getContentId());
        statement.bindLong(3, entity.getUserId());
        statement.bindLong(4, entity.getPageCount());
        statement.bindLong(5, entity.getAudioTime());
        statement.bindLong(6, entity.getVideoTime());
        statement.bindLong(7, entity.getState());
        statement.bindLong(8, entity.getCreatedAt());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM study WHERE id = ?";
      }
    };
  }

  @Override
  public Object insert(final ContentStudy study, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        // insertAndReturnId returns the SQLite row id of the written row, so a caller holding a
        // study with id 0 learns the id that deleteById later needs.
        final long _result = __insertionAdapter.insertAndReturnId(study);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public Object getPending(final int limit, final Continuation<? super List<ContentStudy>> $completion) {
    // The query is taken from Room's pool with one argument slot and handed back by release in the
    // finally below, even when reading fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM study WHERE state = 0 ORDER BY createdAt LIMIT ?", 1);
    // Only state 0 rows are read, oldest createdAt first; a limit of 0 yields an empty list, and
    // in SQLite a negative limit means no limit.
    _statement.bindLong(1, limit);
    // The signal lets cancelling the calling coroutine cancel the running query; the false passed
    // to execute runs the read outside a transaction.
    final android.os.CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Indices are looked up by name once before the loop and throw if the table lacks a
        // column, rather than failing on each row.
        final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _contentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
        final int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        final int _pageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
        final int _audioTime = CursorUtil.getColumnIndexOrThrow(_cursor, "audioTime");
        final int _videoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTime");
        final int _state = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
        final List<ContentStudy> _result = new ArrayList<>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          // Arguments must follow ContentStudy's constructor order; the cursor reads pageCount and
          // state as int and the two times as long.
          _result.add(new ContentStudy(_cursor.getLong(_id), _cursor.getLong(_contentId), _cursor.getLong(_userId),
              _cursor.getInt(_pageCount), _cursor.getLong(_audioTime), _cursor.getLong(_videoTime),
              _cursor.getInt(_state), _cursor.getLong(_createdAt)));
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }

  @Override
  public Object deleteById(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      // The shared statement is bound before the transaction starts and released in the outer
      // finally, so the next deleteById can reuse it; an id with no row deletes nothing.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
      _stmt.bindLong(1, id);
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
        __preparedStmtOfDeleteById.release(_stmt);
      }
    }, $completion);
  }
}
