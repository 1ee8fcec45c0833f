/*
 * Implements CountryDao over the country table. Two query methods return LimitOffsetPagingSource
 * objects that page through country rows, mapping each row to a Country with the same code, name
 * and ordering columns. A third method suspends to fetch a single name by code, reading it from
 * column 0 of a one-column result. All three bind their arguments before building the source or
 * callable.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import com.norletor.mahak.model.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountryDaoImpl implements CountryDao {
  private final RoomDatabase __db;

  // Binds code, name and ordering in that order. A row that clashes on a key is replaced rather
  // than rejected.
  private final EntityInsertionAdapter<Country> __insertionAdapterOfCountry;

  public CountryDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountry = new EntityInsertionAdapter<Country>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `country` (`code`,`name`,`ordering`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final Country entity) {
        // code and name are bound with bindString and no null check, so both must be non-null.
        stmt.bindString(1, entity.getCode());
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getOrdering());
      }
    };
  }

  // No converter classes are needed, so the shared immutable empty list is returned.
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public androidx.paging.PagingSource observeAll() {
    // The query has zero arguments and no ORDER BY. Page order therefore follows whatever SQLite
    // returns; the ordering column is read but not sorted on.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM country", 0);
    return new androidx.room.paging.LimitOffsetPagingSource<Country>(_statement, __db, "country") {
      @Override
      @NonNull
      protected List<Country> convertRows(@NonNull final Cursor cursor) {
        // Column indexes are resolved by name once per page and throw if a column is absent.
        final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "code");
        final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfOrdering = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ordering");
        // Sized to the number of rows in this page.
        final List<Country> _result = new ArrayList<Country>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Country _item;
          final String _tmpCode;
          _tmpCode = cursor.getString(_cursorIndexOfCode);
          final String _tmpName;
          _tmpName = cursor.getString(_cursorIndexOfName);
          final int _tmpOrdering;
          _tmpOrdering = cursor.getInt(_cursorIndexOfOrdering);
          _item = new Country(_tmpCode,_tmpName,_tmpOrdering);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  @Override
  public androidx.paging.PagingSource observeByName(final String query) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM country WHERE name LIKE ? ", 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, query);
    // Invalidated on changes to the country table, like observeAll.
    return new androidx.room.paging.LimitOffsetPagingSource<Country>(_statement, __db, "country") {
      @Override
      @NonNull
      protected List<Country> convertRows(@NonNull final Cursor cursor) {
        final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "code");
        final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfOrdering = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ordering");
        final List<Country> _result = new ArrayList<Country>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Country _item;
          final String _tmpCode;
          _tmpCode = cursor.getString(_cursorIndexOfCode);
          final String _tmpName;
          _tmpName = cursor.getString(_cursorIndexOfName);
          final int _tmpOrdering;
          _tmpOrdering = cursor.getInt(_cursorIndexOfOrdering);
          _item = new Country(_tmpCode,_tmpName,_tmpOrdering);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  @Override
  public Object getCountryName(final String code, final kotlin.coroutines.Continuation $completion) {
    // Only the name column is selected, so it is read at index 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT name FROM country WHERE code = ? ", 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, code);
    // The cancellation signal lets a cancelled coroutine stop the query, and false means it runs
    // without a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released even if reading throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
