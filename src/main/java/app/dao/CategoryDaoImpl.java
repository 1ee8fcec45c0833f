/*
 * Stores and reads Category rows in the category table of a Room database. The constructor builds
 * one insertion adapter that holds the upsert SQL and the column bindings, and insertAll reuses
 * it. insertAll and deleteAll each wrap their write in a transaction and run as suspend calls.
 * observeAll and getPage map cursor rows to Category objects in the same way, highest priority
 * first: observeAll as LiveData that re-queries on every table change, getPage as a single fetch
 * of one page.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDaoImpl implements QuestionQueries {
  private final androidx.room.RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  public CategoryDaoImpl(final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    // The adapter is built once per DAO, so every insertAll call reuses its upsert SQL. OR REPLACE
    // means a row that clashes on a unique constraint overwrites the stored row instead of failing
    // the batch.
    this.__insertionAdapterOfCategory = new androidx.room.EntityInsertionAdapter<Category>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `category` (`id`,`title`,`description`,`pic`,`priority`,`lang`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Category entity) {
        // Placeholders are 1-based and follow the column list in createQuery. Description and pic
        // may be null and bind as SQL NULL. Title and lang have no null check, so the entity must
        // supply them.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTitle());
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDescription());
        }
        if (entity.getPic() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPic());
        }
        statement.bindLong(5, entity.getPriority());
        statement.bindString(6, entity.getLang());
      }
    };
  }

  @Override
  public Object insertAll(final List categories, final Continuation $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Begin to end is one transaction. If insert throws for any element,
        // setTransactionSuccessful is skipped and endTransaction rolls back the whole list, so no
        // partial batch is left.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCategory.insert(categories);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // Try-with-resources closes the statement. An IOException is rethrown unchecked, which
          // skips setTransactionSuccessful and so rolls back the delete.
          try (androidx.sqlite.db.SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM category")) {
            _stmt.executeUpdateDelete();
          } catch (java.io.IOException e) {
            throw new RuntimeException(e);
          }
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData observeAll() {
    final String _sql = "SELECT * FROM category ORDER BY priority DESC";
    // This query is acquired once and reused by every re-run of the callable below. That is why it
    // is released only in finalize, not after each run as in getPage.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches the category table. Each insertAll or deleteAll invalidates it and
    // reruns this callable, which emits a fresh list. The false flag runs the re-query outside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"category"}, false, new Callable<List<Category>>() {
      @Override
      public List<Category> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the mapping does not depend on
          // the column order of SELECT *. A missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Category _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            // Description and pic are the only nullable columns in the mapping. isNull turns an
            // SQL NULL into a Java null for the Category constructor.
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final String _tmpLang;
            _tmpLang = _cursor.getString(_cursorIndexOfLang);
            _item = new Category(_tmpId,_tmpTitle,_tmpDescription,_tmpPic,_tmpPriority,_tmpLang);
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

  @Override
  public Object getPage(final int limit, final int offset, final Continuation $completion) {
    final String _sql = "SELECT * FROM category ORDER BY priority DESC LIMIT ? OFFSET ?";
    // Index 1 is LIMIT and index 2 is OFFSET. With limit 20 and offset 40 the result is rows 41 to
    // 60 by descending priority. An offset past the row count yields an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // The signal lets a cancelled calling coroutine cancel the running query. The false flag keeps
    // this read out of a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Category>>() {
      @Override
      public List<Category> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Category _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final String _tmpLang;
            _tmpLang = _cursor.getString(_cursorIndexOfLang);
            _item = new Category(_tmpId,_tmpTitle,_tmpDescription,_tmpPic,_tmpPriority,_tmpLang);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement serves a single query, so it goes back to the pool as soon as the
          // cursor is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Empty because every column is bound and read as a plain long, int or string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
