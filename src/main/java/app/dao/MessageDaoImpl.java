/*
 * Stores and reads chat messages and per-conversation summary rows (Message and MessageLast) in a
 * Room database. Writes bind each entity's fields into cached SQL, turning the nested user,
 * attachment and reply objects into JSON text through EntityJsonMapper; reads rebuild entities
 * from cursors the opposite way. Every suspend-style method hands a Callable to
 * CoroutinesRoom.execute, and each write runs inside a transaction that commits only when
 * setTransactionSuccessful is reached. Two paging sources stream MessageLast rows newest first,
 * filtered by class and type, and are invalidated when that table changes. Shared statements are
 * acquired before each use and released afterwards so one compiled statement can be reused.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.message.Message;
import com.norletor.mahak.model.message.MessageLast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

/**
 * Builds one adapter or shared statement per write query, all once in the constructor against the
 * same database, and keeps them in final fields so every call reuses the same compiled SQL.
 */
public final class MessageDaoImpl implements MessageDao {
    /**
     * Database that every adapter, statement and query here runs against; it also opens and ends
     * the transactions that each write method uses.
     */
    private final androidx.room.RoomDatabase __db;

    /**
     * Batch writer for Message rows; with INSERT OR REPLACE, a row that conflicts with an existing
     * one replaces it instead of failing the batch.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfMessage;

    /**
     * Batch writer for MessageLast rows, used by deleteAll; conflicting rows are replaced, so
     * writing a row twice leaves one copy with the newer values.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfMessageLast;

    /**
     * Rewrites every column of the Message row whose id matches; OR REPLACE resolves any conflict
     * the new values cause by dropping the conflicting row.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapterOfMessage;

    private final androidx.room.SharedSQLiteStatement __preparedStmtOfUpdateText;

    /**
     * Compiled once and shared; a caller must acquire it, bind the id, run it and release it, in
     * that order, as deleteById does.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Shared delete used by updateStatus; parameter 1 is classId and parameter 2 is type.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByClassAndType;

    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MessageDaoImpl(androidx.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessage = new androidx.room.EntityInsertionAdapter(__db) {
            @Override
            protected String createQuery() {
                // Nine placeholders, filled in this column order by bindMessage; adding a column
                // means changing both this list and every bind index after it.
                return "INSERT OR REPLACE INTO `Message` (`id`,`user`,`text`,`type`,`seen`,`attachment`,`createdAt`,`updatedAt`,`reply`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Maps one Message onto parameters 1 to 9. Nullable fields get an explicit SQL NULL,
            // while id, type, seen and the two timestamps are bound with no null check, so the
            // entity must supply them.
            protected void bindMessage(androidx.sqlite.db.SupportSQLiteStatement statement, Message entity) {
                statement.bindLong(1, entity.getId());
                // The user object is stored as JSON text in one column; if the mapper returns
                // null, the column gets NULL, which getById later refuses to read back.
                final String _tmp = EntityJsonMapper.INSTANCE.toJsonMessageUser(entity.getUser());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (entity.getText() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getText());
                }
                statement.bindString(4, entity.getType());
                // SQLite has no boolean type, so seen is stored as 1 or 0; getById treats any
                // non-zero value as true.
                final int _tmp_1 = entity.getSeen() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                final String _tmp_2 = EntityJsonMapper.INSTANCE.toJsonMessageAttachment(entity.getAttachment());
                if (_tmp_2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_2);
                }
                statement.bindLong(7, entity.getCreatedAt());
                statement.bindLong(8, entity.getUpdatedAt());
                // The reply is a whole nested Message serialized to JSON in a single column, not a
                // link to another row.
                final String _tmp_3 = EntityJsonMapper.INSTANCE.toJsonMessage(entity.getReply());
                if (_tmp_3 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp_3);
                }
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
                bindMessage(statement, (Message) item);
            }
        };
        this.__insertionAdapterOfMessageLast = new androidx.room.EntityInsertionAdapter(__db) {
            @Override
            protected String createQuery() {
                // Sixteen placeholders, filled in the same order by bindMessageLast.
                return "INSERT OR REPLACE INTO `MessageLast` (`fromId`,`classId`,`type`,`title`,`pic`,`text`,`hint`,`act`,`userRole`,`groupState`,`unreadMessageCount`,`fileType`,`fileUrl`,`isOnline`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Maps one MessageLast onto parameters 1 to 16. The five nullable text columns plus
            // fileUrl get an explicit NULL; the ids, type and the int fields are always bound as
            // numbers.
            protected void bindMessageLast(androidx.sqlite.db.SupportSQLiteStatement statement, MessageLast entity) {
                statement.bindLong(1, entity.getFromId());
                statement.bindLong(2, entity.getClassId());
                statement.bindLong(3, entity.getType());
                if (entity.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTitle());
                }
                if (entity.getPic() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPic());
                }
                if (entity.getText() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getText());
                }
                if (entity.getHint() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getHint());
                }
                if (entity.getAct() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAct());
                }
                statement.bindLong(9, entity.getUserRole());
                statement.bindLong(10, entity.getGroupState());
                statement.bindLong(11, entity.getUnreadMessageCount());
                statement.bindLong(12, entity.getFileType());
                if (entity.getFileUrl() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getFileUrl());
                }
                // isOnline is already an int on the entity, so it is stored as is, with no boolean
                // conversion.
                statement.bindLong(14, entity.isOnline());
                statement.bindLong(15, entity.getCreatedAt());
                statement.bindLong(16, entity.getUpdatedAt());
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
                bindMessageLast(statement, (MessageLast) item);
            }
        };
        this.__updateAdapterOfMessage = new androidx.room.EntityDeletionOrUpdateAdapter(__db) {
            @Override
            protected String createQuery() {
                // Ten placeholders: the first nine set every column and the tenth picks the row.
                // Both parameter 1 and parameter 10 take entity.getId(), so this adapter cannot
                // change a row's id.
                return "UPDATE OR REPLACE `Message` SET `id` = ?,`user` = ?,`text` = ?,`type` = ?,`seen` = ?,`attachment` = ?,`createdAt` = ?,`updatedAt` = ?,`reply` = ? WHERE `id` = ?";
            }

            protected void bindMessage(androidx.sqlite.db.SupportSQLiteStatement statement, Message entity) {
                statement.bindLong(1, entity.getId());
                final String _tmp = EntityJsonMapper.INSTANCE.toJsonMessageUser(entity.getUser());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (entity.getText() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getText());
                }
                statement.bindString(4, entity.getType());
                final int _tmp_1 = entity.getSeen() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                final String _tmp_2 = EntityJsonMapper.INSTANCE.toJsonMessageAttachment(entity.getAttachment());
                if (_tmp_2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_2);
                }
                statement.bindLong(7, entity.getCreatedAt());
                statement.bindLong(8, entity.getUpdatedAt());
                final String _tmp_3 = EntityJsonMapper.INSTANCE.toJsonMessage(entity.getReply());
                if (_tmp_3 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp_3);
                }
                // The WHERE id. If no row has it, the update affects zero rows and nothing is
                // created.
                statement.bindLong(10, entity.getId());
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
                bindMessage(statement, (Message) item);
            }
        };
        this.__preparedStmtOfUpdateText = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE message SET text = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteById = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A missing id deletes nothing and raises no error.
                return "DELETE FROM message WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteByClassAndType = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every summary row for one class and type pair in a single statement.
                return "DELETE FROM MessageLast WHERE classId = ? AND type = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM MessageLast";
            }
        };
    }

    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertAll(final List messages, kotlin.coroutines.Continuation continuation) {
        // Passing true runs the Callable as a write on Room's transaction path; the returned
        // Object is either the finished Unit or a suspension marker for the Kotlin caller.
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // All rows go into one transaction: if any bind or insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back every row, so
                // a batch is never half written.
                __db.beginTransaction();
                try {
                    // An empty list runs no statement; the transaction still commits with no
                    // change.
                    __insertionAdapterOfMessage.insert(messages);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteById(final long id, kotlin.coroutines.Continuation continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // acquire hands out the shared compiled statement, or a fresh one if it is already
                // in use; the outer finally releases it even when the delete throws.
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
                // Parameters are bound before the transaction opens; only the execution needs to
                // run inside it.
                _stmt.bindLong(1, id);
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
        }, continuation);
    }

    @Override
    public Object getById(final long id, kotlin.coroutines.Continuation continuation) {
        // Pooled query with one bind slot; it goes back to the pool in the finally below, after
        // the cursor closes, so it must not be touched once the Callable returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM message WHERE id = ?", 1);
        _statement.bindLong(1, id);
        // Ties the read to the caller's coroutine so cancelling that coroutine can cancel the
        // query.
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // false marks a plain read, so no transaction is opened for it.
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Message>() {
            @Override
            public Message call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up once by name before any row is read; if one
                    // of these columns is missing from the result, this throws instead of reading
                    // the wrong data.
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUser = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user");
                    final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfSeen = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
                    final int _cursorIndexOfAttachment = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
                    final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    final int _cursorIndexOfReply = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reply");
                    final Message _result;
                    // Only the first row is read and any later ones are ignored; an empty result
                    // makes the method return null.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final Message.User _tmpUser;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfUser)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfUser);
                        }
                        // The user is required: a NULL column, or JSON that the mapper turns into
                        // null, makes the read throw IllegalStateException instead of returning a
                        // partly built Message.
                        final Message.User _tmp_1 = EntityJsonMapper.INSTANCE.fromJsonMessageUser(_tmp);
                        if (_tmp_1 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.message.Message.User', but it was NULL.");
                        } else {
                            _tmpUser = _tmp_1;
                        }
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final String _tmpType;
                        // type is read with no null check, which matches the unconditional
                        // bindString on the write side.
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final boolean _tmpSeen;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSeen);
                        // Any non-zero stored integer means seen: 1 gives true and 0 gives false.
                        _tmpSeen = _tmp_2 != 0;
                        final Message.Attachment _tmpAttachment;
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfAttachment)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfAttachment);
                        }
                        // Unlike the user, a null attachment from the mapper is accepted and
                        // passed on to the Message.
                        _tmpAttachment = EntityJsonMapper.INSTANCE.fromJsonMessageAttachment(_tmp_3);
                        final long _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        final long _tmpUpdatedAt;
                        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        final Message _tmpReply;
                        final String _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfReply)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfReply);
                        }
                        // The reply column decodes into a full nested Message; a NULL column
                        // reaches the mapper as null.
                        _tmpReply = EntityJsonMapper.INSTANCE.fromJsonMessage(_tmp_4);
                        _result = new Message(_tmpId, _tmpUser, _tmpText, _tmpType, _tmpSeen, _tmpAttachment, _tmpCreatedAt, _tmpUpdatedAt, _tmpReply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor closes before the pooled statement is released, and both happen
                    // even if building the Message threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public androidx.paging.PagingSource observeMessages(long classId, int type, String search) {
        // title LIKE ? uses search verbatim, so any % wildcards must come from the caller:
        // "%math%" matches titles that contain math, while "math" with no wildcards matches only
        // titles equal to it (case-insensitive for ASCII in SQLite).
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MessageLast WHERE classId = ? AND type = ? AND title LIKE ? ORDER BY createdAt DESC", 3);
        _statement.bindLong(1, classId);
        _statement.bindLong(2, type);
        // bindString gets search with no null check, so callers must pass a non-null string.
        _statement.bindString(3, search);
        // LimitOffsetPagingSource adds LIMIT and OFFSET for each page it loads and invalidates
        // itself when the MessageLast table changes, so writes from deleteAll or updateStatus
        // produce a fresh source with new pages.
        return new androidx.room.paging.LimitOffsetPagingSource(_statement, __db, "MessageLast") {
            @Override
            protected List convertRows(Cursor cursor) {
                final int _cursorIndexOfFromId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fromId");
                final int _cursorIndexOfClassId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "classId");
                final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                final int _cursorIndexOfHint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hint");
                final int _cursorIndexOfAct = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "act");
                final int _cursorIndexOfUserRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userRole");
                final int _cursorIndexOfGroupState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "groupState");
                final int _cursorIndexOfUnreadMessageCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unreadMessageCount");
                final int _cursorIndexOfFileType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                final int _cursorIndexOfFileUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileUrl");
                final int _cursorIndexOfIsOnline = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isOnline");
                final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                // Sized up front to the number of rows in this page.
                final List<MessageLast> _result = new ArrayList<MessageLast>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final MessageLast _item;
                    final long _tmpFromId;
                    _tmpFromId = cursor.getLong(_cursorIndexOfFromId);
                    final long _tmpClassId;
                    _tmpClassId = cursor.getLong(_cursorIndexOfClassId);
                    final int _tmpType;
                    _tmpType = cursor.getInt(_cursorIndexOfType);
                    final String _tmpTitle;
                    if (cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpPic;
                    if (cursor.isNull(_cursorIndexOfPic)) {
                        _tmpPic = null;
                    } else {
                        _tmpPic = cursor.getString(_cursorIndexOfPic);
                    }
                    final String _tmpText;
                    if (cursor.isNull(_cursorIndexOfText)) {
                        _tmpText = null;
                    } else {
                        _tmpText = cursor.getString(_cursorIndexOfText);
                    }
                    final String _tmpHint;
                    if (cursor.isNull(_cursorIndexOfHint)) {
                        _tmpHint = null;
                    } else {
                        _tmpHint = cursor.getString(_cursorIndexOfHint);
                    }
                    final String _tmpAct;
                    if (cursor.isNull(_cursorIndexOfAct)) {
                        _tmpAct = null;
                    } else {
                        _tmpAct = cursor.getString(_cursorIndexOfAct);
                    }
                    final int _tmpUserRole;
                    _tmpUserRole = cursor.getInt(_cursorIndexOfUserRole);
                    final int _tmpGroupState;
                    _tmpGroupState = cursor.getInt(_cursorIndexOfGroupState);
                    final int _tmpUnreadMessageCount;
                    _tmpUnreadMessageCount = cursor.getInt(_cursorIndexOfUnreadMessageCount);
                    final int _tmpFileType;
                    _tmpFileType = cursor.getInt(_cursorIndexOfFileType);
                    final String _tmpFileUrl;
                    if (cursor.isNull(_cursorIndexOfFileUrl)) {
                        _tmpFileUrl = null;
                    } else {
                        _tmpFileUrl = cursor.getString(_cursorIndexOfFileUrl);
                    }
                    final int _tmpIsOnline;
                    _tmpIsOnline = cursor.getInt(_cursorIndexOfIsOnline);
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
                    // These arguments must follow MessageLast's constructor order; several
                    // parameters share the int and String types, so a reordering would compile and
                    // silently swap fields.
                    _item = new MessageLast(_tmpFromId, _tmpClassId, _tmpType, _tmpTitle, _tmpPic, _tmpText, _tmpHint, _tmpAct, _tmpUserRole, _tmpGroupState, _tmpUnreadMessageCount, _tmpFileType, _tmpFileUrl, _tmpIsOnline, _tmpCreatedAt, _tmpUpdatedAt);
                    _result.add(_item);
                }
                return _result;
            }
        };
    }

    // Writes through the update adapter, replacing the row with the same id.
    @Override
    public Object insert(final Message message, kotlin.coroutines.Continuation continuation) {
        // Runs as a write transaction in the same way as insertAll.
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                __db.beginTransaction();
                try {
                    // handle applies the UPDATE to this one message and discards the affected-row
                    // count, so a message whose id is not stored yet is not added.
                    __updateAdapterOfMessage.handle(message);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Inserts or replaces the given MessageLast rows.
    @Override
    public Object deleteAll(final List data, kotlin.coroutines.Continuation continuation) {
        // Uses the same transaction pattern as insertAll: either every row in data is written or,
        // if any write throws, none are.
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                __db.beginTransaction();
                try {
                    // Each element of data must be a MessageLast, and an empty list changes
                    // nothing.
                    __insertionAdapterOfMessageLast.insert(data);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public androidx.paging.PagingSource observeLatest(long classId, int type) {
        // Same query as observeMessages without the title filter: every MessageLast row for this
        // class and type, newest createdAt first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MessageLast WHERE classId = ? AND type = ? ORDER BY createdAt DESC", 2);
        _statement.bindLong(1, classId);
        _statement.bindLong(2, type);
        // Watches the MessageLast table, so a changed row there invalidates this source and the
        // pager reloads.
        return new androidx.room.paging.LimitOffsetPagingSource(_statement, __db, "MessageLast") {
            @Override
            protected List convertRows(Cursor cursor) {
                final int _cursorIndexOfFromId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fromId");
                final int _cursorIndexOfClassId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "classId");
                final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                final int _cursorIndexOfHint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hint");
                final int _cursorIndexOfAct = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "act");
                final int _cursorIndexOfUserRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userRole");
                final int _cursorIndexOfGroupState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "groupState");
                final int _cursorIndexOfUnreadMessageCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unreadMessageCount");
                final int _cursorIndexOfFileType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                final int _cursorIndexOfFileUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileUrl");
                final int _cursorIndexOfIsOnline = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isOnline");
                final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                final List<MessageLast> _result = new ArrayList<MessageLast>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final MessageLast _item;
                    final long _tmpFromId;
                    _tmpFromId = cursor.getLong(_cursorIndexOfFromId);
                    final long _tmpClassId;
                    _tmpClassId = cursor.getLong(_cursorIndexOfClassId);
                    final int _tmpType;
                    _tmpType = cursor.getInt(_cursorIndexOfType);
                    final String _tmpTitle;
                    if (cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpPic;
                    if (cursor.isNull(_cursorIndexOfPic)) {
                        _tmpPic = null;
                    } else {
                        _tmpPic = cursor.getString(_cursorIndexOfPic);
                    }
                    final String _tmpText;
                    if (cursor.isNull(_cursorIndexOfText)) {
                        _tmpText = null;
                    } else {
                        _tmpText = cursor.getString(_cursorIndexOfText);
                    }
                    final String _tmpHint;
                    if (cursor.isNull(_cursorIndexOfHint)) {
                        _tmpHint = null;
                    } else {
                        _tmpHint = cursor.getString(_cursorIndexOfHint);
                    }
                    final String _tmpAct;
                    if (cursor.isNull(_cursorIndexOfAct)) {
                        _tmpAct = null;
                    } else {
                        _tmpAct = cursor.getString(_cursorIndexOfAct);
                    }
                    final int _tmpUserRole;
                    _tmpUserRole = cursor.getInt(_cursorIndexOfUserRole);
                    final int _tmpGroupState;
                    _tmpGroupState = cursor.getInt(_cursorIndexOfGroupState);
                    final int _tmpUnreadMessageCount;
                    _tmpUnreadMessageCount = cursor.getInt(_cursorIndexOfUnreadMessageCount);
                    final int _tmpFileType;
                    _tmpFileType = cursor.getInt(_cursorIndexOfFileType);
                    final String _tmpFileUrl;
                    if (cursor.isNull(_cursorIndexOfFileUrl)) {
                        _tmpFileUrl = null;
                    } else {
                        _tmpFileUrl = cursor.getString(_cursorIndexOfFileUrl);
                    }
                    final int _tmpIsOnline;
                    _tmpIsOnline = cursor.getInt(_cursorIndexOfIsOnline);
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
                    // Constructor argument order must match MessageLast exactly, just as in
                    // observeMessages.
                    _item = new MessageLast(_tmpFromId, _tmpClassId, _tmpType, _tmpTitle, _tmpPic, _tmpText, _tmpHint, _tmpAct, _tmpUserRole, _tmpGroupState, _tmpUnreadMessageCount, _tmpFileType, _tmpFileUrl, _tmpIsOnline, _tmpCreatedAt, _tmpUpdatedAt);
                    _result.add(_item);
                }
                return _result;
            }
        };
    }

    // Deletes the MessageLast rows of the given class and type.
    @Override
    public Object updateStatus(final long classId, final int type,
            kotlin.coroutines.Continuation continuation) {
        // A write on the transaction path, like deleteById.
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // Takes the shared statement; binding classId and then type must follow the order
                // of the placeholders in its SQL.
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByClassAndType.acquire();
                _stmt.bindLong(1, classId);
                _stmt.bindLong(2, type);
                try {
                    __db.beginTransaction();
                    try {
                        // Removes every row with this class and type pair; zero matches is not an
                        // error.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Returns the shared statement even when the delete or the transaction threw.
                    __preparedStmtOfDeleteByClassAndType.release(_stmt);
                }
            }
        }, continuation);
    }
}
