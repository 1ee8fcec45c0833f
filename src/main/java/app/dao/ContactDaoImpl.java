/*
 * Implements ContactDao over the contact table on one RoomDatabase. The constructor builds one
 * insertion adapter and three shared statements, and every call reuses them. Writes suspend
 * through CoroutinesRoom.execute, and each runs inside its own database transaction. Reads return
 * a LimitOffsetPagingSource that maps each page of rows into Contact objects. The user and parent
 * columns hold JSON text that EntityJsonMapper converts in both directions, so whatever bind
 * writes must decode again in convertRows.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import app.converter.EntityJsonMapper;
import com.norletor.mahak.model.Contact;
import com.norletor.mahak.model.ContactParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDaoImpl implements ContactDao {
  // Database that every adapter and statement here is bound to; it also opens and closes the
  // transactions.
  private final RoomDatabase __db;

  // Writes whole Contact rows. Because the query uses INSERT OR REPLACE, a row that clashes on a
  // key or unique constraint replaces the stored one instead of raising an error.
  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  // Reusable compiled UPDATE. Each use follows acquire, bind, execute, release, so the next caller
  // can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBody;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Deletes all rows of one user with a single statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  public ContactDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `Contact` (`id`,`userId`,`user`,`body`,`createdAt`,`updatedAt`,`parent`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final Contact entity) {
        // Bind indexes are 1-based and follow the column list in createQuery. Reordering either
        // side without the other puts values into the wrong columns.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserId());
        // The user object is stored as JSON text. A null result from the mapper is stored as SQL
        // NULL, and the paging read later rejects that with IllegalStateException.
        final String _tmp = EntityJsonMapper.INSTANCE.toJsonContactUser(entity.getUser());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // The body is bound without a null check, so the entity must carry a non-null body.
        stmt.bindString(4, entity.getBody());
        stmt.bindLong(5, entity.getCreatedAt());
        stmt.bindLong(6, entity.getUpdatedAt());
        // Parent is also stored as JSON, but unlike user, a NULL parent is accepted again on read.
        final String _tmp_1 = EntityJsonMapper.INSTANCE.toJsonContactParent(entity.getParent());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfUpdateBody = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches on both userId and id, so only a contact under that user is changed.
        final String _query = "UPDATE contact SET body = ? WHERE userId = ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM contact WHERE userId = ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM contact WHERE userId = ?";
        return _query;
      }
    };
  }

  // Reports that no converter classes are required, returning the shared immutable empty list.
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public Object insertContact(final Contact contact, final kotlin.coroutines.Continuation $completion) {
    // Passing true asks Room to run the callable as a transactional write. The call suspends until
    // it finishes, then resumes $completion with Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        // The order is begin, insert, mark successful, end. If insert throws, endTransaction runs
        // without the success mark and the insert is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfContact.insert(contact);
          __db.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertContacts(final List contacts,
      final kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All contacts go in one transaction, so a failure on any element rolls back the whole
          // batch. An empty list writes nothing.
          __insertionAdapterOfContact.insert(contacts);
          __db.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the body UPDATE statement, not a delete: it sets body on the row matching userId and id.
  // If no row matches, zero rows change and no error is raised.
  @Override
  public Object deleteContactByUserIdAndTypeAndId(final long userId, final long id,
      final String body, final kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        // Arguments are bound before the transaction starts. The binding order (1 body, 2 userId,
        // 3 id) matches the placeholders in the UPDATE.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBody.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, body);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release sits in the outer finally, so the shared statement becomes reusable again even
          // when the update or the transaction throws.
          __preparedStmtOfUpdateBody.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes the row matching both userId and id. A missing row is not an error and leaves the
  // table unchanged.
  @Override
  public Object deleteContactByUserAndId(final long userId, final long id,
      final kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes every contact for userId in one transaction. With no matching rows, it completes
  // normally.
  @Override
  public Object deleteContactsByUserId(final long userId,
      final kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByUser.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @NonNull
  public androidx.paging.PagingSource observeContacts(final long userId) {
    // Newest first by createdAt. Rows with equal createdAt have no fixed order relative to each
    // other.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE userId = ? ORDER BY createdAt DESC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Passing "contact" makes the source invalidate when that table changes, so observers reload.
    return new androidx.room.paging.LimitOffsetPagingSource<Contact>(_statement, __db, "contact") {
      @Override
      @NonNull
      protected List<Contact> convertRows(@NonNull final Cursor cursor) {
        // Column positions are resolved by name once per page. getColumnIndexOrThrow fails fast if
        // a column is missing from the result.
        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfUser = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "user");
        final int _cursorIndexOfBody = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "body");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
        final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
        final int _cursorIndexOfParent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "parent");
        // Sized to the page's row count so the list does not have to grow.
        final List<Contact> _result = new ArrayList<Contact>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Contact _item;
          final long _tmpId;
          _tmpId = cursor.getLong(_cursorIndexOfId);
          final long _tmpUserId;
          _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
          final Contact.User _tmpUser;
          final String _tmp;
          if (cursor.isNull(_cursorIndexOfUser)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOfUser);
          }
          // If the mapper yields null for the user column, mapping stops with
          // IllegalStateException and the whole page load fails.
          final Contact.User _tmp_1 = EntityJsonMapper.INSTANCE.fromJsonContactUser(_tmp);
          if (_tmp_1 == null) {
            throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.Contact.User', but it was NULL.");
          } else {
            _tmpUser = _tmp_1;
          }
          final String _tmpBody;
          _tmpBody = cursor.getString(_cursorIndexOfBody);
          final long _tmpCreatedAt;
          _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
          final long _tmpUpdatedAt;
          _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
          final ContactParent _tmpParent;
          final String _tmp_2;
          if (cursor.isNull(_cursorIndexOfParent)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = cursor.getString(_cursorIndexOfParent);
          }
          // Parent may come back null and is passed straight into the Contact.
          _tmpParent = EntityJsonMapper.INSTANCE.fromJsonContactParent(_tmp_2);
          // Constructor argument order mirrors the table columns: id, userId, user, body,
          // createdAt, updatedAt, parent.
          _item = new Contact(_tmpId,_tmpUserId,_tmpUser,_tmpBody,_tmpCreatedAt,_tmpUpdatedAt,_tmpParent);
          _result.add(_item);
        }
        return _result;
      }
    };
  }
}
