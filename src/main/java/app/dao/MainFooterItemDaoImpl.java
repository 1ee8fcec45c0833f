/*
 * Stores the main screen's footer pages for a user and language, and hands them to the UI as a
 * list that refreshes on every change to the table. Each write runs in its own transaction, so
 * calling deleteItems and then insertAll makes two separate commits. Reads map columns by name.
 * Inserts reuse one prepared INSERT OR REPLACE statement, and deletes use one shared statement
 * that is acquired and released on each call.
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

import com.norletor.mahak.model.MainFooterItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the MainFooterItem table (the queries of MainFooterItemDao).
 */
public final class MainFooterItemDaoImpl implements MainFooterItemDao {
  private final RoomDatabase __db;

  /**
   * Its bind fills the 14 slots in the order of the column list; a conflicting row is replaced
   * instead of the insert failing.
   */
  private final EntityInsertionAdapter<MainFooterItem> __insertionAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItems;

  public MainFooterItemDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<MainFooterItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `MainFooterItem` (`id`,`title`,`userId`,`ageGroup`,`type`,`description`,`iconActive`,`iconInactive`,`priority`,`isHome`,`color`,`logo`,`lastChange`,`lang`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final MainFooterItem entity) {
        statement.bindLong(1, entity.getId());
        // Nullable text goes through bindText; ageGroup and lang below use bindString directly, so
        // they must not be null.
        bindText(statement, 2, entity.getTitle());
        statement.bindLong(3, entity.getUserId());
        statement.bindString(4, entity.getAgeGroup());
        statement.bindLong(5, entity.getType());
        bindText(statement, 6, entity.getDescription());
        bindText(statement, 7, entity.getIconActive());
        bindText(statement, 8, entity.getIconInactive());
        statement.bindLong(9, entity.getPriority());
        // isHome is an integer flag here and is stored as its number.
        statement.bindLong(10, entity.isHome());
        bindText(statement, 11, entity.getColor());
        bindText(statement, 12, entity.getLogo());
        statement.bindLong(13, entity.getLastChange());
        statement.bindString(14, entity.getLang());
      }
    };
    this.__preparedStmtOfDeleteItems = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM MainFooterItem WHERE userId = ? AND lang = ?";
      }
    };
  }

  /**
   * Binds NULL for a null string, since bindString does not take null.
   */
  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public LiveData<List<MainFooterItem>> observeItems(final long userId, final String lang) {
    // Acquired and bound once, outside the lambda, so every rerun of the query uses the same user
    // and language.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MainFooterItem WHERE userId = ? AND lang = ? ORDER BY priority", 2);
    _statement.bindLong(1, userId);
    _statement.bindString(2, lang);
    // The false flag runs the query outside a transaction. The block reruns whenever
    // MainFooterItem is invalidated, and the LiveData publishes the new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MainFooterItem"}, false, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Looking columns up by name keeps SELECT * working whatever order the table's columns are
        // in; a missing column throws.
        final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        final int _ageGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
        final int _type = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _description = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _iconActive = CursorUtil.getColumnIndexOrThrow(_cursor, "iconActive");
        final int _iconInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "iconInactive");
        final int _priority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _isHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isHome");
        final int _color = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
        final int _logo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
        final int _lastChange = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChange");
        final int _lang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
        // Sized to the row count; with no rows the empty list is returned. Rows arrive in
        // ascending priority.
        final List<MainFooterItem> _result = new ArrayList<>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          _result.add(new MainFooterItem(_cursor.getLong(_id),
              _cursor.isNull(_title) ? null : _cursor.getString(_title),
              _cursor.getLong(_userId),
              _cursor.getString(_ageGroup),
              _cursor.getInt(_type),
              _cursor.isNull(_description) ? null : _cursor.getString(_description),
              _cursor.isNull(_iconActive) ? null : _cursor.getString(_iconActive),
              _cursor.isNull(_iconInactive) ? null : _cursor.getString(_iconInactive),
              _cursor.getInt(_priority),
              _cursor.getInt(_isHome),
              _cursor.isNull(_color) ? null : _cursor.getString(_color),
              _cursor.isNull(_logo) ? null : _cursor.getString(_logo),
              _cursor.getLong(_lastChange),
              _cursor.getString(_lang)));
        }
        return _result;
      } finally {
        // The cursor closes on every path; the bound statement stays open for the next rerun.
        _cursor.close();
      }
    });
  }

  @Override
  public Object deleteItems(final long userId, final String lang, final Continuation<? super Unit> $completion) {
    // The true flag runs the block in Room's transaction context; the delete commits only if
    // executeUpdateDelete returns without throwing.
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItems.acquire();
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
        // Returns the shared statement even when the delete fails.
        __preparedStmtOfDeleteItems.release(_stmt);
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<MainFooterItem> items, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        // The whole list goes in one transaction, so a failure on any row leaves none of them
        // written; an empty list writes nothing.
        __insertionAdapter.insert(items);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }
}
