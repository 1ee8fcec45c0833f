package app.dao;

import android.database.Cursor;

import androidx.lifecycle.G_2;

import com.norletor.mahak.model.RelCollection;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import l4.u_2;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RelCollectionDaoImpl implements RelCollectionDao {
  private final l4.r __db;

  private final l4.j_2<RelCollection> __insertionAdapterOfRelCollection;

  public RelCollectionDaoImpl(final l4.r __db) {
    this.__db = __db;
    this.__insertionAdapterOfRelCollection = new l4.j_2<RelCollection>(__db) {
      @Override
      protected String e() {
        // Inserting the same key again overwrites totalCount instead of failing. None of the four
        // values is checked for null.
        return "INSERT OR REPLACE INTO `RelCollection` (`id`,`type`,`userId`,`totalCount`) VALUES (?,?,?,?)";
      }

      @Override
      protected void i(final r4.k_2 statement, final RelCollection entity) {
        statement.Z0(1, entity.getId());
        statement.Z0(2, entity.getType());
        statement.Z0(3, entity.getUserId());
        statement.Z0(4, entity.getTotalCount());
      }
    };
  }

  @Override
  public Object insert(final RelCollection collection, final Continuation $completion) {
    return androidx.room.a_2.c(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The call at 277 is in finally so it runs even if the insert throws. E() is reached only
        // when the row was written.
        __db.e();
        try {
          __insertionAdapterOfRelCollection.k(collection);
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.i();
        }
      }
    }, $completion);
  }

  @Override
  public G_2 observeTotalCount(final long id, final int type, final long userId) {
    final String _sql = "SELECT totalCount FROM RelCollection WHERE id = ? AND type = ? AND userId = ?";
    final u_2 _statement = u_2.h(_sql, 3);
    int _argIndex = 1;
    _statement.Z0(_argIndex, id);
    _argIndex = 2;
    _statement.Z0(_argIndex, type);
    _argIndex = 3;
    _statement.Z0(_argIndex, userId);
    return __db.m().e(new String[] {"RelCollection"}, false, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Both a missing row and a NULL totalCount give null, so callers cannot tell them apart.
          // If several rows match, only the first is used.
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

      // The statement stays open across repeated calls of call() and is released only on
      // finalization.
      @Override
      protected void finalize() {
        _statement.q();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
