/*
 * Stores playlists in Room as one row per playlist, with the track list serialized into a JSON
 * string column. insert binds the fields and that JSON into a prepared INSERT OR REPLACE inside a
 * transaction and returns the rowid. getPlaylist runs a cancellable one-shot query for a user and
 * id and rebuilds the PlayList, turning the JSON back into a list. Both directions go through
 * EntityJsonMapper, so the stored text must be something fromJsonTrackList can read back.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.converter.EntityJsonMapper;
import com.norletor.mahak.model.PlayList;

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
public final class PlayListDaoImpl implements PlayListDao {
    private final RoomDatabase database;

    /**
     * Prepared once; each insert call binds a PlayList into it.
     */
    private final EntityInsertionAdapter insertAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public PlayListDaoImpl(RoomDatabase __db) {
        super();
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // Placeholders 1 to 9 follow this column order, which bind must match. SQLite
                // table names ignore case, so `PlayList` here and playlist in the other queries
                // are the same table.
                return "INSERT OR REPLACE INTO `PlayList` (`id`,`userId`,`title`,`desc`,`type`,`pic`,`startAt`,`endAt`,`tracks`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (PlayList) entity);
            }

            protected void bind(SupportSQLiteStatement statement, PlayList entity) {
                // id and userId are primitives and always bound, so they are never NULL in the
                // table.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getUserId());
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }

                if (entity.getDesc() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDesc());
                }

                // type, startAt and endAt are primitives and are always bound as numbers.
                statement.bindLong(5, entity.getType());
                if (entity.getPic() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPic());
                }

                statement.bindLong(7, entity.getStartAt());
                statement.bindLong(8, entity.getEndAt());
                EntityJsonMapper mapper = EntityJsonMapper.INSTANCE;
                // The whole track list becomes one JSON string, and a null result is stored as
                // NULL in the tracks column.
                String tracksJson = EntityJsonMapper.toJsonTrackList(entity.getTracks());
                if (tracksJson == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, tracksJson);
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist WHERE userId = ?";
            }
        };
    }

    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insert(final PlayList playList, kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Long call() {
                database.beginTransaction();

                Long id;
                try {
                    // Returns the rowid of the written row; if the insert throws, the transaction
                    // rolls back and no id comes back.
                    id = insertAdapter.insertAndReturnId(playList);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                return id;
            }
        }, $completion);
    }

    @Override
    public Object getPlaylist(long userId, long id, kotlin.coroutines.Continuation $completion) {
        // Both userId and id must match, so an id that belongs to another user gives null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist WHERE userId = ? AND id = ?", 2);
        _statement.bindLong(1, userId);
        _statement.bindLong(2, id);
        // Lets Room cancel the running query when the calling coroutine is cancelled; false means
        // no transaction is opened for the read.
        CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return androidx.room.CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public PlayList call() {
                Cursor cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);

                PlayList result;
                try {
                    // Columns are found by name, so a column missing from SELECT * throws
                    // IllegalArgumentException.
                    int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    int _cursorIndexOfStartAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "startAt");
                    int _cursorIndexOfEndAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "endAt");
                    int _cursorIndexOfTracks = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tracks");
                    PlayList playList;
                    if (cursor.moveToFirst()) {
                        long _tmpId = cursor.getLong(_cursorIndexOfId);
                        long _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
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

                        // type is read as an int though insert binds it with bindLong.
                        int _tmpType = cursor.getInt(_cursorIndexOfType);
                        String _tmpPic;
                        if (cursor.isNull(_cursorIndexOfPic)) {
                            _tmpPic = null;
                        } else {
                            _tmpPic = cursor.getString(_cursorIndexOfPic);
                        }

                        long _tmpStartAt = cursor.getLong(_cursorIndexOfStartAt);
                        long _tmpEndAt = cursor.getLong(_cursorIndexOfEndAt);
                        String tracksJson;
                        // A NULL tracks column is passed on as null, and whatever
                        // fromJsonTrackList returns for it becomes the tracks list.
                        if (cursor.isNull(_cursorIndexOfTracks)) {
                            tracksJson = null;
                        } else {
                            tracksJson = cursor.getString(_cursorIndexOfTracks);
                        }

                        // Turns the stored JSON back into the track list through the same mapper
                        // that wrote it.
                        List _tmpTracks = EntityJsonMapper.fromJsonTrackList(tracksJson);
                        playList = new PlayList(_tmpId, _tmpUserId, _tmpTitle, _tmpDesc, _tmpType, _tmpPic, _tmpStartAt, _tmpEndAt, _tmpTracks);
                    } else {
                        // When no row matches, the caller gets null.
                        playList = null;
                    }

                    result = playList;
                } finally {
                    cursor.close();
                    // Released in finally because this query runs once, which returns it to the
                    // pool even when reading throws.
                    _statement.release();
                }

                return result;
            }
        }, $completion);
    }
}
