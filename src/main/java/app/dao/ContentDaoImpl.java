/*
 * Reads and writes the content table with its relContent links, seen progress and content_fts
 * search index through Room. Writes run inside CoroutinesRoom.execute with a transaction bracket
 * around either the insert adapter or one of two shared delete statements. Reads bind a
 * RoomSQLiteQuery from left to right, open a cursor and map each row into Content,
 * ContentReadProgress, SelectableContent, Search, Long or Integer. Suspend reads release their
 * query in finally. LiveData reads keep it bound for every re-run and release it on finalization.
 * The two PagingSource reads hand it to LimitOffsetPagingSource, which pages it.
 */
package app.dao;

import android.database.Cursor;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.Content;
import com.norletor.mahak.model.ContentReadProgress;
import com.norletor.mahak.model.Search;
import com.norletor.mahak.model.SelectableContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Data access for the content table, its links in relContent, read progress in seen and the
 * content_fts search table. The 34 content columns are listed in the INSERT text, again in
 * bindContent, and again in every cursor reader below. A column added to or removed from the table
 * has to change in all of these places together, or reads and writes fall out of step.
 */
public final class ContentDaoImpl implements ContentDao {
    /**
     * Every statement, query and transaction in this DAO runs against this one database. The
     * static getDatabase accessor hands it to the anonymous Callables, which ask for it again at
     * each step rather than caching it. The LiveData reads also use it to reach the invalidation
     * tracker. That tracker decides when their Callables run again, based on the table names each
     * read lists.
     */
    private final RoomDatabase database;
    /**
     * Holds the INSERT OR REPLACE text and the per-row binding. Both insertAll and insertOne write
     * through this one object, so a change to the binding affects both.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Built once per DAO and reused on every updateTitle call. Its two placeholders are filled
     * fresh each time before it runs.
     */
    private final SharedSQLiteStatement deleteByUserAndTypeStatement;
    /**
     * Built once per DAO and reused on every deleteById call. Its single placeholder is the
     * content id.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * All three statement holders are created here, once per DAO instance. The anonymous
     * subclasses supply only the SQL text and, for the insert, the binding of one Content.
     */
    public ContentDaoImpl(RoomDatabase database) {
        // The database is stored first because the three holders built next each receive it. So
        // every statement they compile belongs to this DAO's database, and the transaction calls
        // in the write methods bracket those same statements.
        this.database = database;
        // The anonymous EntityInsertionAdapter overrides two hooks: createQuery for the SQL text
        // and bind for one entity. Its insert methods acquire the compiled statement, call bind
        // and then execute the insert once for each entity, and release the statement afterwards.
        // insertAll passes a whole list and insertOne a single Content, so both end up in
        // bindContent below.
        this.insertAdapter = new EntityInsertionAdapter(database) {
            // The adapter asks for this text when it first compiles its statement and then reuses
            // the compiled form. bindContent refills all 34 placeholders before each execution, so
            // no value from a previous entity survives into the next row. Changing the returned
            // string changes both insert paths at once.
            @Override 
            protected String createQuery() {
                // OR REPLACE means a row that collides with a uniqueness constraint is deleted and
                // the new one inserted, so every column is overwritten, including ones the
                // incoming Content leaves null. There are 34 columns and 34 placeholders. The
                // position used in bindContent for a column is its place in this list: playlist is
                // 1, id is 2, lang is 27, interactiveVideo is 34.
                return "INSERT OR REPLACE INTO `content` (`playlist`,`id`,`title`,`desc`,`elementId`,`text`,`pic`,`type`,`priority`,`authors`,`attachments`,`tags`,`banners`,`rate`,`intro`,`stream`,`iLiked`,`downloadCount`,`paintCount`,`commentCount`,`commentingState`,`commentingExpire`,`hasPainting`,`hasVoiceRecording`,`pricing`,`createdAt`,`lang`,`unfavourable`,`nextId`,`prevId`,`totalCount`,`offset`,`morepics`,`interactiveVideo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // This is the per-entity hook. For a list of three Content objects the adapter calls
            // it three times, in list order, and executes the statement after each call. So three
            // rows are written, or replaced, in that same order within the one transaction opened
            // by insertAll.
            @Override 
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // The cast means anything other than a Content handed to the adapter fails with
                // ClassCastException before any position is bound.
                bindContent(statement, (Content) entity);
            }

            // Binds one Content to positions 1 to 34 in the INSERT column order. Each nullable
            // field uses one call at its position when null and another when present. Fields
            // passed straight through have no null branch: id, type, priority, commentingState,
            // createdAt, lang, unfavourable, totalCount and offset.
            protected void bindContent(SupportSQLiteStatement statement, Content entity) {
                // Each JSON-valued column is converted first, and the null test is on the
                // converted string rather than on the field. So any value the converter turns into
                // null is stored as SQL NULL, and on read that NULL is passed back to the matching
                // fromJson converter as null.
                String playlistJson = EntityJsonMapper.toJsonContentMediaItemList(entity.getPlaylist());
                // The Android statement binding rejects a null value passed to bindString with
                // IllegalArgumentException. That is why every nullable string column goes through
                // an if/else pair like this one rather than a single bindString call.
                if (playlistJson == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, playlistJson);
                }
                // Position 2 is id, which has no null branch, so the stored id always comes
                // straight from getId().
                statement.bindLong(2, entity.getId());
                // title, desc, text and pic, at positions 3, 4, 6 and 7, are plain strings. Only a
                // null reference takes the bindNull branch. An empty string is stored as an empty
                // string and comes back from the readers as an empty string, not as null.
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
                // elementId is a boxed Long and may be missing, so it gets a null branch like the
                // text fields.
                if (entity.getElementId() == null) {
                    statement.bindNull(5);
                } else {
                    // bindLong takes a primitive long, so getElementId() is unboxed at this call.
                    // The null test just above keeps that unboxing from ever running on a missing
                    // value, which would otherwise throw NullPointerException partway through
                    // binding the row.
                    statement.bindLong(5, entity.getElementId());
                }
                if (entity.getText() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getText());
                }
                if (entity.getPic() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getPic());
                }
                // type and priority go to positions 8 and 9 with no null branch. Every reader
                // below takes them with getInt and no isNull check.
                statement.bindLong(8, entity.getType());
                // Position 9 holds the column that the priority-ordered reads sort on.
                // insertContent, observeByPage, observeCount, observeRange and observeLatest sort
                // it descending, and upsertContent sorts it ascending. So the value written here
                // decides where the row lands in those pages. For example, priority 9 comes before
                // priority 5 in a descending page.
                statement.bindLong(9, entity.getPriority());
                // The four list-valued columns from authors to banners, positions 10 to 13, each
                // have their own converter here and a matching fromJson converter in every reader.
                // Swapping two converters, or two positions, would store one list's JSON under
                // another column's name. The readers would then pass that JSON to the wrong
                // fromJson converter.
                String authorsJson = EntityJsonMapper.toJsonAuthorList(entity.getAuthors());
                if (authorsJson == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, authorsJson);
                }
                String attachmentsJson = EntityJsonMapper.toJsonAttachmentList(entity.getAttachments());
                if (attachmentsJson == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, attachmentsJson);
                }
                String tagsJson = EntityJsonMapper.toJsonTagList(entity.getTags());
                if (tagsJson == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, tagsJson);
                }
                String bannersJson = EntityJsonMapper.toJsonBannerList(entity.getBanners());
                if (bannersJson == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, bannersJson);
                }
                // rate and stream hold single objects rather than lists, but they follow the same
                // convert-then-test pattern. Once stored, a null object and an object that its
                // converter maps to null both look like SQL NULL. On read, both reach fromJsonRate
                // or fromJsonStream as null.
                String rateJson = EntityJsonMapper.toJsonRate(entity.getRate());
                if (rateJson == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, rateJson);
                }
                String introJson = EntityJsonMapper.toJsonIntroList(entity.getIntro());
                if (introJson == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, introJson);
                }
                String streamJson = EntityJsonMapper.toJsonStream(entity.getStream());
                if (streamJson == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, streamJson);
                }
                // Each boxed Integer is unboxed only after the null test. Calling intValue() first
                // would throw NullPointerException for a field that was never filled.
                if (entity.getILiked() == null) {
                    statement.bindNull(17);
                } else {
                    // The int from intValue() widens to long for bindLong. So a stored iLiked of 1
                    // is read back by getInt as 1 and boxed again as Integer 1. The same round
                    // trip applies to the three count fields that follow at positions 18 to 20.
                    statement.bindLong(17, entity.getILiked().intValue());
                }
                if (entity.getDownloadCount() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, entity.getDownloadCount().intValue());
                }
                if (entity.getPaintCount() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, entity.getPaintCount().intValue());
                }
                if (entity.getCommentCount() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, entity.getCommentCount().intValue());
                }
                // commentingState is bound directly at 21. commentingExpire at 22 is nullable and
                // keeps its null branch.
                statement.bindLong(21, entity.getCommentingState());
                // commentingExpire is a Long rather than an Integer, so its full 64-bit value is
                // bound here. The readers box it back with Long.valueOf(getLong(...)), so a value
                // larger than the int range survives the round trip unchanged.
                if (entity.getCommentingExpire() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindLong(22, entity.getCommentingExpire());
                }
                // hasPainting and hasVoiceRecording, at positions 23 and 24, are Integer fields
                // stored as SQL integers. Each keeps three kinds of value across a round trip:
                // null as NULL, and any int as itself. For example, 0 stays 0 rather than becoming
                // null.
                if (entity.getHasPainting() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, entity.getHasPainting().intValue());
                }
                if (entity.getHasVoiceRecording() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, entity.getHasVoiceRecording().intValue());
                }
                String pricingJson = EntityJsonMapper.toJsonPricing(entity.getPricing());
                if (pricingJson == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, pricingJson);
                }
                // createdAt, lang and unfavourable fill positions 26 to 28 without null branches.
                // lang is the same column the paged and flow reads filter on with c.lang = ?.
                statement.bindLong(26, entity.getCreatedAt());
                // lang is passed to bindString with no null branch, so getLang() must be non-null
                // whenever a Content is inserted. The Android binding throws
                // IllegalArgumentException for a null string. That exception escapes bind and ends
                // the insert transaction without setTransactionSuccessful, so nothing from that
                // call is committed.
                statement.bindString(27, entity.getLang());
                statement.bindLong(28, entity.getUnfavourable());
                // nextId and prevId are nullable Longs. A null here is stored as SQL NULL and
                // comes back as null through the isNull checks in the readers.
                if (entity.getNextId() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, entity.getNextId());
                }
                if (entity.getPrevId() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindLong(30, entity.getPrevId());
                }
                // The offset stored at position 32 is a field of the Content itself. It is
                // separate from the OFFSET parameter that the paged queries bind.
                statement.bindLong(31, entity.getTotalCount());
                statement.bindLong(32, entity.getOffset());
                // morepics is written through toJsonPlainList and read back through
                // fromJsonPlainList. The two must stay a matching pair.
                String morepicsJson = EntityJsonMapper.toJsonPlainList(entity.getMorepics());
                if (morepicsJson == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, morepicsJson);
                }
                // interactiveVideo fills the 34th and last placeholder. A new column has to be
                // added in three places: after position 34 here, after interactiveVideo in the
                // column list of createQuery, and as one more question mark in VALUES. Each reader
                // also needs a matching index lookup and setter.
                String interactiveVideoJson = EntityJsonMapper.toJsonInteractiveVideo(entity.getInteractiveVideo());
                if (interactiveVideoJson == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, interactiveVideoJson);
                }
            }
        };
        // SharedSQLiteStatement compiles its SQL once. acquire hands out the cached statement, or
        // a fresh one if another caller is still holding the cached one. A caller must give it
        // back through release. updateTitle does this in its outer finally, after the transaction
        // has ended.
        this.deleteByUserAndTypeStatement = new SharedSQLiteStatement(database) {
            @Override 
            public String createQuery() {
                // Removes content rows whose id appears in relContent for this user and type. Only
                // content rows go. The relContent rows that matched stay in place. Because the
                // delete is by id, a content row is removed even when relContent also links it to
                // another user or another type.
                return "DELETE FROM content WHERE id IN (SELECT c.id FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.type = ?)";
            }
        };
        // This holder lends its compiled statement in the same way as the one above. deleteById
        // binds position 1 right after acquire on every call, so an id bound by an earlier caller
        // never carries over into a later delete.
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override 
            public String createQuery() {
                // Deletes by id only, with no relContent check. Links in relContent that point to
                // the id are left in place.
                return "DELETE FROM content WHERE id = ?";
            }
        };
    }

    /**
     * Collections.emptyList() returns one shared immutable list. Calling add or remove on what
     * this returns throws UnsupportedOperationException.
     */
    public static List emptyList() {
        // Collections.emptyList() returns the same shared instance on every call. So two results
        // from this method compare equal with ==, and neither can be modified by whoever receives
        // it.
        return Collections.emptyList();
    }

    /**
     * These static accessors let the anonymous Callables below reach the private fields through
     * ContentDaoImpl.this.
     */
    static RoomDatabase getDatabase(ContentDaoImpl contentDao2) {
        // The Callables call this on every use rather than holding the database themselves. As a
        // result, the begin, success and end calls of one transaction all reach the same database
        // field through ContentDaoImpl.this.
        return contentDao2.database;
    }

    static EntityInsertionAdapter getInsertAdapter(ContentDaoImpl contentDao2) {
        return contentDao2.insertAdapter;
    }

    /**
     * updateTitle calls this twice: once to acquire a statement and once, in its outer finally, to
     * release it. Both calls must return the same holder, because release only frees the cached
     * statement of the holder that lent it.
     */
    static SharedSQLiteStatement getClearStatement(ContentDaoImpl contentDao2) {
        return contentDao2.deleteByUserAndTypeStatement;
    }

    /**
     * deleteById acquires from and releases to the holder returned here. It is the by-id delete,
     * with a single placeholder, as opposed to the user-and-type delete returned by
     * getClearStatement.
     */
    static SharedSQLiteStatement getDeleteStatement(ContentDaoImpl contentDao2) {
        return contentDao2.deleteByIdStatement;
    }

    /**
     * Writes every element of list in one pass through the insert adapter, inside a single
     * e()/E()/i() bracket. An exception from any element leaves E() unreached for the whole list,
     * not only for that element. An empty list still runs the bracket once.
     */
    @Override
    public Object insertAll(final List list, kotlin.coroutines.Continuation continuation) {
        // The true flag marks this Callable as a write to Room's coroutine helper. The helper runs
        // it on Room's transaction dispatcher and suspends the caller until it returns. The Unit
        // result carries no row ids, so a caller learns only that the whole list was written or
        // that an exception was thrown.
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override 
            public kotlin.Unit call() {
                // e() comes before the try and i() sits in finally. So i() runs whether j(list)
                // returns or throws, and E() is reached only after j(list) has finished without an
                // exception.
                getDatabase(ContentDaoImpl.this).beginTransaction();
                try {
                    // insert(list) loops over the list and binds each element through bind. A list
                    // holding a non-Content object therefore fails with ClassCastException inside
                    // this transaction. Because setTransactionSuccessful is never reached,
                    // endTransaction rolls back every element written earlier in the same call.
                    getInsertAdapter(ContentDaoImpl.this).insert(list);
                    // This call is what makes endTransaction commit. If any exception above skips
                    // it, endTransaction rolls back instead. For example, after two good elements
                    // and a failing third, none of the three is left in the table.
                    getDatabase(ContentDaoImpl.this).setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    getDatabase(ContentDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Deletes one content row by id through the shared deleteByIdStatement. An id with no row
     * deletes nothing and still completes normally.
     */
    @Override
    public Object deleteById(final long id, kotlin.coroutines.Continuation continuation) {
        // This is a write like insertAll, so the true flag applies. The Callable does more work
        // than insertAll's because it must also acquire a statement from the shared holder and
        // hand it back once the transaction has ended.
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override 
            public kotlin.Unit call() {
                // The statement from b() is bound before either try block. A fresh id goes in on
                // every call, because the same deleteByIdStatement object serves all callers.
                SupportSQLiteStatement statement = getDeleteStatement(ContentDaoImpl.this).acquire();
                // The id is bound on the acquired statement once per call. With the shared holder,
                // binding must happen after acquire and before executeUpdateDelete, because only
                // then is the statement guaranteed to belong to this caller.
                statement.bindLong(1, id);
                try {
                    getDatabase(ContentDaoImpl.this).beginTransaction();
                    try {
                        // J() runs between e() and E(). An exception here skips E() but still
                        // passes through both finally blocks.
                        statement.executeUpdateDelete();
                        // Success is marked only after executeUpdateDelete returns. Deleting an id
                        // that has no row affects zero rows, throws nothing, and still reaches
                        // this line, so the empty delete commits normally.
                        getDatabase(ContentDaoImpl.this).setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        // endTransaction runs before the outer finally releases the statement. So
                        // the statement is handed back only after the transaction has either
                        // committed or rolled back.
                        getDatabase(ContentDaoImpl.this).endTransaction();
                    }
                } finally {
                    // This outer finally runs after the inner one, so h(statement) comes only once
                    // i() has run, on success and on failure alike.
                    getDeleteStatement(ContentDaoImpl.this).release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Runs the user-and-type delete held in deleteByUserAndTypeStatement. userId goes to position
     * 1 and type to position 2, matching the two placeholders in that SQL from left to right.
     */
    @Override
    public Object updateTitle(final long userId, final String type, kotlin.coroutines.Continuation continuation) {
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override 
            public kotlin.Unit call() {
                // This has the same acquire, bind, execute and release shape as deleteById, but it
                // draws from the user-and-type holder. Its SQL deletes content rows whose ids are
                // linked to this user and type; it changes no title.
                SupportSQLiteStatement statement = getClearStatement(ContentDaoImpl.this).acquire();
                statement.bindLong(1, userId);
                // type is bound as text. A null type would be rejected by the Android binding with
                // IllegalArgumentException before the transaction begins. The outer finally still
                // runs in that case and releases the statement.
                statement.bindString(2, type);
                try {
                    getDatabase(ContentDaoImpl.this).beginTransaction();
                    try {
                        // Same order as deleteById: J() inside the e()/E()/i() bracket, and
                        // h(statement) afterward in the outer finally.
                        statement.executeUpdateDelete();
                        getDatabase(ContentDaoImpl.this).setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        getDatabase(ContentDaoImpl.this).endTransaction();
                    }
                } finally {
                    // The release happens in the outer finally, so it runs even when
                    // beginTransaction or executeUpdateDelete throws. Without it, the holder's
                    // cached statement would stay marked as in use, and every later call would
                    // have to compile a fresh one.
                    getClearStatement(ContentDaoImpl.this).release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Reads one page of content linked to userId through a relContent row with this relation id
     * and type, limited to one language and ordered highest priority first. With limit 20 and
     * offset 40 it returns the 41st to 60th rows of that order. An offset past the end gives an
     * empty list, not null. A negative limit means no upper bound in SQLite.
     */
    @Override
    public Object insertContent(final long userId, final long id, final String type, final String lang, final int limit, final int offset, kotlin.coroutines.Continuation continuation) {
        // The 6 passed with the SQL is the placeholder count and must equal the number of question
        // marks. The binds below fill them from left to right: userId, id, type, lang, limit,
        // offset.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.* FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.id = ? AND r.type = ? AND c.lang = ? ORDER BY c.priority DESC LIMIT ? OFFSET ?", 6);
        // The six binds must follow the left-to-right order of the question marks in the SQL:
        // r.userId, r.id, r.type, c.lang, LIMIT and OFFSET. Swapping userId and id would still
        // run, but it would filter each column on the other's value.
        query.bindLong(1, userId);
        query.bindLong(2, id);
        query.bindString(3, type);
        query.bindString(4, lang);
        // limit and offset are widened from int to long. A limit of 0 returns no rows. SQLite
        // treats a negative offset as 0, so offset -5 with limit 10 returns the first ten rows.
        query.bindLong(5, limit);
        query.bindLong(6, offset);
        // The false flag marks this as a read. The cancellation signal lets the caller's coroutine
        // cancellation reach the read. The query was bound outside the Callable, so call() reads
        // with whatever values were bound when insertContent ran.
        return androidx.room.CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<List<Content>>() { 
            @Override 
            public List call() {
                // One cursor per call. It is opened inside call(), so every invocation runs the
                // SQL again with the values bound above.
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                // Every step after the cursor opens sits inside this try. So if
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, or a
                // converter throws, the cursor is still closed and the query is still released.
                try {
                    // Column indexes are looked up by name once, before the loop, and reused for
                    // every row. c.* keeps the content column names unprefixed, so these names are
                    // the table's own.
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    // offset and desc are SQL keywords. The INSERT text back-quotes every column
                    // name for that reason. Here they are plain strings matched against the
                    // cursor's column names, so no quoting is needed.
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    // The list is sized to the row count, so it never regrows while rows are
                    // added.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // moveToNext starts before the first row. An empty result therefore skips the
                    // loop and returns the presized empty list. With three matching rows the loop
                    // runs three times.
                    while (cursor.moveToNext()) {
                        // Each row gets a fresh Content. Every setter below writes exactly one
                        // column, so any Content field not backed by a column keeps the value the
                        // no-argument constructor gives it.
                        Content content = new Content();
                        // A NULL JSON column is passed to the fromJson converter as null rather
                        // than skipped. The resulting field is whatever that converter returns for
                        // null.
                        content.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        // id, type, priority, commentingState, createdAt, unfavourable, totalCount
                        // and offset are read without isNull checks. This mirrors the binding
                        // side, where those positions have no null branch.
                        content.setId(cursor.getLong(idColumn));
                        content.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        content.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        // Long.valueOf boxes the primitive from getLong. A stored elementId of 42
                        // becomes Long 42. A stored NULL stays null here, whereas getLong alone
                        // would return 0 for it on Android cursors.
                        content.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        content.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        content.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        // getInt returns 0 for a NULL column on Android cursors. With no isNull
                        // check, a NULL in type or priority would therefore come back as 0 rather
                        // than as an error.
                        content.setType(cursor.getInt(typeColumn));
                        content.setPriority(cursor.getInt(priorityColumn));
                        content.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        content.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        content.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        content.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        content.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        content.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        content.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        // Nullable integer and long columns are boxed only when not NULL, so a
                        // stored NULL comes back as null rather than 0.
                        content.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        content.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        content.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        content.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        content.setCommentingState(cursor.getInt(commentingStateColumn));
                        content.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        content.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        content.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        content.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        content.setCreatedAt(cursor.getLong(createdAtColumn));
                        // lang is read with getString and no isNull check, the same as in every
                        // other reader in this class.
                        content.setLang(cursor.getString(langColumn));
                        // unfavourable is an int column read straight into its setter. Its value
                        // is passed through unchanged, the same as when bindContent wrote it at
                        // position 28.
                        content.setUnfavourable(cursor.getInt(unfavourableColumn));
                        content.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        content.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        content.setTotalCount(cursor.getInt(totalCountColumn));
                        content.setOffset(cursor.getInt(offsetColumn));
                        content.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        content.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        // Rows are appended in cursor order, so the list keeps the SQL's
                        // c.priority DESC order. Rows with priorities 9, 5 and 1 appear in that
                        // order.
                        arrayList.add(content);
                    }
                    return arrayList;
                } finally {
                    // close() and q() both sit in finally, so they run even when a converter
                    // throws partway through a row. q() is called here because this query object
                    // serves this one read only.
                    cursor.close();
                    // After release, Room's pool may hand this query object to another acquire
                    // call. Nothing may touch query once this line has run, and this Callable does
                    // not.
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Observable page of content with type 7 or 3, linked to userId with this relation type,
     * highest priority first. Each row is paired with its read progress from seen.
     */
    @Override
    public androidx.lifecycle.LiveData observeByPage(long userId, String type, int limit, int offset) {
        // The LEFT JOIN keeps content that has no seen row; for those rows s.progress is NULL. The
        // join matches seen.id to the content id, so a seen row only counts when its id equals the
        // content id.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.*, s.progress FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId LEFT JOIN seen AS s ON c.id = s.id WHERE r.userId = ? AND r.type = ? AND c.type IN (7, 3) ORDER BY c.priority DESC LIMIT ? OFFSET ?", 4);
        // There are four placeholders: userId, type, limit and offset. Unlike insertContent there
        // is no relation id or language filter. The content types 7 and 3 are fixed in the SQL
        // text rather than bound.
        query.bindLong(1, userId);
        query.bindString(2, type);
        query.bindLong(3, limit);
        // These values stay bound for the life of the LiveData. Every re-run reads the same window
        // of the current order. For example, limit 10 with offset 20 gives rows 21 to 30, whatever
        // rows that window holds at the time.
        query.bindLong(4, offset);
        // The array names every table the SQL reads: content, relContent and seen. A table added
        // to the FROM or JOIN clauses belongs in this list too, so the two stay in step.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"content", "relContent", "seen"}, false, new Callable<List<ContentReadProgress>>() { 
            // call() first runs when the LiveData becomes active. It runs again each time content,
            // relContent or seen is invalidated, each time on a new cursor built from the same
            // bound query.
            @Override 
            public List call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    // The SELECT list is c.* followed by s.progress. These 34 lookups find
                    // content's columns, and the extra progress column is looked up separately at
                    // the end.
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    // progress is the one extra column beyond c.*. Its name comes from s.progress
                    // in the SELECT list.
                    final int progressColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    // getCount makes the cursor determine the full result size before the loop.
                    // The list is then presized to hold at most limit rows.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // ContentReadProgress receives the same 34 content setters as Content,
                        // plus setProgress. Any column added to the content mapping must be added
                        // to this block as well, or this read will leave the new field unset.
                        ContentReadProgress contentReadProgress = new ContentReadProgress();
                        contentReadProgress.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        contentReadProgress.setId(cursor.getLong(idColumn));
                        contentReadProgress.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        contentReadProgress.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        contentReadProgress.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        contentReadProgress.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        contentReadProgress.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        contentReadProgress.setType(cursor.getInt(typeColumn));
                        contentReadProgress.setPriority(cursor.getInt(priorityColumn));
                        contentReadProgress.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        contentReadProgress.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        contentReadProgress.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        contentReadProgress.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        contentReadProgress.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        contentReadProgress.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        contentReadProgress.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        contentReadProgress.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        contentReadProgress.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        contentReadProgress.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        contentReadProgress.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        contentReadProgress.setCommentingState(cursor.getInt(commentingStateColumn));
                        contentReadProgress.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        contentReadProgress.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        contentReadProgress.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        contentReadProgress.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        contentReadProgress.setCreatedAt(cursor.getLong(createdAtColumn));
                        contentReadProgress.setLang(cursor.getString(langColumn));
                        contentReadProgress.setUnfavourable(cursor.getInt(unfavourableColumn));
                        contentReadProgress.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        contentReadProgress.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        contentReadProgress.setTotalCount(cursor.getInt(totalCountColumn));
                        contentReadProgress.setOffset(cursor.getInt(offsetColumn));
                        contentReadProgress.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        contentReadProgress.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        // getFloat is called without an isNull check, even though the LEFT JOIN
                        // leaves progress NULL for content with no seen row.
                        contentReadProgress.setProgress(cursor.getFloat(progressColumn));
                        arrayList.add(contentReadProgress);
                    }
                    // The list returned is a new ArrayList on every run. An observer therefore
                    // receives a distinct list after each invalidation, even when the rows are
                    // unchanged.
                    return arrayList;
                } finally {
                    // Only the cursor is closed here. q() is never called from call(), so the same
                    // bound query serves every invocation. It runs from finalize() instead.
                    cursor.close();
                }
            }

            // The garbage collector decides when finalize runs. So the return of this query to
            // Room's pool happens at no fixed point after the Callable becomes unreachable. Until
            // then, the bound values stay available for every re-run.
            @Override
            protected void finalize() {
                // q() runs only when this Callable is finalized. The query object stays bound for
                // as long as the Callable is reachable.
                query.release();
            }
        });
    }

    /**
     * Page of content this user has in relContent with type 'downloaded' and this relation id. The
     * order is by the relation row's createdAt, newest first, not by priority. The type is fixed
     * in the SQL text, so only four placeholders are bound.
     */
    @Override
    public Object updateProgress(final long userId, final long id, final int limit, final int offset, kotlin.coroutines.Continuation continuation) {
        // r.createdAt is the time on the relContent row, not the content's own createdAt column.
        // Two users can therefore see the same content in different orders.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.* FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.id = ? AND r.type = 'downloaded' ORDER BY r.createdAt DESC LIMIT ? OFFSET ?", 4);
        // The relation type 'downloaded' is written into the SQL text. The four binds, in order,
        // are userId, relation id, limit and offset. To read another relation type, the SQL text
        // itself has to change.
        query.bindLong(1, userId);
        query.bindLong(2, id);
        query.bindLong(3, limit);
        query.bindLong(4, offset);
        return androidx.room.CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<List<Content>>() { 
            @Override 
            public List call() {
                // Each matching relContent row yields one output row. Content linked twice under
                // this filter therefore appears twice in the page, and it takes up two of the
                // limit slots.
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Content content = new Content();
                        content.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        content.setId(cursor.getLong(idColumn));
                        content.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        content.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        content.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        content.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        content.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        content.setType(cursor.getInt(typeColumn));
                        content.setPriority(cursor.getInt(priorityColumn));
                        content.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        content.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        content.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        content.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        content.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        content.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        content.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        content.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        content.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        content.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        content.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        content.setCommentingState(cursor.getInt(commentingStateColumn));
                        content.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        content.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        content.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        content.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        content.setCreatedAt(cursor.getLong(createdAtColumn));
                        content.setLang(cursor.getString(langColumn));
                        content.setUnfavourable(cursor.getInt(unfavourableColumn));
                        content.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        content.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        content.setTotalCount(cursor.getInt(totalCountColumn));
                        content.setOffset(cursor.getInt(offsetColumn));
                        content.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        content.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        // Rows are appended in r.createdAt DESC order. The most recently created
                        // link comes first, whatever the content's own createdAt says.
                        arrayList.add(content);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    // Released in finally like the other one-shot reads, after the cursor is
                    // closed.
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Observable count of content rows linked to userId with this contentId and type. COUNT always
     * yields exactly one row, so a user with no match gets 0, not null.
     */
    @Override
    public androidx.lifecycle.LiveData observeByType(final long userId, final long contentId, final String type) {
        // The array below lists content and relContent, the two tables this count reads.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(c.id) FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.contentId  = ?  AND r.type = ?", 3);
        // contentId is compared with r.contentId, so the count is the number of links from this
        // user to this one content with this type. With two such links the count is 2. With none
        // it is 0.
        query.bindLong(1, userId);
        query.bindLong(2, contentId);
        query.bindString(3, type);
        // relContent is in the watched list, so adding or removing a link runs the count again
        // even when no content row changes.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"content", "relContent"}, false, new Callable<Integer>() { 
            @Override 
            public Integer call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    // The null branches cover a cursor with no row or a NULL in column 0. For a
                    // COUNT query the value read is the count itself.
                    return cursor.moveToFirst() ? (cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0))) : null;
                } finally {
                    // Only the cursor is closed in this finally. The query stays bound so that the
                    // next invalidation can run it again, and it is released from finalize below.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Observable count of relContent rows for this user and type. There is no join to content, so
     * links whose content row is missing or deleted are still counted.
     */
    @Override
    public androidx.lifecycle.LiveData observeByTitle(final long userId, final String type) {
        // COUNT(*) counts every relContent row for the pair, including duplicates. Two identical
        // links therefore count as 2.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM relContent WHERE userId = ? AND type = ?", 2);
        query.bindLong(1, userId);
        query.bindString(2, type);
        // Only relContent is listed, because it is the only table this SQL reads.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"relContent"}, false, new Callable<Integer>() { 
            @Override 
            public Integer call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    // For COUNT(*), SQLite returns exactly one non-NULL row, so the value read is
                    // the count. The null branches matter only if this SQL is replaced by one that
                    // can return no row or NULL.
                    return cursor.moveToFirst() ? (cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0))) : null;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Observable single content by id. Only the first row is mapped, and the result is null when
     * no row has that id.
     */
    @Override
    public androidx.lifecycle.LiveData observeById(long id) {
        // SELECT * on content alone yields exactly the content columns. So the same by-name
        // lookups used after the c.* joins resolve here too.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM content WHERE id = ?", 1);
        query.bindLong(1, id);
        // Only content is watched. A change to relContent or seen never triggers this read again,
        // which fits because the SQL reads neither table.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"content"}, false, new Callable<Content>() { 
            @Override 
            public Content call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    // Stays null unless moveToFirst finds a row, so a missing id reaches the
                    // observer as null rather than as an empty Content.
                    Content content = null;
                    // moveToFirst is false on an empty cursor. When it is true, only the first row
                    // is mapped, and any further rows with the same id are ignored.
                    if (cursor.moveToFirst()) {
                        Content result = new Content();
                        result.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        result.setId(cursor.getLong(idColumn));
                        result.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        result.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        result.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        result.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        result.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        result.setType(cursor.getInt(typeColumn));
                        result.setPriority(cursor.getInt(priorityColumn));
                        result.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        result.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        result.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        result.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        result.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        result.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        result.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        result.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        result.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        result.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        result.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        result.setCommentingState(cursor.getInt(commentingStateColumn));
                        result.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        result.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        result.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        result.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        result.setCreatedAt(cursor.getLong(createdAtColumn));
                        result.setLang(cursor.getString(langColumn));
                        result.setUnfavourable(cursor.getInt(unfavourableColumn));
                        result.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        result.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        result.setTotalCount(cursor.getInt(totalCountColumn));
                        result.setOffset(cursor.getInt(offsetColumn));
                        result.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        result.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        content = result;
                    }
                    return content;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Flow of all content linked to userId with this type, limited to one language, newest
     * relation first. There is no LIMIT, so every matching row is read each time.
     */
    @Override
    public androidx.paging.PagingSource getContentsFlow(long userId, String lang, String type) {
        // There are three placeholders, bound as userId, lang and type. The SQL has no LIMIT or
        // OFFSET because LimitOffsetPagingSource adds its own paging around this query for each
        // load.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.* FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND c.lang = ? AND r.type = ? ORDER BY r.createdAt DESC", 3);
        query.bindLong(1, userId);
        query.bindString(2, lang);
        query.bindString(3, type);
        // The table names passed here, content and relContent, are the two tables in the SQL's
        // FROM and JOIN.
        return new androidx.room.paging.LimitOffsetPagingSource(query, this.database, "content", "relContent") {
            // The paging source hands convertRows one page's cursor. This method only maps rows;
            // it neither closes the cursor nor releases the query, and the paging source manages
            // both.
            @Override 
            protected List convertRows(Cursor cursor) {
                // The index lookups run again for every page. Each page is a separate query
                // result, so an index found on one page's cursor is not reused for the next.
                int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    Content content = new Content();
                    content.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                    content.setId(cursor.getLong(idColumn));
                    content.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                    content.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                    content.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                    content.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                    content.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                    content.setType(cursor.getInt(typeColumn));
                    content.setPriority(cursor.getInt(priorityColumn));
                    content.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                    content.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                    content.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                    content.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                    content.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                    content.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                    content.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                    content.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                    content.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                    content.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                    content.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                    content.setCommentingState(cursor.getInt(commentingStateColumn));
                    content.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                    content.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                    content.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                    content.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                    content.setCreatedAt(cursor.getLong(createdAtColumn));
                    content.setLang(cursor.getString(langColumn));
                    content.setUnfavourable(cursor.getInt(unfavourableColumn));
                    content.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                    content.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                    content.setTotalCount(cursor.getInt(totalCountColumn));
                    content.setOffset(cursor.getInt(offsetColumn));
                    content.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                    content.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                    // Rows are appended in the r.createdAt DESC order of the page. Across pages,
                    // the pager concatenates them into one newest-first sequence.
                    arrayList.add(content);
                }
                return arrayList;
            }
        };
    }

    /**
     * Observable list of at most ten content rows linked to userId and contentId, highest priority
     * first. The cap of 10 is written into the SQL text and is not a bound parameter, so only two
     * placeholders are filled.
     */
    @Override
    public androidx.lifecycle.LiveData observeCount(final long userId, final long contentId) {
        // 'tags' is a literal type and LIMIT 10 is fixed, so only userId and contentId are bound.
        // With 14 matching rows, the list holds the 10 with the highest priority.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.* FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.contentId = ? AND r.type = 'tags' ORDER BY c.priority DESC LIMIT 10", 2);
        query.bindLong(1, userId);
        query.bindLong(2, contentId);
        // content and relContent are both watched. A priority change on a content row can reorder
        // the ten results, and a new link can add a row to them.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"content", "relContent"}, false, new Callable<List<Content>>() { 
            @Override 
            public List call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    // The list is presized to the row count. That count is at most 10 because of
                    // the fixed LIMIT.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Content content = new Content();
                        content.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        content.setId(cursor.getLong(idColumn));
                        content.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        content.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        content.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        content.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        content.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        content.setType(cursor.getInt(typeColumn));
                        content.setPriority(cursor.getInt(priorityColumn));
                        content.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        content.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        content.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        content.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        content.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        content.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        content.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        content.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        content.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        content.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        content.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        content.setCommentingState(cursor.getInt(commentingStateColumn));
                        content.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        content.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        content.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        content.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        content.setCreatedAt(cursor.getLong(createdAtColumn));
                        content.setLang(cursor.getString(langColumn));
                        content.setUnfavourable(cursor.getInt(unfavourableColumn));
                        content.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        content.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        content.setTotalCount(cursor.getInt(totalCountColumn));
                        content.setOffset(cursor.getInt(offsetColumn));
                        content.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        content.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        arrayList.add(content);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Observable page of content with type 2, 1 or 4, linked to userId with this relation type,
     * highest priority first. There is no seen join, so plain Content objects come back without
     * progress.
     */
    @Override
    public androidx.lifecycle.LiveData observeRange(long userId, String type, int limit, int offset) {
        // c.type IN (2, 1, 4) keeps only content whose type column holds one of those three
        // integers. The order inside the IN list affects neither which rows match nor how they
        // sort.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.* FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.type = ? AND c.type IN (2, 1, 4) ORDER BY c.priority DESC LIMIT ? OFFSET ?", 4);
        query.bindLong(1, userId);
        query.bindString(2, type);
        query.bindLong(3, limit);
        // The bound limit and offset page through the filtered, priority-ordered rows. For
        // example, limit 5 with offset 5 gives the sixth to tenth rows.
        query.bindLong(4, offset);
        // content and relContent are the only tables read here, which is why seen is absent from
        // this list.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"content", "relContent"}, false, new Callable<List<Content>>() { 
            @Override 
            public List call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Content content = new Content();
                        content.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        content.setId(cursor.getLong(idColumn));
                        content.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        content.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        content.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        content.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        content.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        content.setType(cursor.getInt(typeColumn));
                        content.setPriority(cursor.getInt(priorityColumn));
                        content.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        content.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        content.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        content.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        content.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        content.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        content.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        content.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        content.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        content.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        content.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        content.setCommentingState(cursor.getInt(commentingStateColumn));
                        content.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        content.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        content.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        content.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        content.setCreatedAt(cursor.getLong(createdAtColumn));
                        content.setLang(cursor.getString(langColumn));
                        content.setUnfavourable(cursor.getInt(unfavourableColumn));
                        content.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        content.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        content.setTotalCount(cursor.getInt(totalCountColumn));
                        content.setOffset(cursor.getInt(offsetColumn));
                        content.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        content.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        arrayList.add(content);
                    }
                    // The list holds plain Content with no progress field set. That is the
                    // difference from observeByPage and observeLatest, which read s.progress from
                    // seen.
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Observable count of content this user has in relContent with type 'downloaded'. The ORDER BY
     * has no effect on a single COUNT row.
     */
    @Override
    public androidx.lifecycle.LiveData observeAllForUser(final long userId) {
        // The inner join counts only links whose content row exists. This differs from
        // observeByTitle, which counts links in relContent alone.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(c.id) FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.type = 'downloaded' ORDER BY r.createdAt DESC", 1);
        query.bindLong(1, userId);
        // Both joined tables are watched. Deleting either the link or the content row therefore
        // lowers the count on the next run.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"content", "relContent"}, false, new Callable<Integer>() { 
            @Override 
            public Integer call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    // One row is always returned, so no downloads gives 0.
                    return cursor.moveToFirst() ? (cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0))) : null;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Returns only the contentId values of this user's 'downloaded' links, newest link first.
     * Nothing is deleted here. A user with no such links gets an empty list.
     */
    @Override
    public Object deleteForUser(final long userId, kotlin.coroutines.Continuation continuation) {
        // Only relContent is read, with no join to content. Ids are therefore returned even for
        // links whose content row has been deleted. Duplicate links give duplicate ids: two
        // 'downloaded' links to content 7 yield [7, 7].
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT contentId FROM relContent WHERE userId = ? AND type = 'downloaded' ORDER BY createdAt DESC", 1);
        query.bindLong(1, userId);
        // The Callable returns List of Long, and each element is boxed with Long.valueOf. An id of
        // 0 read from a NULL contentId would look the same as a real id of 0.
        return androidx.room.CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<List<Long>>() { 
            @Override 
            public List call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // The loop reads column 0 in cursor order. The list keeps the newest-first
                    // order of createdAt DESC.
                    while (cursor.moveToNext()) {
                        // Column 0 is contentId, the only column in the SELECT, read as a long
                        // with no isNull check.
                        arrayList.add(Long.valueOf(cursor.getLong(0)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Flow of all content linked to userId with this type in any language, newest relation first.
     * Rows are built as SelectableContent.
     */
    @Override
    public androidx.paging.PagingSource getPagesFlow(long userId, String type) {
        // This is the same query as getContentsFlow without the c.lang filter, so content in every
        // language appears. The two placeholders are userId, then type.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.* FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.type = ? ORDER BY r.createdAt DESC", 2);
        query.bindLong(1, userId);
        query.bindString(2, type);
        // The table names tell the paging source which tables to observe. A change to either table
        // invalidates this source, and the pager then builds a new one from a fresh call.
        return new androidx.room.paging.LimitOffsetPagingSource(query, this.database, "content", "relContent") {
            @Override 
            protected List convertRows(Cursor cursor) {
                int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                // The list size matches the page's row count. That count is decided by the paging
                // source's own LIMIT, not by anything in this method.
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Only the Content columns are set on each SelectableContent; this mapping
                    // touches nothing else on it.
                    SelectableContent selectableContent = new SelectableContent();
                    selectableContent.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                    selectableContent.setId(cursor.getLong(idColumn));
                    selectableContent.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                    selectableContent.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                    selectableContent.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                    selectableContent.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                    selectableContent.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                    selectableContent.setType(cursor.getInt(typeColumn));
                    selectableContent.setPriority(cursor.getInt(priorityColumn));
                    selectableContent.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                    selectableContent.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                    selectableContent.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                    selectableContent.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                    selectableContent.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                    selectableContent.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                    selectableContent.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                    selectableContent.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                    selectableContent.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                    selectableContent.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                    selectableContent.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                    selectableContent.setCommentingState(cursor.getInt(commentingStateColumn));
                    selectableContent.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                    selectableContent.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                    selectableContent.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                    selectableContent.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                    selectableContent.setCreatedAt(cursor.getLong(createdAtColumn));
                    selectableContent.setLang(cursor.getString(langColumn));
                    selectableContent.setUnfavourable(cursor.getInt(unfavourableColumn));
                    selectableContent.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                    selectableContent.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                    selectableContent.setTotalCount(cursor.getInt(totalCountColumn));
                    selectableContent.setOffset(cursor.getInt(offsetColumn));
                    selectableContent.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                    selectableContent.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                    // Each element is a SelectableContent. A consumer expecting plain Content
                    // receives these in the same newest-first order.
                    arrayList.add(selectableContent);
                }
                return arrayList;
            }
        };
    }

    /**
     * Full-text search over content_fts, returning light Search rows instead of full Content.
     * limit and offset page the hits in the order MATCH yields them, because the SQL has no ORDER
     * BY.
     */
    @Override
    public Object updateByPage(final String searchText, final int limit, final int offset, kotlin.coroutines.Continuation continuation) {
        // desc is back-quoted because DESC is an SQL keyword, and it is renamed to description.
        // The constant 1 AS type gives every hit type 1. A hit appears only when its content_fts
        // rowid equals a content id. MATCH reads searchText as an FTS query expression, not as a
        // plain substring.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.id, c.title, c.`desc` AS description, 1 AS type, c.pic FROM content AS c JOIN content_fts AS r ON c.id = r.rowid WHERE r.content_fts MATCH ? LIMIT ? OFFSET ?", 3);
        // searchText is bound as a value rather than spliced into the SQL text. Its meaning comes
        // from the FTS query syntax that MATCH applies to it. A malformed expression makes the
        // query fail with an SQLiteException rather than return an empty list.
        query.bindString(1, searchText);
        query.bindLong(2, limit);
        // With limit 5, offset 10 and 30 hits, this read returns hits 11 to 15 in the order MATCH
        // produces them.
        query.bindLong(3, offset);
        return androidx.room.CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<List<Search>>() { 
            @Override 
            public List call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    // The result holds only Search objects built from five selected columns.
                    // Content's JSON columns are never read in this path, so no converter runs
                    // here.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The positions follow the SELECT order: 0 id, 1 title, 2 description, 3
                        // type, 4 pic. title and type are read without isNull checks; description
                        // and pic may be null.
                        arrayList.add(new Search(cursor.getLong(0), cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), cursor.getInt(3), cursor.isNull(4) ? null : cursor.getString(4)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    // Released in finally after close(), as in every one-shot read.
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * One-shot read of a single content linked to userId by contentId, with this relation type and
     * language. The result is null when nothing matches.
     */
    @Override
    public Object updateSeen(final long userId, final String lang, final String type, final long contentId, kotlin.coroutines.Continuation continuation) {
        // There are four placeholders: userId, lang, type and contentId. The content is found
        // through r.contentId, so when a row matches, its id equals contentId.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.* FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND c.lang = ? AND r.type = ? AND r.contentId = ?", 4);
        query.bindLong(1, userId);
        query.bindString(2, lang);
        query.bindString(3, type);
        query.bindLong(4, contentId);
        return androidx.room.CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<Content>() { 
            @Override 
            public Content call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    // The result stays null when moveToFirst finds no row. That happens when the
                    // content is not linked with this type, or when its lang differs from the one
                    // passed.
                    Content content = null;
                    // When several relContent rows link the same user to this content with this
                    // type, the join repeats the content row once per link. Only the first row is
                    // mapped.
                    if (cursor.moveToFirst()) {
                        Content result = new Content();
                        result.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        result.setId(cursor.getLong(idColumn));
                        result.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        result.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        result.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        result.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        result.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        result.setType(cursor.getInt(typeColumn));
                        result.setPriority(cursor.getInt(priorityColumn));
                        result.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        result.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        result.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        result.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        result.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        result.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        result.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        result.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        result.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        result.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        result.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        result.setCommentingState(cursor.getInt(commentingStateColumn));
                        result.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        result.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        result.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        result.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        result.setCreatedAt(cursor.getLong(createdAtColumn));
                        result.setLang(cursor.getString(langColumn));
                        result.setUnfavourable(cursor.getInt(unfavourableColumn));
                        result.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        result.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        result.setTotalCount(cursor.getInt(totalCountColumn));
                        result.setOffset(cursor.getInt(offsetColumn));
                        result.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        result.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        content = result;
                    }
                    return content;
                } finally {
                    cursor.close();
                    // The release follows close in finally, so a converter exception on the single
                    // row still returns the query to Room's pool.
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * One-shot page of content linked to userId with this type in any language, newest relation
     * first. With limit 10 and offset 0 it returns the ten most recent links' content.
     */
    @Override
    public Object getRange(final long userId, final String type, final int limit, final int offset, kotlin.coroutines.Continuation continuation) {
        // This is the same filter and order as getPagesFlow, but the caller's limit and offset are
        // bound directly and the page is read once, rather than through a PagingSource.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.* FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.type = ? ORDER BY r.createdAt DESC LIMIT ? OFFSET ?", 4);
        query.bindLong(1, userId);
        query.bindString(2, type);
        query.bindLong(3, limit);
        // With limit 10 and offset 10, the query returns the content of the 11th to 20th newest
        // links for this user and type.
        query.bindLong(4, offset);
        return androidx.room.CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<List<Content>>() { 
            @Override 
            public List call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Content content = new Content();
                        content.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        content.setId(cursor.getLong(idColumn));
                        content.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        content.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        content.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        content.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        content.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        content.setType(cursor.getInt(typeColumn));
                        content.setPriority(cursor.getInt(priorityColumn));
                        content.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        content.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        content.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        content.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        content.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        content.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        content.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        content.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        content.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        content.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        content.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        content.setCommentingState(cursor.getInt(commentingStateColumn));
                        content.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        content.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        content.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        content.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        content.setCreatedAt(cursor.getLong(createdAtColumn));
                        content.setLang(cursor.getString(langColumn));
                        content.setUnfavourable(cursor.getInt(unfavourableColumn));
                        content.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        content.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        content.setTotalCount(cursor.getInt(totalCountColumn));
                        content.setOffset(cursor.getInt(offsetColumn));
                        content.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        content.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        // Rows are appended newest link first. A content linked twice under this
                        // type appears once for each link.
                        arrayList.add(content);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Same filter as insertContent, but ordered by ascending priority. With priorities 5, 9 and 1,
     * this returns 1, 5, 9 where insertContent returns 9, 5, 1.
     */
    @Override
    public Object upsertContent(final long userId, final long id, final String type, final String lang, final int limit, final int offset, kotlin.coroutines.Continuation continuation) {
        // ORDER BY with no direction sorts ascending in SQL. Rows with equal priority come back in
        // no guaranteed order, which can shift items between pages.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.* FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.id = ? AND r.type = ? AND c.lang = ? ORDER BY c.priority LIMIT ? OFFSET ?", 6);
        // The binds follow insertContent exactly. Both methods accept the same arguments and
        // differ only in the direction of the ORDER BY.
        query.bindLong(1, userId);
        query.bindLong(2, id);
        query.bindString(3, type);
        query.bindString(4, lang);
        query.bindLong(5, limit);
        // offset counts rows of the ascending order. With limit 2 and offset 1 over priorities 1,
        // 5 and 9, the page is 5 and 9.
        query.bindLong(6, offset);
        return androidx.room.CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<List<Content>>() { 
            @Override 
            public List call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Content content = new Content();
                        content.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        content.setId(cursor.getLong(idColumn));
                        content.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        content.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        content.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        content.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        content.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        content.setType(cursor.getInt(typeColumn));
                        content.setPriority(cursor.getInt(priorityColumn));
                        content.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        content.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        content.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        content.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        content.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        content.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        content.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        content.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        content.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        content.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        content.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        content.setCommentingState(cursor.getInt(commentingStateColumn));
                        content.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        content.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        content.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        content.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        content.setCreatedAt(cursor.getLong(createdAtColumn));
                        content.setLang(cursor.getString(langColumn));
                        content.setUnfavourable(cursor.getInt(unfavourableColumn));
                        content.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        content.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        content.setTotalCount(cursor.getInt(totalCountColumn));
                        content.setOffset(cursor.getInt(offsetColumn));
                        content.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        content.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        // Rows are appended lowest priority first. This is the reverse of the list
                        // insertContent builds for the same arguments.
                        arrayList.add(content);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Observable count with the same filter as insertContent and upsertContent. A page reader can
     * compare it with limit plus offset to tell whether more rows remain.
     */
    @Override
    public androidx.lifecycle.LiveData observeFiltered(final long userId, final long id, final String type, final String lang) {
        // COUNT(*) counts joined rows. With limit 20 and a count of 45, pages at offsets 0, 20 and
        // 40 cover every row, and the last page holds 5 rows.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.id = ? AND r.type = ? AND c.lang = ?", 4);
        query.bindLong(1, userId);
        query.bindLong(2, id);
        query.bindString(3, type);
        query.bindString(4, lang);
        // content and relContent are both listed, because the count depends on the join and the
        // language filter.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"content", "relContent"}, false, new Callable<Integer>() { 
            @Override 
            public Integer call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    // COUNT(*) yields one non-NULL row, so the Integer produced is the count
                    // itself, including 0 when nothing matches.
                    return cursor.moveToFirst() ? (cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0))) : null;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * One-shot read of a single content by id, with the same SQL as observeById. Nothing is
     * deleted here. The result is null when no row has that id.
     */
    @Override
    public Object deleteByGroup(long id, kotlin.coroutines.Continuation continuation) {
        // This runs the same SQL as observeById, but only once. The query is released in finally
        // after the single read rather than held for further runs.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM content WHERE id = ?", 1);
        query.bindLong(1, id);
        return androidx.room.CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<Content>() { 
            @Override 
            public Content call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    Content content = null;
                    // The by-id equality filter means the first row is the only one mapped. The
                    // result is null when moveToFirst finds nothing.
                    if (cursor.moveToFirst()) {
                        Content result = new Content();
                        result.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        result.setId(cursor.getLong(idColumn));
                        result.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        result.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        result.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        result.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        result.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        result.setType(cursor.getInt(typeColumn));
                        result.setPriority(cursor.getInt(priorityColumn));
                        result.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        result.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        result.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        result.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        result.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        result.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        result.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        result.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        result.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        result.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        result.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        result.setCommentingState(cursor.getInt(commentingStateColumn));
                        result.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        result.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        result.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        result.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        result.setCreatedAt(cursor.getLong(createdAtColumn));
                        result.setLang(cursor.getString(langColumn));
                        result.setUnfavourable(cursor.getInt(unfavourableColumn));
                        result.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        result.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        result.setTotalCount(cursor.getInt(totalCountColumn));
                        result.setOffset(cursor.getInt(offsetColumn));
                        result.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        result.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        content = result;
                    }
                    return content;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Blocking count of this user's 'downloaded' links with this relation id. It runs on the
     * calling thread, and d() is called before the cursor is opened.
     */
    @Override
    public int countMatching(long userId, long id) {
        // The 'downloaded' type is literal, and userId and the relation id are the two binds. The
        // ORDER BY does not change the single COUNT row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(c.id) FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.id = ? AND r.type = 'downloaded' ORDER BY r.createdAt DESC", 2);
        query.bindLong(1, userId);
        query.bindLong(2, id);
        // assertNotSuspendingTransaction throws IllegalStateException when this blocking method is
        // called from inside a transaction started by Room's suspending transaction API. It runs
        // before the cursor opens, so a rejected call never touches the database.
        this.database.assertNotSuspendingTransaction();
        RoomDatabase db = this.database;
        // This runs on the caller's thread with no coroutine and no cancellation signal. Room's
        // main-thread check applies here, unless the database was built to allow main-thread
        // queries.
        Cursor cursor = androidx.room.util.DBUtil.query(db, query, false, null);
        try {
            // A cursor with no row gives 0, matching what COUNT returns for no match.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            // Released in finally, so an exception while reading still closes the cursor and
            // reaches q().
            query.release();
        }
    }

    /**
     * Writes one Content inside its own e()/E()/i() bracket. The same OR REPLACE rule applies, so
     * an existing row with a colliding key is fully overwritten.
     */
    @Override
    public Object insertOne(final Content content, kotlin.coroutines.Continuation continuation) {
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() { 
            @Override 
            public kotlin.Unit call() {
                // The transaction opens before insert, so a failure in bindContent, for example a
                // null lang, rolls back this single row and writes nothing.
                getDatabase(ContentDaoImpl.this).beginTransaction();
                try {
                    // k(content) goes through the same bindContent as the list insert, so the two
                    // paths store identical column values.
                    getInsertAdapter(ContentDaoImpl.this).insert(content);
                    // Success is marked only after the insert returns. An existing row whose key
                    // collides has then already been replaced under OR REPLACE.
                    getDatabase(ContentDaoImpl.this).setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    getDatabase(ContentDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * One-shot count with the same filter as observeFiltered, returned once instead of observed. A
     * cursor with no row gives Integer 0 rather than null.
     */
    @Override
    public Object updateContent(long userId, long id, String type, String lang, kotlin.coroutines.Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.id = ? AND r.type = ? AND c.lang = ?", 4);
        query.bindLong(1, userId);
        query.bindLong(2, id);
        query.bindString(3, type);
        // The binds match observeFiltered in order: userId, relation id, type and lang. For the
        // same arguments, the two methods return the same number at the moment each reads.
        query.bindString(4, lang);
        return androidx.room.CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<Integer>() { 
            @Override 
            public Integer call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    // Integer.valueOf boxes the count. A filter matching three joined rows yields
                    // Integer 3, and one matching none yields Integer 0.
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Observable page like observeByPage, but without the content type filter. Every type linked
     * to userId with this relation type is included, paired with its seen progress.
     */
    @Override
    public androidx.lifecycle.LiveData observeLatest(long userId, String type, int limit, int offset) {
        // The LEFT JOIN again leaves progress NULL for content that has no seen row, and it is
        // read below with getFloat and no isNull check.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT c.*, s.progress FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId LEFT JOIN seen AS s ON c.id = s.id WHERE r.userId = ? AND r.type = ? ORDER BY c.priority DESC LIMIT ? OFFSET ?", 4);
        // There are four binds: userId, type, limit and offset. With no c.type filter, every
        // content type linked under this relation type competes for the limit slots.
        query.bindLong(1, userId);
        query.bindString(2, type);
        query.bindLong(3, limit);
        query.bindLong(4, offset);
        // content, relContent and seen are all listed because all three appear in the SQL.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"content", "relContent", "seen"}, false, new Callable<List<ContentReadProgress>>() { 
            @Override 
            public List call() {
                Cursor cursor = androidx.room.util.DBUtil.query(getDatabase(ContentDaoImpl.this), query, false, null);
                try {
                    final int playlistColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
                    final int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int descColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    final int elementIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    final int textColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
                    final int picColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    final int typeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int priorityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    final int authorsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
                    final int attachmentsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    final int tagsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    final int bannersColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
                    final int rateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    final int introColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
                    final int streamColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    final int iLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
                    final int downloadCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
                    final int paintCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
                    final int commentCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
                    final int commentingStateColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
                    final int commentingExpireColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
                    final int hasPaintingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
                    final int hasVoiceRecordingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
                    final int pricingColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    final int createdAtColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    final int langColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    final int unfavourableColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
                    final int nextIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
                    final int prevIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
                    final int totalCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    final int offsetColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
                    final int morepicsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
                    final int interactiveVideoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
                    // progress is the only index outside the content columns. It resolves because
                    // the SELECT names s.progress without an alias, so aliasing it in the SQL
                    // would require changing this lookup too.
                    final int progressColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ContentReadProgress contentReadProgress = new ContentReadProgress();
                        contentReadProgress.setPlaylist(EntityJsonMapper.fromJsonContentMediaItemList(cursor.isNull(playlistColumn) ? null : cursor.getString(playlistColumn)));
                        contentReadProgress.setId(cursor.getLong(idColumn));
                        contentReadProgress.setTitle(cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn));
                        contentReadProgress.setDesc(cursor.isNull(descColumn) ? null : cursor.getString(descColumn));
                        contentReadProgress.setElementId(cursor.isNull(elementIdColumn) ? null : Long.valueOf(cursor.getLong(elementIdColumn)));
                        contentReadProgress.setText(cursor.isNull(textColumn) ? null : cursor.getString(textColumn));
                        contentReadProgress.setPic(cursor.isNull(picColumn) ? null : cursor.getString(picColumn));
                        contentReadProgress.setType(cursor.getInt(typeColumn));
                        contentReadProgress.setPriority(cursor.getInt(priorityColumn));
                        contentReadProgress.setAuthors(EntityJsonMapper.fromJsonAuthorList(cursor.isNull(authorsColumn) ? null : cursor.getString(authorsColumn)));
                        contentReadProgress.setAttachments(EntityJsonMapper.fromJsonAttachmentList(cursor.isNull(attachmentsColumn) ? null : cursor.getString(attachmentsColumn)));
                        contentReadProgress.setTags(EntityJsonMapper.fromJsonTagList(cursor.isNull(tagsColumn) ? null : cursor.getString(tagsColumn)));
                        contentReadProgress.setBanners(EntityJsonMapper.fromJsonBannerList(cursor.isNull(bannersColumn) ? null : cursor.getString(bannersColumn)));
                        contentReadProgress.setRate(EntityJsonMapper.fromJsonRate(cursor.isNull(rateColumn) ? null : cursor.getString(rateColumn)));
                        contentReadProgress.setIntro(EntityJsonMapper.fromJsonIntroList(cursor.isNull(introColumn) ? null : cursor.getString(introColumn)));
                        contentReadProgress.setStream(EntityJsonMapper.fromJsonStream(cursor.isNull(streamColumn) ? null : cursor.getString(streamColumn)));
                        contentReadProgress.setILiked(cursor.isNull(iLikedColumn) ? null : Integer.valueOf(cursor.getInt(iLikedColumn)));
                        contentReadProgress.setDownloadCount(cursor.isNull(downloadCountColumn) ? null : Integer.valueOf(cursor.getInt(downloadCountColumn)));
                        contentReadProgress.setPaintCount(cursor.isNull(paintCountColumn) ? null : Integer.valueOf(cursor.getInt(paintCountColumn)));
                        contentReadProgress.setCommentCount(cursor.isNull(commentCountColumn) ? null : Integer.valueOf(cursor.getInt(commentCountColumn)));
                        contentReadProgress.setCommentingState(cursor.getInt(commentingStateColumn));
                        contentReadProgress.setCommentingExpire(cursor.isNull(commentingExpireColumn) ? null : Long.valueOf(cursor.getLong(commentingExpireColumn)));
                        contentReadProgress.setHasPainting(cursor.isNull(hasPaintingColumn) ? null : Integer.valueOf(cursor.getInt(hasPaintingColumn)));
                        contentReadProgress.setHasVoiceRecording(cursor.isNull(hasVoiceRecordingColumn) ? null : Integer.valueOf(cursor.getInt(hasVoiceRecordingColumn)));
                        contentReadProgress.setPricing(EntityJsonMapper.fromJsonPricing(cursor.isNull(pricingColumn) ? null : cursor.getString(pricingColumn)));
                        contentReadProgress.setCreatedAt(cursor.getLong(createdAtColumn));
                        contentReadProgress.setLang(cursor.getString(langColumn));
                        contentReadProgress.setUnfavourable(cursor.getInt(unfavourableColumn));
                        contentReadProgress.setNextId(cursor.isNull(nextIdColumn) ? null : Long.valueOf(cursor.getLong(nextIdColumn)));
                        contentReadProgress.setPrevId(cursor.isNull(prevIdColumn) ? null : Long.valueOf(cursor.getLong(prevIdColumn)));
                        contentReadProgress.setTotalCount(cursor.getInt(totalCountColumn));
                        contentReadProgress.setOffset(cursor.getInt(offsetColumn));
                        contentReadProgress.setMorepics(EntityJsonMapper.fromJsonPlainList(cursor.isNull(morepicsColumn) ? null : cursor.getString(morepicsColumn)));
                        contentReadProgress.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(cursor.isNull(interactiveVideoColumn) ? null : cursor.getString(interactiveVideoColumn)));
                        // getFloat returns 0.0 for a NULL column on Android cursors. Content with
                        // no seen row is therefore reported here with progress 0.
                        contentReadProgress.setProgress(cursor.getFloat(progressColumn));
                        arrayList.add(contentReadProgress);
                    }
                    // The list keeps c.priority DESC order. Each element carries its content
                    // fields plus the progress value read from the matching seen row.
                    return arrayList;
                } finally {
                    // The cursor is closed on every run, while the query stays bound for the next
                    // invalidation. As in the other LiveData reads, the query's release is left to
                    // finalize.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // As in observeByPage, q() is deferred to finalize() because call() never calls
                // it.
                query.release();
            }
        });
    }
}
