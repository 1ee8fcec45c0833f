/*
 * Keeps the about record in a Room database and reads it back. insertAbout and clearAbout each run
 * one transaction on Room's coroutine executor. They use an insert adapter and a shared delete
 * statement that the constructor builds once and every call reuses. observeAbout returns LiveData
 * that Room's invalidation tracker queries again whenever the about table changes, so an insert or
 * clear made here sends observers the new row, or null. Every statement, transaction and tracked
 * query runs on the one database passed to the constructor.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.About;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Raw types (EntityInsertionAdapter, Callable, LiveData) are used throughout, which is why
 * unchecked warnings are suppressed.
 */
@SuppressWarnings("unchecked")
public final class AboutDaoImpl implements AboutDao {
    /**
     * The database that runs every statement, transaction and invalidation-tracked query in this
     * class.
     */
    private final RoomDatabase database;

    /**
     * Built once, so every insertAbout call reuses the same prepared INSERT and binds a new About
     * into it.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * clearAbout borrows this statement and must release it after each use so the next call can
     * take it again.
     */
    private final SharedSQLiteStatement deleteStatement;

    public AboutDaoImpl(RoomDatabase __db) {
        super();
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // With INSERT OR REPLACE, a new row that clashes with a stored one on a key or
                // unique constraint deletes the old row instead of failing, so a repeated insert
                // overwrites. Placeholders 1 to 10 follow this column list, and bind below must
                // keep the same order.
                return "INSERT OR REPLACE INTO `about` (`id`,`description`,`pic`,`sicon1`,`sicon2`,`sicon3`,`slink1`,`slink2`,`slink3`,`lang`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // The adapter is raw-typed, so this bridge casts to About and forwards to the
                // typed bind; any other entity throws ClassCastException.
                bind(statement, (About) entity);
            }

            // Each nullable text column takes the bindNull branch when its getter returns null,
            // because bindString rejects null.
            protected void bind(SupportSQLiteStatement statement, About entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getDescription() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getDescription());
                }

                if (entity.getPic() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getPic());
                }

                if (entity.getSicon1() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSicon1());
                }

                if (entity.getSicon2() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSicon2());
                }

                if (entity.getSicon3() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSicon3());
                }

                if (entity.getSlink1() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getSlink1());
                }

                if (entity.getSlink2() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getSlink2());
                }

                if (entity.getSlink3() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSlink3());
                }

                // lang has no null branch, so a null lang throws here instead of being stored as
                // NULL, and callers must set it.
                statement.bindString(10, entity.getLang());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it removes every about row.
                return "DELETE FROM about";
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
    public LiveData observeAbout() {
        // Takes no arguments. It is acquired once for each LiveData and kept for the LiveData's
        // whole life, because the callable runs it again on every invalidation.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM about LIMIT 1", 0);
        // Watches only the about table, and false means each query runs outside a transaction. Any
        // write to that table, including insertAbout and clearAbout here, makes the tracker call
        // call() again and post the result.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"about"}, false, new Callable() {
            @Override
            public About call() {
                Cursor cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);

                About result;
                try {
                    // Columns are found by name, so their order in the table does not matter. A
                    // column missing from SELECT * throws IllegalArgumentException when the query
                    // runs.
                    int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    int _cursorIndexOfSicon1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sicon1");
                    int _cursorIndexOfSicon2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sicon2");
                    int _cursorIndexOfSicon3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sicon3");
                    int _cursorIndexOfSlink1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slink1");
                    int _cursorIndexOfSlink2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slink2");
                    int _cursorIndexOfSlink3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "slink3");
                    int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    About about;
                    // An empty table has no first row, so observers get null instead of an About.
                    // LIMIT 1 has no ORDER BY, so when several rows exist the query does not fix
                    // which one is returned.
                    if (cursor.moveToFirst()) {
                        long _tmpId = cursor.getLong(_cursorIndexOfId);
                        String _tmpDescription;
                        // Checking isNull on each nullable column turns a stored NULL into a null
                        // field of About.
                        if (cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = cursor.getString(_cursorIndexOfDescription);
                        }

                        String _tmpPic;
                        if (cursor.isNull(_cursorIndexOfPic)) {
                            _tmpPic = null;
                        } else {
                            _tmpPic = cursor.getString(_cursorIndexOfPic);
                        }

                        String _tmpSicon1;
                        if (cursor.isNull(_cursorIndexOfSicon1)) {
                            _tmpSicon1 = null;
                        } else {
                            _tmpSicon1 = cursor.getString(_cursorIndexOfSicon1);
                        }

                        String _tmpSicon2;
                        if (cursor.isNull(_cursorIndexOfSicon2)) {
                            _tmpSicon2 = null;
                        } else {
                            _tmpSicon2 = cursor.getString(_cursorIndexOfSicon2);
                        }

                        String _tmpSicon3;
                        if (cursor.isNull(_cursorIndexOfSicon3)) {
                            _tmpSicon3 = null;
                        } else {
                            _tmpSicon3 = cursor.getString(_cursorIndexOfSicon3);
                        }

                        String _tmpSlink1;
                        if (cursor.isNull(_cursorIndexOfSlink1)) {
                            _tmpSlink1 = null;
                        } else {
                            _tmpSlink1 = cursor.getString(_cursorIndexOfSlink1);
                        }

                        String _tmpSlink2;
                        if (cursor.isNull(_cursorIndexOfSlink2)) {
                            _tmpSlink2 = null;
                        } else {
                            _tmpSlink2 = cursor.getString(_cursorIndexOfSlink2);
                        }

                        String _tmpSlink3;
                        if (cursor.isNull(_cursorIndexOfSlink3)) {
                            _tmpSlink3 = null;
                        } else {
                            _tmpSlink3 = cursor.getString(_cursorIndexOfSlink3);
                        }

                        // lang and id are read without a null check, which matches how insert
                        // binds them.
                        String _tmpLang = cursor.getString(_cursorIndexOfLang);
                        about = new About(_tmpId, _tmpDescription, _tmpPic, _tmpSicon1, _tmpSicon2, _tmpSicon3, _tmpSlink1, _tmpSlink2, _tmpSlink3, _tmpLang);
                    } else {
                        about = null;
                    }

                    result = about;
                } finally {
                    // The cursor is closed in finally, so it is freed even when a column lookup or
                    // the constructor throws. The query itself stays acquired so it can run again.
                    cursor.close();
                }

                return result;
            }

            @Override
            protected void finalize() {
                // The pooled query goes back to RoomSQLiteQuery only when the callable is
                // garbage-collected, since the LiveData may run it again at any time before then.
                _statement.release();
            }
        });
    }

    @Override
    public Object clearAbout(kotlin.coroutines.Continuation $completion) {
        // true sends the callable to Room's transaction executor. The returned Object is Unit, or
        // the coroutine suspension marker while the delete is pending.
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public kotlin.Unit call() {
                // The statement is borrowed here and released in the outer finally, even when the
                // transaction throws, so later clearAbout calls can still get it.
                SupportSQLiteStatement _stmt = deleteStatement.acquire();

                kotlin.Unit result;
                try {
                    database.beginTransaction();

                    try {
                        _stmt.executeUpdateDelete();
                        // The transaction is marked successful only after the delete returns. If
                        // executeUpdateDelete throws, endTransaction rolls back and no row is
                        // removed.
                        database.setTransactionSuccessful();
                        result = kotlin.Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteStatement.release(_stmt);
                }

                return result;
            }
        }, $completion);
    }

    @Override
    public Object insertAbout(final About about, kotlin.coroutines.Continuation $completion) {
        // This runs on the transaction executor, and $completion resumes with Unit once the row is
        // written.
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public kotlin.Unit call() {
                database.beginTransaction();

                kotlin.Unit result;
                try {
                    // Runs INSERT OR REPLACE with about bound. If it throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls the insert
                    // back.
                    insertAdapter.insert(about);
                    database.setTransactionSuccessful();
                    result = kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }

                return result;
            }
        }, $completion);
    }
}
