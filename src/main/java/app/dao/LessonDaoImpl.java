/*
 * Implements LessonDao on a Room database. The constructor builds one insertion adapter and two
 * reusable delete statements, and every call shares them. Writes go through
 * CoroutinesRoom.execute, which suspends the caller while a Callable runs. Each Callable opens its
 * own transaction, so a batch insert or a delete commits or rolls back as a whole. Reads run the
 * same two-parameter select two ways: getLesson once as a suspend call, and observeLesson as
 * LiveData that reruns when the lesson table is invalidated. List columns are stored as JSON text
 * through EntityJsonMapper in both directions.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norletor.mahak.model.Lesson;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.converter.EntityJsonMapper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class LessonDaoImpl implements LessonDao {

    /**
     * Each Callable reads this field through the enclosing instance, so the local db copies in the
     * methods only feed CoroutinesRoom.execute.
     */
    private final RoomDatabase database;

    /**
     * Runs its insert statement once per Lesson; both insertLesson and insertLessons write through
     * it.
     */
    private final EntityInsertionAdapter<Lesson> insertionAdapter;

    /**
     * Compiled once and reused. acquire hands out the cached statement when it is free, and
     * release gives it back for the next call.
     */
    private final SharedSQLiteStatement deleteByUserIdStatement;

    private final SharedSQLiteStatement deleteByIdStatement;

    public LessonDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Lesson>(database) {
            @Override
            protected String createQuery() {
                // The sixteen placeholders are bound by position in bind, in this exact column
                // order, so adding a column means changing both the list and the indices. With
                // INSERT OR REPLACE, an incoming row that breaks a unique constraint replaces the
                // stored row instead of failing. SQLite ignores case in table names, so `Lesson`
                // here and lesson in the other statements are the same table.
                return "INSERT OR REPLACE INTO `Lesson` (`id`,`userId`,`catId`,`title`,`desc`,`markdown`,`pic`,`elementId`,`video`,`banners`,`extraPic`,`sources`,`classId`,`groupId`,`createdAt`,`expireDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Lesson lesson) {
                statement.bindLong(1, lesson.getId());
                statement.bindLong(2, lesson.getUserId());
                statement.bindLong(3, lesson.getCatId());
                if (lesson.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, lesson.getTitle());
                }
                if (lesson.getDesc() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, lesson.getDesc());
                }
                if (lesson.getMarkdown() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, lesson.getMarkdown());
                }
                if (lesson.getPic() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, lesson.getPic());
                }
                if (lesson.getElementId() == null) {
                    statement.bindNull(8);
                } else {
                    // elementId is a boxed Long: null is stored as SQL NULL, and a value such as
                    // 42 binds as the integer 42.
                    statement.bindLong(8, lesson.getElementId().longValue());
                }
                if (lesson.getVideo() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, lesson.getVideo());
                }
                // Banners, extra pictures and sources become JSON text first; when the mapper
                // returns null the column gets SQL NULL, and the readers hand that null back to
                // the matching fromJson method.
                String bannersJson = EntityJsonMapper.INSTANCE.toJsonBannerList(lesson.getBanners());
                if (bannersJson == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, bannersJson);
                }
                String extraPicJson = EntityJsonMapper.toJsonPlainList(lesson.getExtraPic());
                if (extraPicJson == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, extraPicJson);
                }
                String sourcesJson = EntityJsonMapper.toJsonContentList(lesson.getSources());
                if (sourcesJson == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, sourcesJson);
                }
                statement.bindLong(13, lesson.getClassId());
                statement.bindLong(14, lesson.getGroupId());
                statement.bindLong(15, lesson.getCreatedAt());
                statement.bindLong(16, lesson.getExpireDate());
            }
        };
        this.deleteByUserIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row of one user; deleteByUser binds its single placeholder.
                return "DELETE FROM lesson WHERE userId = ?";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes the rows whose id matches the single bound value.
                return "DELETE FROM lesson WHERE id = ?";
            }
        };
    }

    /**
     * No converter classes are declared; the JSON list columns are converted by calling
     * EntityJsonMapper directly in bind and in the readers.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertLessons(final List<Lesson> lessons, Continuation<? super Unit> continuation) {
        final RoomDatabase db = this.database;
        // With true, Room dispatches the Callable for transactional work and resumes the
        // continuation with Unit, or with the exception the Callable throws.
        return CoroutinesRoom.execute(db, true, new Callable() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    EntityInsertionAdapter<Lesson> adapter = insertionAdapter;
                    adapter.insert(lessons);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteById(final long id, Continuation<? super Unit> continuation) {
        final RoomDatabase db = this.database;
        return CoroutinesRoom.execute(db, true, new Callable() {
            @Override
            public Unit call() {
                SharedSQLiteStatement deleteStatement = deleteByIdStatement;
                SupportSQLiteStatement statement = deleteStatement.acquire();
                statement.bindLong(1, id);
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    // Runs on every path, after endTransaction, so the next deleteById can reuse
                    // the compiled statement even when the delete threw.
                    deleteStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByUser(final long userId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = deleteByUserIdStatement.acquire();
                statement.bindLong(1, userId);
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteByUserIdStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<Lesson> observeLesson(final long userId, final long id) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM lesson WHERE userId = ? AND id = ?", 2);
        query.bindLong(1, userId);
        query.bindLong(2, id);
        // false means each rerun is not wrapped in a transaction; the table array names what must
        // change for the value to be recomputed.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"lesson"}, false, new Callable() {
            @Override
            public Lesson call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Indices are looked up by name, so the column order of SELECT * does not
                    // matter; a missing column throws instead of reading the wrong field.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int catIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "catId");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int descIndex = CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    int markdownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "markdown");
                    int picIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    int elementIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    int videoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video");
                    int bannersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    int extraPicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraPic");
                    int sourcesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sources");
                    int classIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "classId");
                    int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int expireDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expireDate");
                    Lesson lesson = null;
                    // Only the first matching row is read; with no match the Callable returns
                    // null, and that null is what the LiveData emits.
                    if (cursor.moveToFirst()) {
                        long lessonId = cursor.getLong(idIndex);
                        long lessonUserId = cursor.getLong(userIdIndex);
                        long catId = cursor.getLong(catIdIndex);
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        String desc = cursor.isNull(descIndex) ? null : cursor.getString(descIndex);
                        String markdown = cursor.isNull(markdownIndex) ? null : cursor.getString(markdownIndex);
                        String pic = cursor.isNull(picIndex) ? null : cursor.getString(picIndex);
                        Long elementId = cursor.isNull(elementIdIndex) ? null : Long.valueOf(cursor.getLong(elementIdIndex));
                        String video = cursor.isNull(videoIndex) ? null : cursor.getString(videoIndex);
                        // A NULL JSON column reaches the mapper as null, and the mapper decides
                        // what list, if any, comes back.
                        List banners = EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersIndex) ? null : cursor.getString(bannersIndex));
                        List extraPic = EntityJsonMapper.fromJsonPlainList(cursor.isNull(extraPicIndex) ? null : cursor.getString(extraPicIndex));
                        List sources = EntityJsonMapper.fromJsonContentList(cursor.isNull(sourcesIndex) ? null : cursor.getString(sourcesIndex));
                        long classId = cursor.getLong(classIdIndex);
                        long groupId = cursor.getLong(groupIdIndex);
                        long createdAt = cursor.getLong(createdAtIndex);
                        // The constructor takes the sixteen values in the same order as the
                        // insert's column list.
                        lesson = new Lesson(lessonId, lessonUserId, catId, title, desc, markdown, pic, elementId, video, banners, extraPic, sources, classId, groupId, createdAt, cursor.getLong(expireDateIndex));
                    }
                    return lesson;
                } finally {
                    // Closed in finally, so a throw while reading still frees the cursor; the
                    // query itself stays bound for the next rerun.
                    cursor.close();
                }
            }

            // Releases the bound query only when the garbage collector finalizes this Callable, so
            // every rerun before that can still use it.
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Object insertLesson(final Lesson lesson, Continuation<? super Unit> continuation) {
        final RoomDatabase db = this.database;
        return CoroutinesRoom.execute(db, true, new Callable() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(lesson);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getLesson(final long userId, final long id, Continuation<? super Lesson> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM lesson WHERE userId = ? AND id = ?", 2);
        query.bindLong(1, userId);
        query.bindLong(2, id);
        // Handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is
        // cancelled.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false: a plain read, run without a transaction.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public Lesson call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int catIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "catId");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int descIndex = CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    int markdownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "markdown");
                    int picIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    int elementIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    int videoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video");
                    int bannersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    int extraPicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraPic");
                    int sourcesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sources");
                    int classIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "classId");
                    int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int expireDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expireDate");
                    Lesson lesson = null;
                    if (cursor.moveToFirst()) {
                        long lessonId = cursor.getLong(idIndex);
                        long lessonUserId = cursor.getLong(userIdIndex);
                        long catId = cursor.getLong(catIdIndex);
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        String desc = cursor.isNull(descIndex) ? null : cursor.getString(descIndex);
                        String markdown = cursor.isNull(markdownIndex) ? null : cursor.getString(markdownIndex);
                        String pic = cursor.isNull(picIndex) ? null : cursor.getString(picIndex);
                        Long elementId = cursor.isNull(elementIdIndex) ? null : Long.valueOf(cursor.getLong(elementIdIndex));
                        String video = cursor.isNull(videoIndex) ? null : cursor.getString(videoIndex);
                        List banners = EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersIndex) ? null : cursor.getString(bannersIndex));
                        List extraPic = EntityJsonMapper.fromJsonPlainList(cursor.isNull(extraPicIndex) ? null : cursor.getString(extraPicIndex));
                        List sources = EntityJsonMapper.fromJsonContentList(cursor.isNull(sourcesIndex) ? null : cursor.getString(sourcesIndex));
                        long classId = cursor.getLong(classIdIndex);
                        long groupId = cursor.getLong(groupIdIndex);
                        long createdAt = cursor.getLong(createdAtIndex);
                        lesson = new Lesson(lessonId, lessonUserId, catId, title, desc, markdown, pic, elementId, video, banners, extraPic, sources, classId, groupId, createdAt, cursor.getLong(expireDateIndex));
                    }
                    return lesson;
                } finally {
                    cursor.close();
                    // Released right after the single run, since this query object is never
                    // executed again.
                    query.release();
                }
            }
        }, continuation);
    }
}
