/*
 * Writes rows to the notifs table and observes them through Room. insertNotif runs a prepared
 * INSERT OR REPLACE on Room's coroutine transaction executor and returns the new row id. getNotif
 * returns LiveData that reads the first matching row again each time the notifs table changes. The
 * constructor builds the insert adapter and the shared delete statements once, against the single
 * database it receives. Rows are tied to a user, and getNotif finds a notification by user id and
 * an action pattern.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.Notif;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Raw Room and concurrency types are used throughout, which is why unchecked warnings are
 * suppressed.
 */
@SuppressWarnings("unchecked")
public final class NotifDaoImpl implements NotifDao {
    /**
     * The database shared by the insert adapter, the delete statements, the transactions and the
     * invalidation tracker.
     */
    private final RoomDatabase database;

    /**
     * Prepared once; each insertNotif call binds a Notif into it and reads back the row id.
     */
    private final EntityInsertionAdapter insertAdapter;

    private final SharedSQLiteStatement deleteServerStatement;

    private final SharedSQLiteStatement deleteClientStatement;

    public NotifDaoImpl(RoomDatabase __db) {
        super();
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) stores NULL when clientId is 0 and keeps any other value, so 0
                // becomes NULL and 7 stays 7. Placeholders 1 to 12 follow this column order, which
                // bind must match. OR REPLACE overwrites a row that clashes on a key or unique
                // constraint.
                return "INSERT OR REPLACE INTO `notifs` (`clientId`,`serverId`,`userId`,`title`,`desc`,`action`,`icon`,`pic`,`audio`,`color`,`createdAt`,`lang`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // The adapter is raw-typed, so this bridge casts before forwarding; any entity
                // that is not a Notif throws ClassCastException.
                bind(statement, (Notif) entity);
            }

            protected void bind(SupportSQLiteStatement statement, Notif entity) {
                // clientId and serverId are primitives and always bound, so 0 is passed as a real
                // value and the nullif in the query decides what clientId stores.
                statement.bindLong(1, entity.getClientId());
                statement.bindLong(2, entity.getServerId());
                // userId is a boxed Long, so a null user is stored as SQL NULL. Such a row never
                // matches getNotif, because NULL = ? is never true.
                if (entity.getUserId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getUserId());
                }

                // Each nullable text column takes the bindNull branch for null, because bindString
                // rejects null.
                if (entity.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTitle());
                }

                if (entity.getDesc() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getDesc());
                }

                if (entity.getAction() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getAction());
                }

                if (entity.getIcon() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getIcon());
                }

                if (entity.getPic() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getPic());
                }

                if (entity.getAudio() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getAudio());
                }

                if (entity.getColor() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getColor());
                }

                // createdAt and lang have no null branch, so a null lang throws on bind instead of
                // storing NULL.
                statement.bindLong(11, entity.getCreatedAt());
                statement.bindString(12, entity.getLang());
            }
        };
        this.deleteServerStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM notifs WHERE serverId != 0 AND userId = ?";
            }
        };
        this.deleteClientStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM notifs WHERE userId = ? AND clientId = ?";
            }
        };
    }

    /**
     * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertNotif(final Notif notif, kotlin.coroutines.Continuation $completion) {
        // true sends the callable to Room's transaction executor, and $completion resumes with the
        // row id.
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Long call() {
                // This is the same database field used elsewhere, qualified with the outer class
                // because the call sits inside the anonymous Callable.
                NotifDaoImpl.this.database.beginTransaction();

                Long id;
                try {
                    // insertAndReturnId returns the SQLite rowid of the row just written.
                    id = insertAdapter.insertAndReturnId(notif);
                    // Reached only when the insert did not throw. Otherwise endTransaction rolls
                    // back and the caller gets the exception instead of an id.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                return id;
            }
        }, $completion);
    }

    @Override
    public LiveData getNotif(long id, String action) {
        // id is compared with the userId column. LIKE treats action as a pattern, so % and _ in it
        // are wildcards, and by SQLite's default ASCII case is ignored: the pattern 'open%'
        // matches 'OPEN_URL'.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM notifs WHERE userId = ? AND `action` LIKE ? LIMIT 1", 2);
        _statement.bindLong(1, id);
        // bindString rejects null, so a null action fails here before any LiveData is created.
        _statement.bindString(2, action);
        // The query runs again whenever the notifs table is written, including by insertNotif, so
        // observers see the current first match or null.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"notifs"}, false, new Callable() {
            @Override
            public Notif call() {
                Cursor cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);

                Notif result;
                try {
                    // Columns are found by name; SELECT * missing any of the twelve throws
                    // IllegalArgumentException.
                    int _cursorIndexOfClientId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "clientId");
                    int _cursorIndexOfServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "serverId");
                    int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    int _cursorIndexOfAction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "action");
                    int _cursorIndexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                    int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    int _cursorIndexOfAudio = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "audio");
                    int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "color");
                    int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    Notif notif;
                    // When no row matches, observers get null instead of a Notif.
                    if (cursor.moveToFirst()) {
                        long _tmpClientId = cursor.getLong(_cursorIndexOfClientId);
                        long _tmpServerId = cursor.getLong(_cursorIndexOfServerId);
                        Long _tmpUserId;
                        // Checking isNull keeps a NULL userId as null, because getLong would read
                        // it as 0.
                        if (cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
                        }

                        String _tmpTitle;
                        if (cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                        }

                        String _tmpDesc;
                        if (cursor.isNull(_cursorIndexOfDesc)) {
                            _tmpDesc = null;
                        } else {
                            _tmpDesc = cursor.getString(_cursorIndexOfDesc);
                        }

                        String _tmpAction;
                        if (cursor.isNull(_cursorIndexOfAction)) {
                            _tmpAction = null;
                        } else {
                            _tmpAction = cursor.getString(_cursorIndexOfAction);
                        }

                        String _tmpIcon;
                        if (cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = cursor.getString(_cursorIndexOfIcon);
                        }

                        String _tmpPic;
                        if (cursor.isNull(_cursorIndexOfPic)) {
                            _tmpPic = null;
                        } else {
                            _tmpPic = cursor.getString(_cursorIndexOfPic);
                        }

                        String _tmpAudio;
                        if (cursor.isNull(_cursorIndexOfAudio)) {
                            _tmpAudio = null;
                        } else {
                            _tmpAudio = cursor.getString(_cursorIndexOfAudio);
                        }

                        String _tmpColor;
                        if (cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = cursor.getString(_cursorIndexOfColor);
                        }

                        // createdAt and lang are read without a null check, matching their binds
                        // on insert.
                        long _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
                        String _tmpLang = cursor.getString(_cursorIndexOfLang);
                        notif = new Notif(_tmpClientId, _tmpServerId, _tmpUserId, _tmpTitle, _tmpDesc, _tmpAction, _tmpIcon, _tmpPic, _tmpAudio, _tmpColor, _tmpCreatedAt, _tmpLang);
                    } else {
                        notif = null;
                    }

                    result = notif;
                } finally {
                    // The cursor is freed even if building the Notif throws; the query stays
                    // acquired so it can run again.
                    cursor.close();
                }

                return result;
            }

            @Override
            protected void finalize() {
                // The query goes back to the pool only when the callable is garbage-collected,
                // because the LiveData may run it again until then.
                _statement.release();
            }
        });
    }
}
