/*
 * Saves, watches and removes one chat group by id, keeping admins and messaging status as JSON
 * text through EntityJsonMapper. insertGroup overwrites the whole row for an id and deleteGroup
 * removes it. observeGroup's Flow reruns its query after either write, so it emits the current
 * group, or null once the row is gone. Each write is a suspending Room call in its own
 * transaction.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.message.MessageGroup;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the MessageGroup table (the queries of MessageGroupDao): a chat's
 * group as the server last sent it, by id. Admins and the messaging status are stored as JSON text.
 */
public final class MessageGroupDaoImpl implements MessageGroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageGroup> __insertionAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public MessageGroupDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<MessageGroup>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // All nine columns are written together, so replacing a group overwrites every column and
        // nothing from the old row survives.
        return "INSERT OR REPLACE INTO `MessageGroup` (`id`,`name`,`title`,`desc`,`icon`,`bgPic`,`bgColor`,`admins`,`messagingStatus`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final MessageGroup entity) {
        statement.bindLong(1, entity.getId());
        bindText(statement, 2, entity.getName());
        bindText(statement, 3, entity.getTitle());
        bindText(statement, 4, entity.getDesc());
        bindText(statement, 5, entity.getIcon());
        bindText(statement, 6, entity.getBgPic());
        bindText(statement, 7, entity.getBgColor());
        // The admins JSON may be null and is then stored as NULL; the messaging status at slot 9
        // is bound directly as text.
        bindText(statement, 8, EntityJsonMapper.toJsonMessageUserList(entity.getAdmins()));
        statement.bindString(9, EntityJsonMapper.toJsonMessagingStatus(entity.getMessagingStatus()));
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM MessageGroup WHERE id = ?";
      }
    };
  }

  /**
   * bindString does not take null, so null strings become SQL NULL here.
   */
  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) statement.bindNull(index);
    else statement.bindString(index, value);
  }

  @Override
  public kotlinx.coroutines.flow.Flow observeGroup(final long id) {
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM MessageGroup WHERE id = ?", 1);
    _statement.bindLong(1, id);
    // The false flag runs the query outside a transaction; the block reruns on each MessageGroup
    // invalidation, using the statement bound once above.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MessageGroup"}, () -> {
      final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
      try {
        // With no row for the id the Flow emits null, for example before the first insertGroup or
        // after deleteGroup.
        if (!_cursor.moveToFirst()) return null;
        return new MessageGroup(_cursor.getLong(_cursor.getColumnIndexOrThrow("id")),
            text(_cursor, "name"), text(_cursor, "title"), text(_cursor, "desc"), text(_cursor, "icon"),
            text(_cursor, "bgPic"), text(_cursor, "bgColor"),
            EntityJsonMapper.fromJsonMessageUserList(text(_cursor, "admins")),
            EntityJsonMapper.fromJsonMessagingStatus(text(_cursor, "messagingStatus")));
      } finally {
        _cursor.close();
      }
    });
  }

  /**
   * Looks the column up by name on each call, so the mapping works in whatever order SELECT *
   * returns the columns; a missing column throws.
   */
  private static String text(android.database.Cursor cursor, String column) {
    final int index = cursor.getColumnIndexOrThrow(column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  @Override
  public Object insertGroup(final MessageGroup group, final Continuation continuation) {
    // The true flag runs the block in Room's transaction context; a failed insert skips
    // setTransactionSuccessful, so nothing is written.
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapter.insert(group);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, continuation);
  }

  @Override
  public Object deleteGroup(final long id, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
      _stmt.bindLong(1, id);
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
        // Returns the shared delete statement even if the delete throws.
        __preparedStmtOfDelete.release(_stmt);
      }
    }, continuation);
  }
}
