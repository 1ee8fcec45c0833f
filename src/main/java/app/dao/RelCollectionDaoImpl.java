/*
 * Writes RelCollection rows and watches one stored total count. insert upserts a single entity
 * through an adapter built in the constructor, inside a transaction. observeTotalCount binds three
 * keys once and returns LiveData that re-reads the count whenever the RelCollection table changes.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.RelCollection;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RelCollectionDaoImpl implements RelCollectionDao {
  private final androidx.room.RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<RelCollection> __insertionAdapterOfRelCollection;

  public RelCollectionDaoImpl(final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE means a row that clashes on a unique constraint replaces the stored one instead
    // of making the insert fail.
    this.__insertionAdapterOfRelCollection = new androidx.room.EntityInsertionAdapter<RelCollection>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `RelCollection` (`id`,`type`,`userId`,`totalCount`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final RelCollection entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getType());
        statement.bindLong(3, entity.getUserId());
        statement.bindLong(4, entity.getTotalCount());
      }
    };
  }

  @Override
  public Object insert(final RelCollection collection, final Continuation $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // If insert throws, success is never marked and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRelCollection.insert(collection);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData observeTotalCount(final long id, final int type, final long userId) {
    final String _sql = "SELECT totalCount FROM RelCollection WHERE id = ? AND type = ? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    // type is an int widened to long for binding, and SQLite compares it as an integer either way.
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    // The statement keeps the three bound keys for the whole life of the LiveData. Each table
    // change reruns this callable with it, so it is released only in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[] {"RelCollection"}, false, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Emits null when no row matches the id, type and userId, or when totalCount is NULL. If
          // several rows match, only the first is read.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
