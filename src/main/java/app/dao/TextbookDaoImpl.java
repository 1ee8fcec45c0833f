/*
 * Maps Textbook objects to and from rows of the textbook table through Room. Writes go through an
 * insertion adapter whose INSERT OR REPLACE statement binds 33 columns in a fixed order, with list
 * and object fields turned into JSON text by static EntityJsonMapper calls. Reads run SELECT * by
 * id and rebuild a Textbook column by column, passing the JSON columns through the matching
 * fromJson methods. insertTextbook and deleteById hand a Callable to CoroutinesRoom.execute, while
 * observeTextbook hands its Callable to the invalidation tracker as LiveData. All of them work
 * against the one RoomDatabase given to the constructor.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.norletor.mahak.model.Textbook;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.converter.EntityJsonMapper;
import androidx.room.RoomSQLiteQuery;

/**
 * Every field is final and set once in the constructor. Each query method acquires its own
 * RoomSQLiteQuery on every call instead of keeping one in a field, so calls do not share bound
 * arguments.
 */
public final class TextbookDaoImpl implements TextbookDao {
    /**
     * Supplied by the caller and used for three things: running queries, opening the explicit
     * transaction in insertTextbook, and reaching the invalidation tracker that drives
     * observeTextbook.
     */
    private final androidx.room.RoomDatabase database;

    /**
     * Declared as a raw EntityInsertionAdapter, so the library passes entities in as Object and
     * the bridging bind override casts them to Textbook.
     */
    private final androidx.room.EntityInsertionAdapter insertionAdapter;

    private final androidx.room.SharedSQLiteStatement deletionAdapter;

    /**
     * Builds the adapter objects against db but compiles no SQL here. Room creates a statement
     * from createQuery only when the adapter is first used.
     */
    public TextbookDaoImpl(androidx.room.RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter (db) {
            @Override
            protected String createQuery() {
                // If the new row clashes with an existing row on the primary key or a unique
                // constraint, SQLite deletes the old row and writes the new one, so inserting the
                // same Textbook again overwrites it rather than failing. The placeholders are
                // positional: placeholder n takes the nth listed column, for example 1 is id, 9 is
                // authors and 33 is interactiveVideo. The bind indices below must keep exactly
                // this order.
                return "INSERT OR REPLACE INTO `textbook` (`id`,`title`,`desc`,`elementId`,`text`,`pic`,`type`,`priority`,`authors`,`attachments`,`tags`,`banners`,`rate`,`intro`,`stream`,`iLiked`,`downloadCount`,`paintCount`,`commentCount`,`commentingState`,`commentingExpire`,`hasPainting`,`hasVoiceRecording`,`pricing`,`createdAt`,`lang`,`unfavourable`,`nextId`,`prevId`,`totalCount`,`offset`,`morepics`,`interactiveVideo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Object entity) {
                // Room calls this Object-typed overload. The cast throws ClassCastException if
                // anything other than a Textbook reaches insert.
                bind(statement, (Textbook)entity);
            }

            // Binds every column in placeholder order. Getters that are compared with null return
            // boxed values, and passing a null Integer or Long to bindLong would throw
            // NullPointerException on unboxing. So each of them is checked first, and a null is
            // written as SQL NULL.
            protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Textbook entity) {
                // id has no null branch, so the getter must yield a number for this bind to
                // succeed.
                statement.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getDesc() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDesc());
                }
                if (entity.getElementId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getElementId());
                }
                if (entity.getText() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getText());
                }
                if (entity.getPic() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPic());
                }
                // type and priority are bound with no null branch and read back with getInt, so
                // they travel as plain numbers in both directions.
                statement.bindLong(7, entity.getType());
                statement.bindLong(8, entity.getPriority());
                final EntityJsonMapper _entityJsonMapper = EntityJsonMapper.INSTANCE;
                // Structured fields are stored as JSON text. Whatever the reason the mapper
                // returns null, that result is written as SQL NULL instead of being passed to
                // bindString.
                final String _tmp = EntityJsonMapper.toJsonAuthorList(entity.getAuthors());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
                final String _tmp_1 = EntityJsonMapper.toJsonAttachmentList(entity.getAttachments());
                if (_tmp_1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_1);
                }
                final String _tmp_2 = EntityJsonMapper.toJsonTagList(entity.getTags());
                if (_tmp_2 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, _tmp_2);
                }
                final String _tmp_3 = EntityJsonMapper.toJsonBannerList(entity.getBanners());
                if (_tmp_3 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, _tmp_3);
                }
                // rate is a single object rather than a list, but it follows the same JSON-or-NULL
                // rule as the list columns around it.
                final String _tmp_4 = EntityJsonMapper.toJsonRate(entity.getRate());
                if (_tmp_4 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_4);
                }
                final String _tmp_5 = EntityJsonMapper.toJsonIntroList(entity.getIntro());
                if (_tmp_5 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, _tmp_5);
                }
                final String _tmp_6 = EntityJsonMapper.toJsonStream(entity.getStream());
                if (_tmp_6 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_6);
                }
                // From iLiked through commentCount the values are boxed, and the insert stores
                // each one as an integer or as NULL. On read they come back through getInt, or as
                // null when the column is NULL.
                if (entity.getILiked() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, entity.getILiked());
                }
                if (entity.getDownloadCount() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, entity.getDownloadCount());
                }
                if (entity.getPaintCount() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, entity.getPaintCount());
                }
                if (entity.getCommentCount() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, entity.getCommentCount());
                }
                // commentingState sits between two nullable columns but has no null branch, unlike
                // commentingExpire just after it.
                statement.bindLong(20, entity.getCommentingState());
                if (entity.getCommentingExpire() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindLong(21, entity.getCommentingExpire());
                }
                if (entity.getHasPainting() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindLong(22, entity.getHasPainting());
                }
                if (entity.getHasVoiceRecording() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, entity.getHasVoiceRecording());
                }
                // pricing is the only JSON column in the middle of the list. The others are 9 to
                // 15 and the last two, 32 and 33.
                final String _tmp_7 = EntityJsonMapper.toJsonPricing(entity.getPricing());
                if (_tmp_7 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, _tmp_7);
                }
                // createdAt, lang, unfavourable, totalCount and offset are bound with no null
                // branch. lang goes straight to bindString, so a Textbook must carry a non-null
                // lang to be inserted.
                statement.bindLong(25, entity.getCreatedAt());
                statement.bindString(26, entity.getLang());
                statement.bindLong(27, entity.getUnfavourable());
                // nextId and prevId are nullable Longs. A missing neighbour is stored as SQL NULL
                // and read back as null.
                if (entity.getNextId() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindLong(28, entity.getNextId());
                }
                if (entity.getPrevId() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, entity.getPrevId());
                }
                statement.bindLong(30, entity.getTotalCount());
                statement.bindLong(31, entity.getOffset());
                // morepics and interactiveVideo fill the last two placeholders, 32 and 33. Adding
                // a column means extending the column list, the placeholder count, this index
                // sequence and both read mappings together.
                final String _tmp_8 = EntityJsonMapper.toJsonPlainList(entity.getMorepics());
                if (_tmp_8 == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, _tmp_8);
                }
                final String _tmp_9 = EntityJsonMapper.toJsonInteractiveVideo(entity.getInteractiveVideo());
                if (_tmp_9 == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, _tmp_9);
                }
            }
        };
        this.deletionAdapter = new androidx.room.SharedSQLiteStatement (db) {
            @Override
            public String createQuery() {
                return "DELETE FROM textbook WHERE id = ?";
            }
        };
    }

    /**
     * Reports that this DAO needs no Room TypeConverter classes. The JSON mapping here is done by
     * direct static EntityJsonMapper calls instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteById(final long id, final kotlin.coroutines.Continuation $completion) {
        // Acquires a pooled query with room for one argument. The finally block returns it to the
        // pool, so it must not be touched after call finishes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM textbook WHERE id = ?", 1);
        int _argIndex = 1;
        // Bind positions are 1-based, so index 1 fills the single placeholder with id.
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // With inTransaction set to false, the read is not wrapped in a transaction.
        return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Textbook>() {
            @Override
            public Textbook call() {
                // The false argument tells DBUtil not to copy the rows into memory, so the live
                // cursor is used directly until the finally block closes it.
                final Cursor _cursor = androidx.room.util.DBUtil.query(TextbookDaoImpl.this.database, _statement, false, null);
                try {
                    // Columns are located by name, so the column order that SELECT * returns does
                    // not matter. If any named column is missing, getColumnIndexOrThrow throws
                    // IllegalArgumentException before a row is read.
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
                    final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
                    final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfAuthors = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
                    final int _cursorIndexOfAttachments = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
                    final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfBanners = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "banners");
                    final int _cursorIndexOfRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
                    final int _cursorIndexOfIntro = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
                    final int _cursorIndexOfStream = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
                    final int _cursorIndexOfILiked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
                    final int _cursorIndexOfDownloadCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloadCount");
                    final int _cursorIndexOfPaintCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "paintCount");
                    final int _cursorIndexOfCommentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
                    final int _cursorIndexOfCommentingState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentingState");
                    final int _cursorIndexOfCommentingExpire = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentingExpire");
                    final int _cursorIndexOfHasPainting = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasPainting");
                    final int _cursorIndexOfHasVoiceRecording = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasVoiceRecording");
                    final int _cursorIndexOfPricing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pricing");
                    final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
                    final int _cursorIndexOfUnfavourable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unfavourable");
                    final int _cursorIndexOfNextId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextId");
                    final int _cursorIndexOfPrevId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "prevId");
                    final int _cursorIndexOfTotalCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
                    final int _cursorIndexOfOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
                    final int _cursorIndexOfMorepics = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "morepics");
                    final int _cursorIndexOfInteractiveVideo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveVideo");
                    final Textbook _result;
                    // Only the first row is mapped and any further rows are ignored. If there is
                    // no row at all, the result is null rather than an exception.
                    if (_cursor.moveToFirst()) {
                        _result = new Textbook();
                        // Reads mirror the insert: a column that was bound with a null branch is
                        // read with an isNull check and comes back as a null field. id, type,
                        // priority, commentingState, createdAt, lang, unfavourable, totalCount and
                        // offset are read directly.
                        _result.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                        _result.setDesc(_cursor.isNull(_cursorIndexOfDesc) ? null : _cursor.getString(_cursorIndexOfDesc));
                        _result.setElementId(_cursor.isNull(_cursorIndexOfElementId) ? null : _cursor.getLong(_cursorIndexOfElementId));
                        _result.setText(_cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText));
                        _result.setPic(_cursor.isNull(_cursorIndexOfPic) ? null : _cursor.getString(_cursorIndexOfPic));
                        _result.setType(_cursor.getInt(_cursorIndexOfType));
                        _result.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                        // When a JSON column is SQL NULL, null itself is handed to the mapper.
                        // Each fromJson method therefore receives null for an empty column and
                        // decides what field value that becomes.
                        _result.setAuthors(EntityJsonMapper.fromJsonAuthorList(_cursor.isNull(_cursorIndexOfAuthors) ? null : _cursor.getString(_cursorIndexOfAuthors)));
                        _result.setAttachments(EntityJsonMapper.fromJsonAttachmentList(_cursor.isNull(_cursorIndexOfAttachments) ? null : _cursor.getString(_cursorIndexOfAttachments)));
                        _result.setTags(EntityJsonMapper.fromJsonTagList(_cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags)));
                        _result.setBanners(EntityJsonMapper.fromJsonBannerList(_cursor.isNull(_cursorIndexOfBanners) ? null : _cursor.getString(_cursorIndexOfBanners)));
                        _result.setRate(EntityJsonMapper.fromJsonRate(_cursor.isNull(_cursorIndexOfRate) ? null : _cursor.getString(_cursorIndexOfRate)));
                        _result.setIntro(EntityJsonMapper.fromJsonIntroList(_cursor.isNull(_cursorIndexOfIntro) ? null : _cursor.getString(_cursorIndexOfIntro)));
                        _result.setStream(EntityJsonMapper.fromJsonStream(_cursor.isNull(_cursorIndexOfStream) ? null : _cursor.getString(_cursorIndexOfStream)));
                        _result.setILiked(_cursor.isNull(_cursorIndexOfILiked) ? null : _cursor.getInt(_cursorIndexOfILiked));
                        _result.setDownloadCount(_cursor.isNull(_cursorIndexOfDownloadCount) ? null : _cursor.getInt(_cursorIndexOfDownloadCount));
                        _result.setPaintCount(_cursor.isNull(_cursorIndexOfPaintCount) ? null : _cursor.getInt(_cursorIndexOfPaintCount));
                        _result.setCommentCount(_cursor.isNull(_cursorIndexOfCommentCount) ? null : _cursor.getInt(_cursorIndexOfCommentCount));
                        _result.setCommentingState(_cursor.getInt(_cursorIndexOfCommentingState));
                        _result.setCommentingExpire(_cursor.isNull(_cursorIndexOfCommentingExpire) ? null : _cursor.getLong(_cursorIndexOfCommentingExpire));
                        _result.setHasPainting(_cursor.isNull(_cursorIndexOfHasPainting) ? null : _cursor.getInt(_cursorIndexOfHasPainting));
                        _result.setHasVoiceRecording(_cursor.isNull(_cursorIndexOfHasVoiceRecording) ? null : _cursor.getInt(_cursorIndexOfHasVoiceRecording));
                        _result.setPricing(EntityJsonMapper.fromJsonPricing(_cursor.isNull(_cursorIndexOfPricing) ? null : _cursor.getString(_cursorIndexOfPricing)));
                        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
                        _result.setLang(_cursor.getString(_cursorIndexOfLang));
                        _result.setUnfavourable(_cursor.getInt(_cursorIndexOfUnfavourable));
                        _result.setNextId(_cursor.isNull(_cursorIndexOfNextId) ? null : _cursor.getLong(_cursorIndexOfNextId));
                        _result.setPrevId(_cursor.isNull(_cursorIndexOfPrevId) ? null : _cursor.getLong(_cursorIndexOfPrevId));
                        _result.setTotalCount(_cursor.getInt(_cursorIndexOfTotalCount));
                        _result.setOffset(_cursor.getInt(_cursorIndexOfOffset));
                        _result.setMorepics(EntityJsonMapper.fromJsonPlainList(_cursor.isNull(_cursorIndexOfMorepics) ? null : _cursor.getString(_cursorIndexOfMorepics)));
                        _result.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(_cursor.isNull(_cursorIndexOfInteractiveVideo) ? null : _cursor.getString(_cursorIndexOfInteractiveVideo)));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the statement goes back to the pool. Both steps
                    // run whether mapping succeeds or throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertTextbook(final Textbook textbook, final kotlin.coroutines.Continuation $completion) {
        // With inTransaction set to true, Room treats this block as a write. The explicit begin
        // and end below still make the single insert its own committed or rolled-back unit.
        return androidx.room.CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                database.beginTransaction();
                // database.setTransactionSuccessful() is reached only when k returns without throwing. A failed bind or
                // insert skips it and goes straight to the finally block.
                try {
                    // Uses the adapter's INSERT OR REPLACE statement, so an existing row with the
                    // same key is replaced inside this transaction.
                    insertionAdapter.insert(textbook);
                    database.setTransactionSuccessful();
                    // The suspend call resumes with Unit only after endTransaction in the finally
                    // block has run.
                    return kotlin.Unit.INSTANCE;
                } finally {
                    // In finally, so database.endTransaction() follows database.beginTransaction() on both the success and the
                    // failure path.
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public androidx.lifecycle.LiveData observeTextbook(final long id) {
        // One statement is acquired for each LiveData and reused by every rerun of call, which is
        // why call does not release it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM textbook WHERE id = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Only writes to the tables in this array trigger a rerun, so writes to any other table
        // leave this LiveData unchanged. The false flag means a run is not wrapped in a
        // transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"textbook"}, false, new Callable<Textbook>() {
            @Override
            public Textbook call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(TextbookDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
                    final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
                    final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfAuthors = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
                    final int _cursorIndexOfAttachments = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
                    final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfBanners = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "banners");
                    final int _cursorIndexOfRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
                    final int _cursorIndexOfIntro = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
                    final int _cursorIndexOfStream = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
                    final int _cursorIndexOfILiked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
                    final int _cursorIndexOfDownloadCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloadCount");
                    final int _cursorIndexOfPaintCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "paintCount");
                    final int _cursorIndexOfCommentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
                    final int _cursorIndexOfCommentingState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentingState");
                    final int _cursorIndexOfCommentingExpire = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentingExpire");
                    final int _cursorIndexOfHasPainting = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasPainting");
                    final int _cursorIndexOfHasVoiceRecording = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasVoiceRecording");
                    final int _cursorIndexOfPricing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pricing");
                    final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
                    final int _cursorIndexOfUnfavourable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unfavourable");
                    final int _cursorIndexOfNextId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextId");
                    final int _cursorIndexOfPrevId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "prevId");
                    final int _cursorIndexOfTotalCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
                    final int _cursorIndexOfOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
                    final int _cursorIndexOfMorepics = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "morepics");
                    final int _cursorIndexOfInteractiveVideo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveVideo");
                    final Textbook _result;
                    // Same single-row rule as the suspend lookup: only the first row is mapped,
                    // and an empty result emits null.
                    if (_cursor.moveToFirst()) {
                        _result = new Textbook();
                        _result.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                        _result.setDesc(_cursor.isNull(_cursorIndexOfDesc) ? null : _cursor.getString(_cursorIndexOfDesc));
                        _result.setElementId(_cursor.isNull(_cursorIndexOfElementId) ? null : _cursor.getLong(_cursorIndexOfElementId));
                        _result.setText(_cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText));
                        _result.setPic(_cursor.isNull(_cursorIndexOfPic) ? null : _cursor.getString(_cursorIndexOfPic));
                        _result.setType(_cursor.getInt(_cursorIndexOfType));
                        _result.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                        _result.setAuthors(EntityJsonMapper.fromJsonAuthorList(_cursor.isNull(_cursorIndexOfAuthors) ? null : _cursor.getString(_cursorIndexOfAuthors)));
                        _result.setAttachments(EntityJsonMapper.fromJsonAttachmentList(_cursor.isNull(_cursorIndexOfAttachments) ? null : _cursor.getString(_cursorIndexOfAttachments)));
                        _result.setTags(EntityJsonMapper.fromJsonTagList(_cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags)));
                        _result.setBanners(EntityJsonMapper.fromJsonBannerList(_cursor.isNull(_cursorIndexOfBanners) ? null : _cursor.getString(_cursorIndexOfBanners)));
                        _result.setRate(EntityJsonMapper.fromJsonRate(_cursor.isNull(_cursorIndexOfRate) ? null : _cursor.getString(_cursorIndexOfRate)));
                        _result.setIntro(EntityJsonMapper.fromJsonIntroList(_cursor.isNull(_cursorIndexOfIntro) ? null : _cursor.getString(_cursorIndexOfIntro)));
                        _result.setStream(EntityJsonMapper.fromJsonStream(_cursor.isNull(_cursorIndexOfStream) ? null : _cursor.getString(_cursorIndexOfStream)));
                        _result.setILiked(_cursor.isNull(_cursorIndexOfILiked) ? null : _cursor.getInt(_cursorIndexOfILiked));
                        _result.setDownloadCount(_cursor.isNull(_cursorIndexOfDownloadCount) ? null : _cursor.getInt(_cursorIndexOfDownloadCount));
                        _result.setPaintCount(_cursor.isNull(_cursorIndexOfPaintCount) ? null : _cursor.getInt(_cursorIndexOfPaintCount));
                        _result.setCommentCount(_cursor.isNull(_cursorIndexOfCommentCount) ? null : _cursor.getInt(_cursorIndexOfCommentCount));
                        _result.setCommentingState(_cursor.getInt(_cursorIndexOfCommentingState));
                        _result.setCommentingExpire(_cursor.isNull(_cursorIndexOfCommentingExpire) ? null : _cursor.getLong(_cursorIndexOfCommentingExpire));
                        _result.setHasPainting(_cursor.isNull(_cursorIndexOfHasPainting) ? null : _cursor.getInt(_cursorIndexOfHasPainting));
                        _result.setHasVoiceRecording(_cursor.isNull(_cursorIndexOfHasVoiceRecording) ? null : _cursor.getInt(_cursorIndexOfHasVoiceRecording));
                        _result.setPricing(EntityJsonMapper.fromJsonPricing(_cursor.isNull(_cursorIndexOfPricing) ? null : _cursor.getString(_cursorIndexOfPricing)));
                        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
                        _result.setLang(_cursor.getString(_cursorIndexOfLang));
                        _result.setUnfavourable(_cursor.getInt(_cursorIndexOfUnfavourable));
                        _result.setNextId(_cursor.isNull(_cursorIndexOfNextId) ? null : _cursor.getLong(_cursorIndexOfNextId));
                        _result.setPrevId(_cursor.isNull(_cursorIndexOfPrevId) ? null : _cursor.getLong(_cursorIndexOfPrevId));
                        _result.setTotalCount(_cursor.getInt(_cursorIndexOfTotalCount));
                        _result.setOffset(_cursor.getInt(_cursorIndexOfOffset));
                        _result.setMorepics(EntityJsonMapper.fromJsonPlainList(_cursor.isNull(_cursorIndexOfMorepics) ? null : _cursor.getString(_cursorIndexOfMorepics)));
                        _result.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(_cursor.isNull(_cursorIndexOfInteractiveVideo) ? null : _cursor.getString(_cursorIndexOfInteractiveVideo)));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Each run closes only its own cursor. The statement stays bound to id so the
                    // next invalidation can run it again.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
