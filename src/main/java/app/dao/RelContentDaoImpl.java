/*
 * Stores relContent rows that link a user to a content id under a type string. One INSERT OR
 * REPLACE adapter writes rows, and three pooled DELETE statements remove them by narrowing sets of
 * keys. Every write runs through CoroutinesRoom.execute in its own transaction. Each delete
 * acquires a shared statement, binds it, executes it, commits, and releases it, in that order.
 * observeByIdAndType gives a live count of one user's rows of one type and re-queries whenever the
 * relContent table changes, so it reflects the writes here. getByIdAndType and deleteByType both
 * run the user-and-type delete.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norletor.mahak.model.RelContent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The overridden signatures use raw List and LiveData types, so unchecked conversions are
 * suppressed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RelContentDaoImpl implements RelContentDao {
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<RelContent> __insertionAdapterOfRelContent;

   private final SharedSQLiteStatement __preparedStmtOfDeleteRelById;

   private final SharedSQLiteStatement __preparedStmtOfDeleteByUserContentType;

   private final SharedSQLiteStatement __preparedStmtOfDeleteByUserType;

   public RelContentDaoImpl(@NonNull final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfRelContent = new EntityInsertionAdapter<RelContent>(__db) {
         @Override
        @NonNull
         protected String createQuery() {
            // Five columns bound in this order at positions 1 to 5. A row that conflicts on a key
            // is replaced, not rejected.
            return "INSERT OR REPLACE INTO `relContent` (`id`,`contentId`,`userId`,`type`,`createdAt`) VALUES (?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
             @NonNull final RelContent value) {
            statement.bindLong(1, value.getId());
            statement.bindLong(2, value.getContentId());
            statement.bindLong(3, value.getUserId());
            // type is bound with bindString and no null check, so each RelContent must carry a
            // non-null type; bindString rejects null.
            statement.bindString(4, value.getType());
            statement.bindLong(5, value.getCreatedAt());
         }
      };
      // Narrowest delete: all four keys must match. The placeholder order is userId, id,
      // contentId, type, and updateContent binds in that order.
      this.__preparedStmtOfDeleteRelById = new SharedSQLiteStatement(__db) {
         @Override
        @NonNull
         public String createQuery() {
            final String _query = "DELETE FROM relContent WHERE userId = ? AND id = ? AND contentId = ? AND type = ? ";
            return _query;
         }
      };
      // Matches on user, content and type, so it removes every row for that triple whatever its
      // id.
      this.__preparedStmtOfDeleteByUserContentType = new SharedSQLiteStatement(__db) {
         @Override
        @NonNull
         public String createQuery() {
            final String _query = "DELETE FROM relContent WHERE userId = ? AND contentId = ? AND type = ? ";
            return _query;
         }
      };
      // Widest delete: removes all of one user's rows of one type. Both getByIdAndType and
      // deleteByType use it.
      this.__preparedStmtOfDeleteByUserType = new SharedSQLiteStatement(__db) {
         @Override
        @NonNull
         public String createQuery() {
            final String _query = "DELETE FROM relContent WHERE userId = ? AND type = ? ";
            return _query;
         }
      };
   }

   // Return private fields so the anonymous callables reach the same database, adapter and pooled
   // statements.
   static RoomDatabase getDatabase(RelContentDaoImpl dao)
   {
      return dao.__db;
   }

   static EntityInsertionAdapter getRelContentInsertionAdapter(RelContentDaoImpl dao)
   {
      return dao.__insertionAdapterOfRelContent;
   }

   static SharedSQLiteStatement getDeleteRelByIdStatement(RelContentDaoImpl dao)
   {
      return dao.__preparedStmtOfDeleteRelById;
   }

   static SharedSQLiteStatement getDeleteByUserContentTypeStatement(RelContentDaoImpl dao)
   {
      return dao.__preparedStmtOfDeleteByUserContentType;
   }

   static SharedSQLiteStatement getDeleteByUserTypeStatement(RelContentDaoImpl dao)
   {
      return dao.__preparedStmtOfDeleteByUserType;
   }

   // Returns Collections' shared immutable empty list as a raw List. Adding to it throws
   // UnsupportedOperationException.
   public static List emptyList() {
      return Collections.EMPTY_LIST;
   }

   // All rows are inserted in one transaction, so a failure part way through rolls back every
   // earlier row from this call. An empty list commits nothing.
   @Override
   @Nullable
   public Object insertAll(@NonNull final List contents,
       @NonNull final Continuation pContinuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        public Unit call() {
            getDatabase(RelContentDaoImpl.this).beginTransaction();
            try {
               getRelContentInsertionAdapter(RelContentDaoImpl.this).insert(contents);
               getDatabase(RelContentDaoImpl.this).setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
                getDatabase(RelContentDaoImpl.this).endTransaction();
            }
         }
      }, pContinuation);
   }

   // Same transaction pattern as insertAll for one row. An existing row with a conflicting key is
   // overwritten.
   @Override
   @Nullable
   public Object insert(@NonNull final RelContent relContent, @NonNull final Continuation pContinuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        public Unit call() {
            getDatabase(RelContentDaoImpl.this).beginTransaction();
            try {
               getRelContentInsertionAdapter(RelContentDaoImpl.this).insert(relContent);
               getDatabase(RelContentDaoImpl.this).setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
                getDatabase(RelContentDaoImpl.this).endTransaction();
            }
         }
      }, pContinuation);
   }

   // Binds userId and type into the user-and-type DELETE and executes it. Every matching
   // relContent row is removed, no row is read, and the result is Unit.
   @Override
   @Nullable
   public Object getByIdAndType(final long userId, @NonNull final String type,
       @NonNull final Continuation pContinuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        public Unit call() {
            final SupportSQLiteStatement _stmt = getDeleteByUserTypeStatement(RelContentDaoImpl.this).acquire();
            _stmt.bindLong(1, userId);
            _stmt.bindString(2, type);
            try {
                getDatabase(RelContentDaoImpl.this).beginTransaction();
                try {
                  _stmt.executeUpdateDelete();
                  getDatabase(RelContentDaoImpl.this).setTransactionSuccessful();
                  return Unit.INSTANCE;
               } finally {
                   getDatabase(RelContentDaoImpl.this).endTransaction();
               }
            } finally {
                getDeleteByUserTypeStatement(RelContentDaoImpl.this).release(_stmt);
            }
         }
      }, pContinuation);
   }

   // Emits how many rows a user has of one type. The value updates after every write to the
   // relContent table while the LiveData is observed.
   @Override
   @NonNull
   public LiveData observeByIdAndType(final long userId, @NonNull final String type) {
      // COUNT(*) always produces one row, so a user with no rows of this type gets 0. For example,
      // after deleteByType for that user and type, the next emission is 0.
      final String _sql = "SELECT COUNT(*) FROM relContent  WHERE userId = ? AND type = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      _argIndex = 2;
      _statement.bindString(_argIndex, type);
      // Only relContent is watched, so changes to other tables do not trigger a re-query.
      return __db.getInvalidationTracker().createLiveData(new String[]{"relContent"}, false, new Callable<Integer>() {
         public Integer call() {
            final Cursor _cursor = DBUtil.query(getDatabase(RelContentDaoImpl.this), _statement, false, null);
            try {
               final Integer _result;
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
               // The cursor is closed after every run because the callable runs again on each
               // invalidation.
               return _result;
            } finally {
               _cursor.close();
            }
         }

         // The pooled query goes back to Room only when this callable is collected, because every
         // re-query reuses the bound statement.
         protected void finalize() {
           _statement.release();
        }
      });
   }

   // Binds the four keys into the narrowest DELETE and executes it, so at most the rows matching
   // all four are removed. Nothing is inserted or updated.
   @Override
   @Nullable
   public Object updateContent(final long userId, final long id, final long contentId,
       @NonNull final String type, @NonNull final Continuation pContinuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        public Unit call() {
            final SupportSQLiteStatement _stmt = getDeleteRelByIdStatement(RelContentDaoImpl.this).acquire();
            _stmt.bindLong(1, userId);
            _stmt.bindLong(2, id);
            _stmt.bindLong(3, contentId);
            _stmt.bindString(4, type);
            try {
                getDatabase(RelContentDaoImpl.this).beginTransaction();
                try {
                  _stmt.executeUpdateDelete();
                  getDatabase(RelContentDaoImpl.this).setTransactionSuccessful();
                  return Unit.INSTANCE;
               } finally {
                   getDatabase(RelContentDaoImpl.this).endTransaction();
               }
            } finally {
                getDeleteRelByIdStatement(RelContentDaoImpl.this).release(_stmt);
            }
         }
      }, pContinuation);
   }

   // Removes all rows of the user, content and type triple regardless of id. Zero matching rows is
   // not an error.
   @Override
   @Nullable
   public Object deleteByIdAndType(final long userId, final long contentId,
       @NonNull final String type, @NonNull final Continuation pContinuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        public Unit call() {
            final SupportSQLiteStatement _stmt = getDeleteByUserContentTypeStatement(RelContentDaoImpl.this).acquire();
            _stmt.bindLong(1, userId);
            _stmt.bindLong(2, contentId);
            _stmt.bindString(3, type);
            try {
                getDatabase(RelContentDaoImpl.this).beginTransaction();
                try {
                  _stmt.executeUpdateDelete();
                  getDatabase(RelContentDaoImpl.this).setTransactionSuccessful();
                  return Unit.INSTANCE;
               } finally {
                   getDatabase(RelContentDaoImpl.this).endTransaction();
               }
            } finally {
                getDeleteByUserContentTypeStatement(RelContentDaoImpl.this).release(_stmt);
            }
         }
      }, pContinuation);
   }

   // Runs the same user-and-type delete as getByIdAndType, reading the fields directly instead of
   // through the static accessors. Both paths use the same pooled statement.
   @Override
   @Nullable
   public Object deleteByType(final long userId, @NonNull final String type,
       @NonNull final Continuation pContinuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        public Unit call() {
            final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserType.acquire();
            _stmt.bindLong(1, userId);
            _stmt.bindString(2, type);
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
                // Released in the outer finally, so the pooled statement is freed even if the
                // transaction or the delete throws.
                __preparedStmtOfDeleteByUserType.release(_stmt);
            }
         }
      }, pContinuation);
   }
}
