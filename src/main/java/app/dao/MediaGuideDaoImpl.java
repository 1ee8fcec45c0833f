/*
 * Keeps media guide rows, each tied to a page and an event, and reads them either once by event or
 * as a Flow for one page. Inserts use a prepared INSERT OR REPLACE statement, the full delete uses
 * a shared statement, and the per-page delete uses a statement compiled on each call. Every write
 * runs in its own Room transaction. Both reads share read, which maps columns by name and parses
 * the media JSON; only the one-shot read releases its query afterwards.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.MediaGuideEntity;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the MediaGuideEntity table (the queries of MediaGuideDao). An id of 0
 * is sent as NULL, so a new row gets a generated id; media is stored as JSON text.
 */
public final class MediaGuideDaoImpl implements MediaGuideDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MediaGuideEntity> __insertionAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MediaGuideDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<MediaGuideEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Any id other than 0, such as 7, replaces the row already holding 7 or creates it.
        return "INSERT OR REPLACE INTO `MediaGuideEntity` (`id`,`pageType`,`pageId`,`item`,`event`,`media`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final MediaGuideEntity entity) {
        statement.bindLong(1, entity.getId());
        // pageType, pageId and item may be null and are bound as NULL; event below is bound
        // directly and must not be null.
        if (entity.getPageType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPageType());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getPageId());
        }
        if (entity.getItem() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getItem());
        }
        statement.bindString(5, entity.getEvent());
        // The column is NOT NULL, and the list is never null, so its JSON text is never null.
        statement.bindString(6, EntityJsonMapper.toJsonMediaGuideMediaList(entity.getMedia()));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM MediaGuideEntity";
      }
    };
  }

  @Override
  public Object insert(final MediaGuideEntity entity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapter.insert(entity);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public Object deleteByPage(final long pageId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      // Compiled fresh on each call rather than shared, so it is closed in the finally after the
      // transaction ends.
      final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM MediaGuideEntity WHERE pageId = ?");
      _stmt.bindLong(1, pageId);
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      // The shared delete-all statement has no parameters to bind.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
        __preparedStmtOfDeleteAll.release(_stmt);
      }
    }, $completion);
  }

  @Override
  public Object getByEvent(final String event, final Continuation<? super List<MediaGuideEntity>> $completion) {
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM MediaGuideEntity WHERE event = ?", 1);
    _statement.bindString(1, event);
    // The cancellation signal lets a cancelled coroutine stop the query; the false flag runs it
    // outside a transaction.
    final android.os.CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // release is true because this statement is used once, so read frees it after mapping the
    // rows.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, () -> read(_statement, true), $completion);
  }

  @Override
  public kotlinx.coroutines.flow.Flow<List<MediaGuideEntity>> observeByPage(final String pageType, final long pageId) {
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM MediaGuideEntity WHERE pageType = ? AND pageId = ?", 2);
    _statement.bindString(1, pageType);
    _statement.bindLong(2, pageId);
    // release is false because createFlow runs the same bound statement again on each
    // MediaGuideEntity invalidation; freeing it after the first run would leave later runs without
    // it.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MediaGuideEntity"}, () -> read(_statement, false));
  }

  /** The rows of the query as entities; a one-shot read releases its statement afterwards. */
  private List<MediaGuideEntity> read(final androidx.room.RoomSQLiteQuery _statement, final boolean release) {
      // An empty result gives an empty list; rows come in no set order, as the query has no ORDER
      // BY.
      final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
      try {
        final int _id = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _pageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
        // pageId is read through an isNull check, so a NULL column becomes a null Long instead of
        // 0.
        final int _pageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
        final int _item = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item");
        final int _event = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "event");
        final int _media = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "media");
        final List<MediaGuideEntity> _result = new java.util.ArrayList<>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          // Media is rebuilt from its stored JSON text through EntityJsonMapper, the reverse of
          // the insertion adapter's bind.
          _result.add(new MediaGuideEntity(_cursor.getLong(_id),
              _cursor.isNull(_pageType) ? null : _cursor.getString(_pageType),
              _cursor.isNull(_pageId) ? null : _cursor.getLong(_pageId),
              _cursor.isNull(_item) ? null : _cursor.getString(_item),
              _cursor.getString(_event),
              EntityJsonMapper.fromJsonMediaGuideMediaList(_cursor.getString(_media))));
        }
        return _result;
      } finally {
        _cursor.close();
        // Runs after close even when mapping throws, so a one-shot statement is always released.
        if (release) _statement.release();
      }
  }

  /**
   * Empty: the JSON mapping is done by direct calls, not by registered converters.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
