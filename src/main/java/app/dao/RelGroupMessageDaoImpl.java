/*
 * Implements RelGroupMessageDao, keeping the relgroupmessage table that links group ids to message
 * ids and reading messages through it. An INSERT OR REPLACE adapter adds links. Three shared
 * statements remove one link, all links of a group, or the linked message rows themselves. Each
 * write suspends through CoroutinesRoom.execute inside its own transaction.
 * observeRelGroupMessages joins message to relgroupmessage, pages the result, and decodes the JSON
 * user, attachment and reply columns with EntityJsonMapper.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import app.converter.EntityJsonMapper;
import com.norletor.mahak.model.RelGroupMessage;
import com.norletor.mahak.model.message.Message;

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
public final class RelGroupMessageDaoImpl implements RelGroupMessageDao {
  private final RoomDatabase __db;

  // Stores one link per groupId and messageId pair. A clash on a key replaces the existing link
  // instead of failing.
  private final EntityInsertionAdapter<RelGroupMessage> __insertionAdapterOfRelGroupMessage;

  // Deletes a single link identified by both groupId and messageId.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroup;

  // Deletes rows from the message table, not from relgroupmessage, for every message linked to a
  // given group.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  public RelGroupMessageDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRelGroupMessage = new EntityInsertionAdapter<RelGroupMessage>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `RelGroupMessage` (`groupId`,`messageId`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final RelGroupMessage entity) {
        stmt.bindLong(1, entity.getGroupId());
        stmt.bindLong(2, entity.getMessageId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM relgroupmessage WHERE groupId = ? AND messageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM relgroupmessage WHERE groupId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The subquery collects the message ids linked to the group. For example, links (5, 10)
        // and (5, 11) with groupId 5 delete messages 10 and 11.
        final String _query = "DELETE FROM message WHERE id IN (SELECT m.id FROM message AS m INNER JOIN relgroupmessage AS r ON m.id = r.messageId WHERE r.groupId = ?)";
        return _query;
      }
    };
  }

  // No converter classes are needed, so the shared immutable empty list is returned.
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public Object insertRelGroupMessage(final RelGroupMessage relGroupMessage,
      final kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        // If insert throws, endTransaction runs without the success mark and the link is not
        // stored.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRelGroupMessage.insert(relGroupMessage);
          __db.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Arguments are groupId then messageId, matching placeholders 1 and 2. The statement deletes
  // only that link row and leaves the message table alone.
  @Override
  public Object deleteByUserAndGroup(final long groupId, final long messageId,
      final kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, groupId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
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
          // Released in the outer finally, so the shared statement can be reused even after a
          // failure.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes every link of the group. This statement does not touch the messages themselves.
  @Override
  public Object deleteByGroupId(final long groupId, final kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroup.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, groupId);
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
          __preparedStmtOfDeleteByGroup.release(_stmt);
        }
      }
    }, $completion);
  }

  // The parameter is a group id, bound into the subquery, so the call deletes the messages linked
  // to that group. Calling deleteByGroupId first would remove the links the subquery depends on,
  // leaving nothing to delete.
  @Override
  public Object deleteByUserId(final long groupId, final kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      @NonNull
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, groupId);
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
          // Released in finally whether or not the delete succeeded.
          __preparedStmtOfDeleteByUser.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @NonNull
  public androidx.paging.PagingSource observeRelGroupMessages(final long groupId) {
    // Selects only m.*, so every column maps to a Message field and no link columns appear in the
    // result.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT m.* FROM message AS m INNER JOIN relgroupmessage AS r ON m.id = r.messageId WHERE r.groupId = ? ORDER BY m.id DESC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    return new androidx.room.paging.LimitOffsetPagingSource<Message>(_statement, __db, "message", "relgroupmessage") {
      @Override
      @NonNull
      protected List<Message> convertRows(@NonNull final Cursor cursor) {
        // All nine column indexes are resolved by name once per page. Any missing column throws
        // before a row is read.
        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUser = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "user");
        final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
        final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfSeen = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "seen");
        final int _cursorIndexOfAttachment = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachment");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
        final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
        final int _cursorIndexOfReply = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "reply");
        final List<Message> _result = new ArrayList<Message>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Message _item;
          final long _tmpId;
          _tmpId = cursor.getLong(_cursorIndexOfId);
          final Message.User _tmpUser;
          final String _tmp;
          if (cursor.isNull(_cursorIndexOfUser)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOfUser);
          }
          // User JSON is required: if the mapper yields null, the page load aborts with
          // IllegalStateException.
          final Message.User _tmp_1 = EntityJsonMapper.INSTANCE.fromJsonMessageUser(_tmp);
          if (_tmp_1 == null) {
            throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.message.Message.User', but it was NULL.");
          } else {
            _tmpUser = _tmp_1;
          }
          final String _tmpText;
          // text is nullable and kept as null when the column is NULL.
          if (cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = cursor.getString(_cursorIndexOfText);
          }
          final String _tmpType;
          _tmpType = cursor.getString(_cursorIndexOfType);
          final boolean _tmpSeen;
          final int _tmp_2;
          _tmp_2 = cursor.getInt(_cursorIndexOfSeen);
          // The seen flag is stored as an integer: 0 gives false, and 1 or any other nonzero value
          // gives true.
          _tmpSeen = _tmp_2 != 0;
          final Message.Attachment _tmpAttachment;
          final String _tmp_3;
          if (cursor.isNull(_cursorIndexOfAttachment)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = cursor.getString(_cursorIndexOfAttachment);
          }
          // Attachment may decode to null and is passed through unchanged.
          _tmpAttachment = EntityJsonMapper.INSTANCE.fromJsonMessageAttachment(_tmp_3);
          final long _tmpCreatedAt;
          _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
          final long _tmpUpdatedAt;
          _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
          final Message _tmpReply;
          final String _tmp_4;
          if (cursor.isNull(_cursorIndexOfReply)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = cursor.getString(_cursorIndexOfReply);
          }
          // reply holds another Message stored as JSON and decoded by the same mapper. It may be
          // null.
          _tmpReply = EntityJsonMapper.INSTANCE.fromJsonMessage(_tmp_4);
          // Constructor argument order: id, user, text, type, seen, attachment, createdAt,
          // updatedAt, reply.
          _item = new Message(_tmpId,_tmpUser,_tmpText,_tmpType,_tmpSeen,_tmpAttachment,_tmpCreatedAt,_tmpUpdatedAt,_tmpReply);
          _result.add(_item);
        }
        return _result;
      }
    };
  }
}
