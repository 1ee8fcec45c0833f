/*
 * Stores tags in the tags table through Room. An insertion adapter built in the constructor binds
 * each Tag's five columns, and insertVisitedItems writes a whole list with it in one transaction,
 * suspending the caller through CoroutinesRoom.execute.
 */
package app.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norletor.mahak.model.Tag;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class TagDaoImpl implements TagDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<Tag> insertionAdapter;

    public TagDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Tag>(database) {
            @Override
            protected String createQuery() {
                // Five placeholders are bound by position in this column order; a row that breaks
                // a unique constraint replaces the stored one.
                return "INSERT OR REPLACE INTO `tags` (`id`,`title`,`pic`,`priority`,`lang`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Tag tag) {
                statement.bindLong(1, tag.getId());
                if (tag.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tag.getTitle());
                }
                if (tag.getPic() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, tag.getPic());
                }
                statement.bindLong(4, tag.getPriority());
                if (tag.getLang() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, tag.getLang());
                }
            }
        };
    }

    /**
     * Declares no converter classes, since every column binds as plain text or an integer.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertVisitedItems(final List tags, Continuation<? super Unit> continuation) {
        final RoomDatabase db = this.database;
        return CoroutinesRoom.execute(db, true, new Callable() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    EntityInsertionAdapter<Tag> adapter = insertionAdapter;
                    adapter.insert(tags);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
