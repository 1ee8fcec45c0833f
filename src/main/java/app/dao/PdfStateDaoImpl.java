/*
 * Saves and looks up reading positions in the PdfReadState table. insertState writes the uri, page
 * and progress with INSERT OR REPLACE inside a transaction on Room's coroutine executor and
 * returns the rowid. getState runs a cancellable one-shot query for a single uri and returns the
 * first row, or null when none exists. Both use the database passed to the constructor.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import model.PdfReadState;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class PdfStateDaoImpl implements PdfStateDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public PdfStateDaoImpl(RoomDatabase __db) {
        super();
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // Placeholders 1 to 3 follow this column order, which bind must match. OR REPLACE
                // overwrites a row that clashes on a key or unique constraint.
                return "INSERT OR REPLACE INTO `PdfReadState` (`uri`,`page`,`progress`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (PdfReadState) entity);
            }

            protected void bind(SupportSQLiteStatement statement, PdfReadState entity) {
                // uri has no null branch, so a null uri throws on bind.
                statement.bindString(1, entity.getUri());
                statement.bindLong(2, entity.getPage());
                // progress is stored as a double, and getState reads it back with getFloat.
                statement.bindDouble(3, entity.getProgress());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM PdfReadState WHERE uri = ?";
            }
        };
    }

    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertState(final PdfReadState state, kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Long call() {
                database.beginTransaction();

                Long id;
                try {
                    // Returns the rowid of the written row. If the insert throws, the transaction
                    // rolls back and no id comes back.
                    id = insertAdapter.insertAndReturnId(state);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                return id;
            }
        }, $completion);
    }

    @Override
    public Object getState(String uri, kotlin.coroutines.Continuation $completion) {
        // A one-shot query, so it is released in finally once the cursor has been read, unlike the
        // LiveData queries that stay acquired.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PdfReadState WHERE uri = ?", 1);
        _statement.bindString(1, uri);
        // Lets Room cancel the running query when the calling coroutine is cancelled.
        CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // false means the read runs without opening a transaction.
        return androidx.room.CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public PdfReadState call() {
                Cursor cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);

                PdfReadState result;
                try {
                    int _cursorIndexOfUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                    int _cursorIndexOfPage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "page");
                    int _cursorIndexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    PdfReadState state;
                    // An unknown uri gives no row, so the result is null.
                    if (cursor.moveToFirst()) {
                        String _tmpUri = cursor.getString(_cursorIndexOfUri);
                        int _tmpPage = cursor.getInt(_cursorIndexOfPage);
                        float _tmpProgress = cursor.getFloat(_cursorIndexOfProgress);
                        state = new PdfReadState(_tmpUri, _tmpPage, _tmpProgress);
                    } else {
                        state = null;
                    }

                    result = state;
                } finally {
                    cursor.close();
                    // Released after the single run, which returns the query to the pool for
                    // reuse.
                    _statement.release();
                }

                return result;
            }
        }, $completion);
    }
}
