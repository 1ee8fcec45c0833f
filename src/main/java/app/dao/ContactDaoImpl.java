package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.a_2;
import app.converter.TypeConverters;
import com.norletor.mahak.model.Contact;
import com.norletor.mahak.model.ContactParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import l4.j_2;
import l4.r;
import l4.u_2;
import l4.z_2;
import r4.k_2;

/**
 * Reads and writes the `Contact` table. The user and parent fields are stored as JSON text in
 * single columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDaoImpl implements ContactDao {
  private final r __db;

  private final j_2<Contact> __insertionAdapterOfContact;

  private final z_2 __preparedStmtOfUpdateBody;

  private final z_2 __preparedStmtOfDeleteById;

  private final z_2 __preparedStmtOfDeleteByUser;

  public ContactDaoImpl(@NonNull final r __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new j_2<Contact>(__db) {
      @Override
      @NonNull
      protected String e() {
        // INSERT OR REPLACE means a row that conflicts on a key replaces the stored row instead of
        // failing, so insertContact and insertContacts also act as updates.
        return "INSERT OR REPLACE INTO `Contact` (`id`,`userId`,`user`,`body`,`createdAt`,`updatedAt`,`parent`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void i(@NonNull final k_2 stmt, @NonNull final Contact entity) {
        stmt.Z0(1, entity.getId());
        stmt.Z0(2, entity.getUserId());
        // A null JSON result from the converter binds SQL NULL to the column instead of a string.
        // The same applies to parent below.
        final String _tmp = TypeConverters.INSTANCE.toJsonContactUser(entity.getUser());
        if (_tmp == null) {
          stmt.q1(3);
        } else {
          stmt.t(3, _tmp);
        }
        // Body has no null branch, unlike user and parent, so a contact must always carry a body.
        stmt.t(4, entity.getBody());
        stmt.Z0(5, entity.getCreatedAt());
        stmt.Z0(6, entity.getUpdatedAt());
        final String _tmp_1 = TypeConverters.INSTANCE.toJsonContactParent(entity.getParent());
        if (_tmp_1 == null) {
          stmt.q1(7);
        } else {
          stmt.t(7, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfUpdateBody = new z_2(__db) {
      @Override
      @NonNull
      public String e() {
        // Only the row matching both userId and id changes. If either value matches nothing, no
        // row is touched and nothing reports it.
        final String _query = "UPDATE contact SET body = ? WHERE userId = ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new z_2(__db) {
      @Override
      @NonNull
      public String e() {
        final String _query = "DELETE FROM contact WHERE userId = ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUser = new z_2(__db) {
      @Override
      @NonNull
      public String e() {
        final String _query = "DELETE FROM contact WHERE userId = ?";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public Object insertContact(final Contact contact, final kotlin.coroutines.Continuation $completion) {
    return a_2.c(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        __db.e();
        try {
          __insertionAdapterOfContact.k(contact);
          __db.E();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.i();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertContacts(final List<Contact> contacts,
      final kotlin.coroutines.Continuation $completion) {
    return a_2.c(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        __db.e();
        try {
          __insertionAdapterOfContact.j(contacts);
          __db.E();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.i();
        }
      }
    }, $completion);
  }

  // This runs the body UPDATE above and deletes no row. The arguments bind in the SQL's
  // placeholder order: body, then userId, then id.
  @Override
  public Object deleteContactByUserIdAndTypeAndId(final long userId, final long id,
      final String body, final kotlin.coroutines.Continuation $completion) {
    return a_2.c(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        final k_2 _stmt = __preparedStmtOfUpdateBody.b();
        int _argIndex = 1;
        _stmt.t(_argIndex, body);
        _argIndex = 2;
        _stmt.Z0(_argIndex, userId);
        _argIndex = 3;
        _stmt.Z0(_argIndex, id);
        // The statement is taken before this try. The inner finally runs first, then the outer one
        // passes _stmt back to the holder it came from, even when execution throws.
        try {
          __db.e();
          try {
            _stmt.J();
            __db.E();
            return kotlin.Unit.INSTANCE;
          } finally {
            __db.i();
          }
        } finally {
          __preparedStmtOfUpdateBody.h(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteContactByUserAndId(final long userId, final long id,
      final kotlin.coroutines.Continuation $completion) {
    return a_2.c(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        final k_2 _stmt = __preparedStmtOfDeleteById.b();
        int _argIndex = 1;
        _stmt.Z0(_argIndex, userId);
        _argIndex = 2;
        _stmt.Z0(_argIndex, id);
        try {
          __db.e();
          try {
            _stmt.J();
            __db.E();
            return kotlin.Unit.INSTANCE;
          } finally {
            __db.i();
          }
        } finally {
          __preparedStmtOfDeleteById.h(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteContactsByUserId(final long userId,
      final kotlin.coroutines.Continuation $completion) {
    return a_2.c(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        final k_2 _stmt = __preparedStmtOfDeleteByUser.b();
        int _argIndex = 1;
        _stmt.Z0(_argIndex, userId);
        try {
          __db.e();
          try {
            _stmt.J();
            __db.E();
            return kotlin.Unit.INSTANCE;
          } finally {
            __db.i();
          }
        } finally {
          __preparedStmtOfDeleteByUser.h(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @NonNull
  public c4.W_2 observeContacts(final long userId) {
    // Rows come newest createdAt first. Rows with equal createdAt have no defined relative order.
    final u_2 _statement = u_2.h("SELECT * FROM contact WHERE userId = ? ORDER BY createdAt DESC", 1);
    int _argIndex = 1;
    _statement.Z0(_argIndex, userId);
    return new n4.a_2<Contact>(_statement, __db, "contact") {
      @Override
      @NonNull
      protected List<Contact> o(@NonNull final Cursor cursor) {
        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfUser = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "user");
        final int _cursorIndexOfBody = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "body");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
        final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
        final int _cursorIndexOfParent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "parent");
        // The list is presized to the row count, so an empty result gives an empty list, never
        // null.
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
          // A user that is NULL in the table, or that the converter turns into null, throws here
          // and aborts the whole list, not just the row. Parent, by contrast, may stay null.
          final Contact.User _tmp_1 = TypeConverters.INSTANCE.fromJsonContactUser(_tmp);
          if (_tmp_1 == null) {
            throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.Contact.User', but it was NULL.");
          } else {
            _tmpUser = _tmp_1;
          }
          final String _tmpBody;
          // Body is read without an isNull check, matching the non-null bind on insert.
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
          _tmpParent = TypeConverters.INSTANCE.fromJsonContactParent(_tmp_2);
          _item = new Contact(_tmpId,_tmpUserId,_tmpUser,_tmpBody,_tmpCreatedAt,_tmpUpdatedAt,_tmpParent);
          _result.add(_item);
        }
        return _result;
      }
    };
  }
}
