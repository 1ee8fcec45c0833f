package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import l4.j_2;
import l4.r;
import l4.u_2;
import l4.z_2;
import payment.ui.physical.PdfReadState;
import r4.k_2;

/**
 * Keeps the reading position per document. uri, page and progress are bound in that order,
 * matching the column list in the insert SQL.
 */
@SuppressWarnings("unchecked")
public final class PdfStateDaoImpl implements PdfStateDao {
    private final r database;

    private final j_2 insertAdapter;

    private final z_2 deleteStatement;

    public PdfStateDaoImpl(r __db) {
        super();
        this.database = __db;
        this.insertAdapter = new j_2(database) {
            @Override
            protected String e() {
                // Saving again for the same document replaces the earlier position when uri is the
                // key the new row clashes on.
                return "INSERT OR REPLACE INTO `PdfReadState` (`uri`,`page`,`progress`) VALUES (?,?,?)";
            }

            @Override
            protected void i(k_2 statement, Object entity) {
                bind(statement, (PdfReadState) entity);
            }

            protected void bind(k_2 statement, PdfReadState entity) {
                statement.t(1, entity.getUri());
                statement.Z0(2, entity.getPage());
                // progress is read back with getFloat, so it comes back at float precision.
                statement.L(3, entity.getProgress());
            }
        };
        this.deleteStatement = new z_2(database) {
            @Override
            public String e() {
                return "DELETE FROM PdfReadState WHERE uri = ?";
            }
        };
    }

    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertState(final PdfReadState state, kotlin.coroutines.Continuation $completion) {
        return androidx.room.a_2.c(this.database, true, new Callable() {
            @Override
            public Long call() {
                database.e();

                Long id;
                try {
                    id = insertAdapter.l(state);
                    database.E();
                } finally {
                    database.i();
                }

                return id;
            }
        }, $completion);
    }

    @Override
    public Object getState(String uri, kotlin.coroutines.Continuation $completion) {
        final u_2 _statement = u_2.h("SELECT * FROM PdfReadState WHERE uri = ?", 1);
        _statement.t(1, uri);
        CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return androidx.room.a_2.b(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public PdfReadState call() {
                Cursor cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);

                PdfReadState result;
                try {
                    int _cursorIndexOfUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                    int _cursorIndexOfPage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "page");
                    int _cursorIndexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    PdfReadState state;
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
                    _statement.q();
                }

                return result;
            }
        }, $completion);
    }
}
