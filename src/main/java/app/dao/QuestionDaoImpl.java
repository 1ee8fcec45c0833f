/*
 * Stores and reads Question rows in one SQLite table through the Room library, mapping each row's
 * forty-two columns to and from a single Question object. Inserts go through bindQuestion, which
 * fills an INSERT OR REPLACE statement by position. Both readers rebuild objects column by column,
 * turning JSON text columns back into nested objects with EntityJsonMapper. The suspending methods
 * hand their work to CoroutinesRoom, which runs it off the caller's thread and resumes the
 * Continuation with the result. The observe methods instead return LiveData that Room's
 * invalidation tracker re-queries whenever the question table changes. The questionsOf helpers
 * hold the list reader shared by getQuestions and observeByParent, while observeQuestions carries
 * its own single-row reader.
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

import app.converter.EntityJsonMapper;

import com.norletor.mahak.core.data.model.Rate;
import com.norletor.mahak.model.Attachment;
import com.norletor.mahak.model.Question;
import com.norletor.mahak.model.Stream;
import com.norletor.mahak.module.payment.model.Pricing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every member works against the one RoomDatabase passed to the constructor. The insertion adapter
 * and delete statements are created once there and reused by every call on this instance rather
 * than rebuilt per call.
 */
public final class QuestionDaoImpl implements QuestionDao {
    /**
     * Target of every query, transaction and invalidation-tracker registration in this class;
     * nothing here opens or closes the database itself.
     */
    private final RoomDatabase database;
    /**
     * Writes one Question or a list of them with the INSERT OR REPLACE text defined below,
     * delegating each row's parameter binding to bindQuestion.
     */
    private final EntityInsertionAdapter<Question> __insertionAdapterOfQuestion;
    /**
     * Holds a DELETE that matches on id, with the row key bound at its single placeholder.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteQuestions;
    /**
     * Holds a DELETE that matches on parentId instead, so one execution can remove a whole group
     * of rows; deleteQuestions acquires it, binds the parent id, runs it and releases it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteQuestions_1;
    /**
     * Only builds the statement holders; no SQL reaches the database until a method acquires a
     * statement or runs the adapter.
     */
    public QuestionDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.__insertionAdapterOfQuestion = new EntityInsertionAdapter<Question>(__db) {
            @Override
            protected String createQuery() {
                // With INSERT OR REPLACE, a new row whose primary key or other unique value
                // already exists makes SQLite delete the old row and insert this one, so saving a
                // Question again overwrites it instead of failing. The column list fixes the
                // placeholder positions: bindQuestion must bind id at 1, parentId at 2 and so on
                // up to userAnswer at 42, and a new column has to be added here and in
                // bindQuestion together.
                return "INSERT OR REPLACE INTO `Question` (`id`,`parentId`,`title`,`desc`,`desc2`,`bgColor`,`text`,`entity`,`pic`,`video`,`audio`,`type`,`authors`,`attachment`,`tags`,`banners`,`rate`,`intro`,`stream`,`iLiked`,`downloadCount`,`paintCount`,`commentCount`,`commentingState`,`commentingExpire`,`hasPainting`,`hasVoiceRecording`,`pricing`,`question`,`questionPic`,`questionAudio`,`questionVideo`,`choices`,`answer`,`priority`,`nextId`,`prevId`,`totalCount`,`offset`,`unfavourable`,`createdAt`,`userAnswer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Question entity) {
                // All 42 positions are bound on every call, so when the adapter reuses the
                // statement for the next item of a list, no value from the previous item can
                // remain.
                bindQuestion(statement, entity);
            }
        };
        this.__preparedStmtOfDeleteQuestions = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Single placeholder; deleting an id that has no row affects zero rows and raises
                // no error.
                final String _query = "DELETE FROM question WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteQuestions_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row carrying this parentId; a parentId with no rows affects zero
                // rows.
                final String _query = "DELETE FROM question WHERE parentId = ?";
                return _query;
            }
        };
    }

    /**
     * Saves one Question, replacing any row it conflicts with, inside its own transaction; the
     * Continuation is resumed with Unit once the write has finished.
     */
    @Override
    public Object insertQuestion(final Question question, final Continuation $completion) {
        // The true argument asks CoroutinesRoom to treat the block as a write transaction and run
        // it on Room's executor, so the caller suspends rather than blocking its own thread.
        return CoroutinesRoom.execute(database, true, () -> {
            // This explicit transaction nests inside the one CoroutinesRoom opens; if insert
            // throws, endTransaction runs without setTransactionSuccessful and the write is rolled
            // back.
            database.beginTransaction();
            try {
                __insertionAdapterOfQuestion.insert(question);
                // Must come after the insert and before endTransaction; leaving it out makes
                // endTransaction roll back even an insert that succeeded.
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                // Runs even when insert throws, so the transaction is never left open on the
                // executor thread.
                database.endTransaction();
            }
        }, $completion);
    }

    /**
     * Saves a whole list of questions as one unit of work; elements are expected to be Question
     * objects, as the adapter's type demands.
     */
    @Override
    public Object insertAll(final List questions, final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, () -> {
            database.beginTransaction();
            try {
                // The adapter binds and executes once per element in iteration order, all inside
                // this one transaction. Either every row of the list is stored or, when any
                // element throws, none is: for three questions where the second throws, the first
                // insert is undone too. Two elements with the same id both run, and with OR
                // REPLACE the later one is the row left stored. An empty list writes nothing and
                // still commits.
                __insertionAdapterOfQuestion.insert(questions);
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                // Runs on every path; without the success mark the whole batch is rolled back
                // rather than partly kept.
                database.endTransaction();
            }
        }, $completion);
    }

    /**
     * Removes every question under one parent in a single transaction and resumes the Continuation
     * with Unit however many rows went.
     */
    @Override
    public Object deleteQuestions(final long parentId, final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, () -> {
            // acquire hands out the shared compiled statement, or a new one when it is already in
            // use, and it must go back through release; the outer finally guarantees that even
            // when the delete throws.
            final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQuestions_1.acquire();
            // Binding happens before the transaction opens; position 1 is the only placeholder in
            // the parentId DELETE.
            _stmt.bindLong(1, parentId);
            try {
                database.beginTransaction();
                try {
                    // executeUpdateDelete returns the number of removed rows, which is discarded
                    // here, so callers cannot tell zero deletions from many.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            } finally {
                // Returning the statement lets the next deleteQuestions call reuse the same
                // compiled statement instead of preparing another.
                __preparedStmtOfDeleteQuestions_1.release(_stmt);
            }
        }, $completion);
    }

    /**
     * Reads once, without observing later changes, every question whose parentId matches, and
     * resumes the Continuation with that list.
     */
    @Override
    public Object getQuestions(final long parentId, final Continuation $completion) {
        final String _sql = "SELECT * FROM question WHERE parentId = ?";
        // acquire takes a RoomSQLiteQuery from Room's shared pool sized for one argument; it has
        // to be returned with release once the read is done, which questionsOf does because
        // release is passed as true.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        query.bindLong(_argIndex, parentId);
        // The signal ties the SQLite read to the coroutine: cancelling the caller's coroutine
        // cancels the signal, and DBUtil.query inside questionsOf aborts the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction wraps the read. The Continuation receives a List of Question,
        // empty when no row has this parentId.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, questionsOf(query, true, _cancellationSignal), $completion);
    }

    /**
     * Returns LiveData holding the current list of questions under one parent, refreshed after
     * each change to the table.
     */
    @Override
    public LiveData<List<Question>> observeByParent(final long parentId) {
        // Same SQL as getQuestions, but this bound query is kept and rerun for the whole life of
        // the LiveData rather than used once.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM question WHERE parentId = ?", 1);
        query.bindLong(1, parentId);
        // The LiveData re-invokes the callable on a background executor whenever Room's
        // invalidation tracker reports a write to the question table while it has active
        // observers, so any insert or delete through this class produces a fresh list. release is
        // false because a released query would lose its binding before the next rerun.
        return database.getInvalidationTracker().createLiveData(new String[]{"question"}, false, questionsOf(query, false));
    }

    /** Reads the rows of a question query; a one-shot read releases the query afterwards. */
    private Callable<List<Question>> questionsOf(final RoomSQLiteQuery query, final boolean release) {
        // Passes no cancellation signal, so a read started through this form runs to completion
        // once begun.
        return questionsOf(query, release, null);
    }

    /** As above, with a signal that interrupts the read when cancelled; null for none. */
    private Callable<List<Question>> questionsOf(final RoomSQLiteQuery query, final boolean release, final CancellationSignal signal) {
        // Each run of the returned Callable opens its own cursor over the same bound query, so one
        // Callable can be called many times, as the LiveData path does.
        return new Callable<List<Question>>() {
            @Override
            public List<Question> call() {
                // The false argument asks DBUtil not to copy the result into memory first, so the
                // loop reads from the live cursor, which therefore stays open until the finally
                // closes it.
                final Cursor _cursor = DBUtil.query(database, query, false, signal);
                try {
                    // Column positions are looked up once per run rather than once per row.
                    // getColumnIndexOrThrow throws when a name is absent from the result, so a
                    // column renamed in the table without changing these names makes every read
                    // fail instead of quietly returning defaults.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfDesc2 = CursorUtil.getColumnIndexOrThrow(_cursor, "desc2");
                    final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfEntity = CursorUtil.getColumnIndexOrThrow(_cursor, "entity");
                    final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
                    final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
                    final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
                    final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfBanners = CursorUtil.getColumnIndexOrThrow(_cursor, "banners");
                    final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
                    final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
                    final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
                    final int _cursorIndexOfILiked = CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
                    final int _cursorIndexOfDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadCount");
                    final int _cursorIndexOfPaintCount = CursorUtil.getColumnIndexOrThrow(_cursor, "paintCount");
                    final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
                    final int _cursorIndexOfCommentingState = CursorUtil.getColumnIndexOrThrow(_cursor, "commentingState");
                    final int _cursorIndexOfCommentingExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "commentingExpire");
                    final int _cursorIndexOfHasPainting = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPainting");
                    final int _cursorIndexOfHasVoiceRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVoiceRecording");
                    final int _cursorIndexOfPricing = CursorUtil.getColumnIndexOrThrow(_cursor, "pricing");
                    final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
                    final int _cursorIndexOfQuestionPic = CursorUtil.getColumnIndexOrThrow(_cursor, "questionPic");
                    final int _cursorIndexOfQuestionAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "questionAudio");
                    final int _cursorIndexOfQuestionVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "questionVideo");
                    final int _cursorIndexOfChoices = CursorUtil.getColumnIndexOrThrow(_cursor, "choices");
                    final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfNextId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextId");
                    final int _cursorIndexOfPrevId = CursorUtil.getColumnIndexOrThrow(_cursor, "prevId");
                    final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
                    final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
                    final int _cursorIndexOfUnfavourable = CursorUtil.getColumnIndexOrThrow(_cursor, "unfavourable");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUserAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "userAnswer");
                    // Presized to the row count; a parentId with no rows yields an empty list,
                    // never null.
                    final List<Question> _result = new ArrayList<>(_cursor.getCount());
                    // The SQL has no ORDER BY, so rows arrive in whatever order SQLite returns
                    // them; a caller that needs priority or creation order has to sort the list
                    // itself.
                    while (_cursor.moveToNext()) {
                        final Question _item;
                        final long _tmpId;
                        // id and parentId are read with getLong and no null check because Question
                        // takes them as primitive longs.
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpParentId;
                        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                        final String _tmpTitle;
                        // Text columns are tested with isNull first so an SQL NULL becomes a Java
                        // null, matching how bindQuestion writes a null String as NULL; the same
                        // pattern repeats for each nullable String column below.
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpDesc;
                        if (_cursor.isNull(_cursorIndexOfDesc)) {
                            _tmpDesc = null;
                        } else {
                            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        }
                        final String _tmpDesc2;
                        if (_cursor.isNull(_cursorIndexOfDesc2)) {
                            _tmpDesc2 = null;
                        } else {
                            _tmpDesc2 = _cursor.getString(_cursorIndexOfDesc2);
                        }
                        final String _tmpBgColor;
                        if (_cursor.isNull(_cursorIndexOfBgColor)) {
                            _tmpBgColor = null;
                        } else {
                            _tmpBgColor = _cursor.getString(_cursorIndexOfBgColor);
                        }
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final int _tmpEntity;
                        // entity, type, commentingState, priority, totalCount, offset and
                        // unfavourable are read as plain ints without a null check, since their
                        // Question parameters are primitives.
                        _tmpEntity = _cursor.getInt(_cursorIndexOfEntity);
                        final String _tmpPic;
                        if (_cursor.isNull(_cursorIndexOfPic)) {
                            _tmpPic = null;
                        } else {
                            _tmpPic = _cursor.getString(_cursorIndexOfPic);
                        }
                        final String _tmpVideo;
                        if (_cursor.isNull(_cursorIndexOfVideo)) {
                            _tmpVideo = null;
                        } else {
                            _tmpVideo = _cursor.getString(_cursorIndexOfVideo);
                        }
                        final String _tmpAudio;
                        if (_cursor.isNull(_cursorIndexOfAudio)) {
                            _tmpAudio = null;
                        } else {
                            _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                        }
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final List _tmpAuthors;
                        // JSON-backed columns go through a temporary String: NULL stays null and
                        // is handed as null to EntityJsonMapper, which decides what object, if
                        // any, it becomes. Each fromJson call here must mirror the toJson call
                        // bindQuestion uses for the same column, or stored rows will not read
                        // back.
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAuthors)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAuthors);
                        }
                        // The list comes back raw-typed; its element type is set by
                        // fromJsonAuthorList, not checked here.
                        _tmpAuthors = EntityJsonMapper.INSTANCE.fromJsonAuthorList(_tmp);
                        final Attachment _tmpAttachment;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfAttachment)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfAttachment);
                        }
                        _tmpAttachment = EntityJsonMapper.INSTANCE.fromJsonAttachment(_tmp_1);
                        final List _tmpTags;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfTags);
                        }
                        _tmpTags = EntityJsonMapper.INSTANCE.fromJsonTagList(_tmp_2);
                        final List _tmpBanners;
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfBanners)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfBanners);
                        }
                        _tmpBanners = EntityJsonMapper.INSTANCE.fromJsonBannerList(_tmp_3);
                        final Rate _tmpRate;
                        final String _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfRate)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfRate);
                        }
                        _tmpRate = EntityJsonMapper.INSTANCE.fromJsonRate(_tmp_4);
                        final List _tmpIntro;
                        final String _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfIntro)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfIntro);
                        }
                        _tmpIntro = EntityJsonMapper.INSTANCE.fromJsonIntroList(_tmp_5);
                        final Stream _tmpStream;
                        final String _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfStream)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getString(_cursorIndexOfStream);
                        }
                        _tmpStream = EntityJsonMapper.INSTANCE.fromJsonStream(_tmp_6);
                        final Integer _tmpILiked;
                        // Counter and flag columns are boxed Integers, so NULL stays null rather
                        // than collapsing to 0; a stored 0 and a missing value remain distinct
                        // when Question receives them.
                        if (_cursor.isNull(_cursorIndexOfILiked)) {
                            _tmpILiked = null;
                        } else {
                            _tmpILiked = _cursor.getInt(_cursorIndexOfILiked);
                        }
                        final Integer _tmpDownloadCount;
                        if (_cursor.isNull(_cursorIndexOfDownloadCount)) {
                            _tmpDownloadCount = null;
                        } else {
                            _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        }
                        final Integer _tmpPaintCount;
                        if (_cursor.isNull(_cursorIndexOfPaintCount)) {
                            _tmpPaintCount = null;
                        } else {
                            _tmpPaintCount = _cursor.getInt(_cursorIndexOfPaintCount);
                        }
                        final Integer _tmpCommentCount;
                        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
                            _tmpCommentCount = null;
                        } else {
                            _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                        }
                        final int _tmpCommentingState;
                        _tmpCommentingState = _cursor.getInt(_cursorIndexOfCommentingState);
                        final Long _tmpCommentingExpire;
                        if (_cursor.isNull(_cursorIndexOfCommentingExpire)) {
                            _tmpCommentingExpire = null;
                        } else {
                            // commentingExpire, like nextId and prevId further on, is read with
                            // getLong into a boxed Long for the same reason, keeping a missing
                            // value apart from 0.
                            _tmpCommentingExpire = _cursor.getLong(_cursorIndexOfCommentingExpire);
                        }
                        final Integer _tmpHasPainting;
                        if (_cursor.isNull(_cursorIndexOfHasPainting)) {
                            _tmpHasPainting = null;
                        } else {
                            _tmpHasPainting = _cursor.getInt(_cursorIndexOfHasPainting);
                        }
                        final Integer _tmpHasVoiceRecording;
                        if (_cursor.isNull(_cursorIndexOfHasVoiceRecording)) {
                            _tmpHasVoiceRecording = null;
                        } else {
                            _tmpHasVoiceRecording = _cursor.getInt(_cursorIndexOfHasVoiceRecording);
                        }
                        final Pricing _tmpPricing;
                        final String _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfPricing)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getString(_cursorIndexOfPricing);
                        }
                        _tmpPricing = EntityJsonMapper.INSTANCE.fromJsonPricing(_tmp_7);
                        final String _tmpQuestion;
                        if (_cursor.isNull(_cursorIndexOfQuestion)) {
                            _tmpQuestion = null;
                        } else {
                            _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
                        }
                        final String _tmpQuestionPic;
                        if (_cursor.isNull(_cursorIndexOfQuestionPic)) {
                            _tmpQuestionPic = null;
                        } else {
                            _tmpQuestionPic = _cursor.getString(_cursorIndexOfQuestionPic);
                        }
                        final String _tmpQuestionAudio;
                        if (_cursor.isNull(_cursorIndexOfQuestionAudio)) {
                            _tmpQuestionAudio = null;
                        } else {
                            _tmpQuestionAudio = _cursor.getString(_cursorIndexOfQuestionAudio);
                        }
                        final String _tmpQuestionVideo;
                        if (_cursor.isNull(_cursorIndexOfQuestionVideo)) {
                            _tmpQuestionVideo = null;
                        } else {
                            _tmpQuestionVideo = _cursor.getString(_cursorIndexOfQuestionVideo);
                        }
                        final List _tmpChoices;
                        final String _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfChoices)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getString(_cursorIndexOfChoices);
                        }
                        _tmpChoices = EntityJsonMapper.INSTANCE.fromJsonQuestionChoiceList(_tmp_8);
                        final Question.Answer _tmpAnswer;
                        final String _tmp_9;
                        if (_cursor.isNull(_cursorIndexOfAnswer)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getString(_cursorIndexOfAnswer);
                        }
                        // answer is rebuilt from JSON into a Question.Answer, whereas userAnswer
                        // further on is kept as the plain text stored in its column.
                        _tmpAnswer = EntityJsonMapper.INSTANCE.fromJsonQuestionAnswer(_tmp_9);
                        final int _tmpPriority;
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final Long _tmpNextId;
                        if (_cursor.isNull(_cursorIndexOfNextId)) {
                            _tmpNextId = null;
                        } else {
                            _tmpNextId = _cursor.getLong(_cursorIndexOfNextId);
                        }
                        final Long _tmpPrevId;
                        if (_cursor.isNull(_cursorIndexOfPrevId)) {
                            _tmpPrevId = null;
                        } else {
                            _tmpPrevId = _cursor.getLong(_cursorIndexOfPrevId);
                        }
                        final int _tmpTotalCount;
                        _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
                        final int _tmpOffset;
                        _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
                        final int _tmpUnfavourable;
                        _tmpUnfavourable = _cursor.getInt(_cursorIndexOfUnfavourable);
                        final long _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        final String _tmpUserAnswer;
                        if (_cursor.isNull(_cursorIndexOfUserAnswer)) {
                            _tmpUserAnswer = null;
                        } else {
                            _tmpUserAnswer = _cursor.getString(_cursorIndexOfUserAnswer);
                        }
                        // Constructor arguments are positional, in the table's column order; a new
                        // column has to be added to the INSERT text, bindQuestion, both readers
                        // and this call at the same position.
                        _item = new Question(_tmpId,_tmpParentId,_tmpTitle,_tmpDesc,_tmpDesc2,_tmpBgColor,_tmpText,_tmpEntity,_tmpPic,_tmpVideo,_tmpAudio,_tmpType,_tmpAuthors,_tmpAttachment,_tmpTags,_tmpBanners,_tmpRate,_tmpIntro,_tmpStream,_tmpILiked,_tmpDownloadCount,_tmpPaintCount,_tmpCommentCount,_tmpCommentingState,_tmpCommentingExpire,_tmpHasPainting,_tmpHasVoiceRecording,_tmpPricing,_tmpQuestion,_tmpQuestionPic,_tmpQuestionAudio,_tmpQuestionVideo,_tmpChoices,_tmpAnswer,_tmpPriority,_tmpNextId,_tmpPrevId,_tmpTotalCount,_tmpOffset,_tmpUnfavourable,_tmpCreatedAt,_tmpUserAnswer);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every path, including when a converter throws. The
                    // pooled query goes back to the pool only for one-shot reads, because a
                    // LiveData caller runs it again on each change.
                    _cursor.close();
                    if (release) query.release();
                }
            }
        };
    }

    /**
     * Returns LiveData holding the question with this id, or null while no such row exists,
     * refreshed after each change to the table.
     */
    @Override
    public LiveData<Question> observeQuestions(final long id) {
        final String _sql = "SELECT * FROM question WHERE id = ?";
        // Bound once here and reused by every rerun of the LiveData below.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        query.bindLong(_argIndex, id);
        // Emits the current row and then a fresh read after each write to the question table while
        // observed; after the row is deleted the next emission is null, and after it is inserted
        // again a Question reappears.
        return database.getInvalidationTracker().createLiveData(new String[]{"question"}, false, new Callable<Question>() {
            @Override
            public Question call() {
                // No cancellation signal: once started, the read runs to completion, unlike the
                // one in getQuestions.
                final Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    // Same column lookup as in questionsOf, repeated because this reader builds a
                    // single object rather than a list.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfDesc2 = CursorUtil.getColumnIndexOrThrow(_cursor, "desc2");
                    final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfEntity = CursorUtil.getColumnIndexOrThrow(_cursor, "entity");
                    final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
                    final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
                    final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
                    final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfBanners = CursorUtil.getColumnIndexOrThrow(_cursor, "banners");
                    final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
                    final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
                    final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
                    final int _cursorIndexOfILiked = CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
                    final int _cursorIndexOfDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadCount");
                    final int _cursorIndexOfPaintCount = CursorUtil.getColumnIndexOrThrow(_cursor, "paintCount");
                    final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
                    final int _cursorIndexOfCommentingState = CursorUtil.getColumnIndexOrThrow(_cursor, "commentingState");
                    final int _cursorIndexOfCommentingExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "commentingExpire");
                    final int _cursorIndexOfHasPainting = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPainting");
                    final int _cursorIndexOfHasVoiceRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVoiceRecording");
                    final int _cursorIndexOfPricing = CursorUtil.getColumnIndexOrThrow(_cursor, "pricing");
                    final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
                    final int _cursorIndexOfQuestionPic = CursorUtil.getColumnIndexOrThrow(_cursor, "questionPic");
                    final int _cursorIndexOfQuestionAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "questionAudio");
                    final int _cursorIndexOfQuestionVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "questionVideo");
                    final int _cursorIndexOfChoices = CursorUtil.getColumnIndexOrThrow(_cursor, "choices");
                    final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfNextId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextId");
                    final int _cursorIndexOfPrevId = CursorUtil.getColumnIndexOrThrow(_cursor, "prevId");
                    final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
                    final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
                    final int _cursorIndexOfUnfavourable = CursorUtil.getColumnIndexOrThrow(_cursor, "unfavourable");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUserAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "userAnswer");
                    final Question _result;
                    // Only the first row is used; when no row has this id the result is null, and
                    // further rows, if any, are skipped.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpParentId;
                        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpDesc;
                        if (_cursor.isNull(_cursorIndexOfDesc)) {
                            _tmpDesc = null;
                        } else {
                            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        }
                        final String _tmpDesc2;
                        if (_cursor.isNull(_cursorIndexOfDesc2)) {
                            _tmpDesc2 = null;
                        } else {
                            _tmpDesc2 = _cursor.getString(_cursorIndexOfDesc2);
                        }
                        final String _tmpBgColor;
                        if (_cursor.isNull(_cursorIndexOfBgColor)) {
                            _tmpBgColor = null;
                        } else {
                            _tmpBgColor = _cursor.getString(_cursorIndexOfBgColor);
                        }
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final int _tmpEntity;
                        _tmpEntity = _cursor.getInt(_cursorIndexOfEntity);
                        final String _tmpPic;
                        if (_cursor.isNull(_cursorIndexOfPic)) {
                            _tmpPic = null;
                        } else {
                            _tmpPic = _cursor.getString(_cursorIndexOfPic);
                        }
                        final String _tmpVideo;
                        if (_cursor.isNull(_cursorIndexOfVideo)) {
                            _tmpVideo = null;
                        } else {
                            _tmpVideo = _cursor.getString(_cursorIndexOfVideo);
                        }
                        final String _tmpAudio;
                        if (_cursor.isNull(_cursorIndexOfAudio)) {
                            _tmpAudio = null;
                        } else {
                            _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                        }
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final List _tmpAuthors;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAuthors)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAuthors);
                        }
                        _tmpAuthors = EntityJsonMapper.INSTANCE.fromJsonAuthorList(_tmp);
                        final Attachment _tmpAttachment;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfAttachment)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfAttachment);
                        }
                        _tmpAttachment = EntityJsonMapper.INSTANCE.fromJsonAttachment(_tmp_1);
                        final List _tmpTags;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfTags);
                        }
                        _tmpTags = EntityJsonMapper.INSTANCE.fromJsonTagList(_tmp_2);
                        final List _tmpBanners;
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfBanners)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfBanners);
                        }
                        _tmpBanners = EntityJsonMapper.INSTANCE.fromJsonBannerList(_tmp_3);
                        final Rate _tmpRate;
                        final String _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfRate)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfRate);
                        }
                        _tmpRate = EntityJsonMapper.INSTANCE.fromJsonRate(_tmp_4);
                        final List _tmpIntro;
                        final String _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfIntro)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfIntro);
                        }
                        _tmpIntro = EntityJsonMapper.INSTANCE.fromJsonIntroList(_tmp_5);
                        final Stream _tmpStream;
                        final String _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfStream)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getString(_cursorIndexOfStream);
                        }
                        _tmpStream = EntityJsonMapper.INSTANCE.fromJsonStream(_tmp_6);
                        final Integer _tmpILiked;
                        if (_cursor.isNull(_cursorIndexOfILiked)) {
                            _tmpILiked = null;
                        } else {
                            _tmpILiked = _cursor.getInt(_cursorIndexOfILiked);
                        }
                        final Integer _tmpDownloadCount;
                        if (_cursor.isNull(_cursorIndexOfDownloadCount)) {
                            _tmpDownloadCount = null;
                        } else {
                            _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        }
                        final Integer _tmpPaintCount;
                        if (_cursor.isNull(_cursorIndexOfPaintCount)) {
                            _tmpPaintCount = null;
                        } else {
                            _tmpPaintCount = _cursor.getInt(_cursorIndexOfPaintCount);
                        }
                        final Integer _tmpCommentCount;
                        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
                            _tmpCommentCount = null;
                        } else {
                            _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                        }
                        final int _tmpCommentingState;
                        _tmpCommentingState = _cursor.getInt(_cursorIndexOfCommentingState);
                        final Long _tmpCommentingExpire;
                        if (_cursor.isNull(_cursorIndexOfCommentingExpire)) {
                            _tmpCommentingExpire = null;
                        } else {
                            _tmpCommentingExpire = _cursor.getLong(_cursorIndexOfCommentingExpire);
                        }
                        final Integer _tmpHasPainting;
                        if (_cursor.isNull(_cursorIndexOfHasPainting)) {
                            _tmpHasPainting = null;
                        } else {
                            _tmpHasPainting = _cursor.getInt(_cursorIndexOfHasPainting);
                        }
                        final Integer _tmpHasVoiceRecording;
                        if (_cursor.isNull(_cursorIndexOfHasVoiceRecording)) {
                            _tmpHasVoiceRecording = null;
                        } else {
                            _tmpHasVoiceRecording = _cursor.getInt(_cursorIndexOfHasVoiceRecording);
                        }
                        final Pricing _tmpPricing;
                        final String _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfPricing)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getString(_cursorIndexOfPricing);
                        }
                        _tmpPricing = EntityJsonMapper.INSTANCE.fromJsonPricing(_tmp_7);
                        final String _tmpQuestion;
                        if (_cursor.isNull(_cursorIndexOfQuestion)) {
                            _tmpQuestion = null;
                        } else {
                            _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
                        }
                        final String _tmpQuestionPic;
                        if (_cursor.isNull(_cursorIndexOfQuestionPic)) {
                            _tmpQuestionPic = null;
                        } else {
                            _tmpQuestionPic = _cursor.getString(_cursorIndexOfQuestionPic);
                        }
                        final String _tmpQuestionAudio;
                        if (_cursor.isNull(_cursorIndexOfQuestionAudio)) {
                            _tmpQuestionAudio = null;
                        } else {
                            _tmpQuestionAudio = _cursor.getString(_cursorIndexOfQuestionAudio);
                        }
                        final String _tmpQuestionVideo;
                        if (_cursor.isNull(_cursorIndexOfQuestionVideo)) {
                            _tmpQuestionVideo = null;
                        } else {
                            _tmpQuestionVideo = _cursor.getString(_cursorIndexOfQuestionVideo);
                        }
                        final List _tmpChoices;
                        final String _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfChoices)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getString(_cursorIndexOfChoices);
                        }
                        _tmpChoices = EntityJsonMapper.INSTANCE.fromJsonQuestionChoiceList(_tmp_8);
                        final Question.Answer _tmpAnswer;
                        final String _tmp_9;
                        if (_cursor.isNull(_cursorIndexOfAnswer)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getString(_cursorIndexOfAnswer);
                        }
                        _tmpAnswer = EntityJsonMapper.INSTANCE.fromJsonQuestionAnswer(_tmp_9);
                        final int _tmpPriority;
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final Long _tmpNextId;
                        if (_cursor.isNull(_cursorIndexOfNextId)) {
                            _tmpNextId = null;
                        } else {
                            _tmpNextId = _cursor.getLong(_cursorIndexOfNextId);
                        }
                        final Long _tmpPrevId;
                        if (_cursor.isNull(_cursorIndexOfPrevId)) {
                            _tmpPrevId = null;
                        } else {
                            _tmpPrevId = _cursor.getLong(_cursorIndexOfPrevId);
                        }
                        final int _tmpTotalCount;
                        _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
                        final int _tmpOffset;
                        _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
                        final int _tmpUnfavourable;
                        _tmpUnfavourable = _cursor.getInt(_cursorIndexOfUnfavourable);
                        final long _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        final String _tmpUserAnswer;
                        if (_cursor.isNull(_cursorIndexOfUserAnswer)) {
                            _tmpUserAnswer = null;
                        } else {
                            _tmpUserAnswer = _cursor.getString(_cursorIndexOfUserAnswer);
                        }
                        // Built exactly as in questionsOf; the two readers have to change in step
                        // with each other and with bindQuestion.
                        _result = new Question(_tmpId,_tmpParentId,_tmpTitle,_tmpDesc,_tmpDesc2,_tmpBgColor,_tmpText,_tmpEntity,_tmpPic,_tmpVideo,_tmpAudio,_tmpType,_tmpAuthors,_tmpAttachment,_tmpTags,_tmpBanners,_tmpRate,_tmpIntro,_tmpStream,_tmpILiked,_tmpDownloadCount,_tmpPaintCount,_tmpCommentCount,_tmpCommentingState,_tmpCommentingExpire,_tmpHasPainting,_tmpHasVoiceRecording,_tmpPricing,_tmpQuestion,_tmpQuestionPic,_tmpQuestionAudio,_tmpQuestionVideo,_tmpChoices,_tmpAnswer,_tmpPriority,_tmpNextId,_tmpPrevId,_tmpTotalCount,_tmpOffset,_tmpUnfavourable,_tmpCreatedAt,_tmpUserAnswer);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closes only the cursor and keeps the query bound, since the LiveData will
                    // run it again on the next change.
                    _cursor.close();
                }
            }

            // The query stays bound for the LiveData's lifetime and is released only here.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Fills the adapter's INSERT statement for one Question, position by position in the column
     * order of createQuery. A nullable value is tested before binding and a null goes in with
     * bindNull, so the readers' isNull tests turn it back into null. For example, a Question with
     * title null and iLiked 1 binds NULL at position 3 and 1 at position 20, and reading that row
     * back yields title null and iLiked 1.
     */
    private void bindQuestion(final SupportSQLiteStatement statement, final Question value) {
        // id and parentId are primitives on Question and are bound with no null check.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getParentId());
        // Each getter is called twice, once for the test and once for the value, so both calls
        // must return the same thing for the null check to hold.
        if (value.getTitle() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.getTitle());
        }
        if (value.getDesc() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.getDesc());
        }
        if (value.getDesc2() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.getDesc2());
        }
        if (value.getBgColor() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, value.getBgColor());
        }
        if (value.getText() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.getText());
        }
        // entity and type are ints on Question, widened to long for binding and read back with
        // getInt.
        statement.bindLong(8, value.getEntity());
        if (value.getPic() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, value.getPic());
        }
        if (value.getVideo() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, value.getVideo());
        }
        if (value.getAudio() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, value.getAudio());
        }
        statement.bindLong(12, value.getType());
        final String _tmp;
        // Nested objects are stored as JSON text. When EntityJsonMapper returns null for a value,
        // NULL is bound, and the readers pass that null back into the matching fromJson method.
        _tmp = EntityJsonMapper.INSTANCE.toJsonAuthorList(value.getAuthors());
        if (_tmp == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = EntityJsonMapper.INSTANCE.toJsonAttachment(value.getAttachment());
        if (_tmp_1 == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = EntityJsonMapper.INSTANCE.toJsonTagList(value.getTags());
        if (_tmp_2 == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = EntityJsonMapper.INSTANCE.toJsonBannerList(value.getBanners());
        if (_tmp_3 == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = EntityJsonMapper.INSTANCE.toJsonRate(value.getRate());
        if (_tmp_4 == null) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = EntityJsonMapper.INSTANCE.toJsonIntroList(value.getIntro());
        if (_tmp_5 == null) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = EntityJsonMapper.INSTANCE.toJsonStream(value.getStream());
        if (_tmp_6 == null) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, _tmp_6);
        }
        // Boxed Integer values are unboxed only after the null check; unboxing a null count
        // without it would throw a NullPointerException.
        if (value.getILiked() == null) {
            statement.bindNull(20);
        } else {
            statement.bindLong(20, value.getILiked());
        }
        if (value.getDownloadCount() == null) {
            statement.bindNull(21);
        } else {
            statement.bindLong(21, value.getDownloadCount());
        }
        if (value.getPaintCount() == null) {
            statement.bindNull(22);
        } else {
            statement.bindLong(22, value.getPaintCount());
        }
        if (value.getCommentCount() == null) {
            statement.bindNull(23);
        } else {
            statement.bindLong(23, value.getCommentCount());
        }
        // commentingState is a primitive and is always bound as a number.
        statement.bindLong(24, value.getCommentingState());
        if (value.getCommentingExpire() == null) {
            statement.bindNull(25);
        } else {
            statement.bindLong(25, value.getCommentingExpire());
        }
        if (value.getHasPainting() == null) {
            statement.bindNull(26);
        } else {
            statement.bindLong(26, value.getHasPainting());
        }
        if (value.getHasVoiceRecording() == null) {
            statement.bindNull(27);
        } else {
            statement.bindLong(27, value.getHasVoiceRecording());
        }
        final String _tmp_7;
        _tmp_7 = EntityJsonMapper.INSTANCE.toJsonPricing(value.getPricing());
        if (_tmp_7 == null) {
            statement.bindNull(28);
        } else {
            statement.bindString(28, _tmp_7);
        }
        if (value.getQuestion() == null) {
            statement.bindNull(29);
        } else {
            statement.bindString(29, value.getQuestion());
        }
        if (value.getQuestionPic() == null) {
            statement.bindNull(30);
        } else {
            statement.bindString(30, value.getQuestionPic());
        }
        if (value.getQuestionAudio() == null) {
            statement.bindNull(31);
        } else {
            statement.bindString(31, value.getQuestionAudio());
        }
        if (value.getQuestionVideo() == null) {
            statement.bindNull(32);
        } else {
            statement.bindString(32, value.getQuestionVideo());
        }
        final String _tmp_8;
        _tmp_8 = EntityJsonMapper.INSTANCE.toJsonQuestionChoiceList(value.getChoices());
        if (_tmp_8 == null) {
            statement.bindNull(33);
        } else {
            statement.bindString(33, _tmp_8);
        }
        final String _tmp_9;
        // answer is stored as JSON at position 34, whereas userAnswer at position 42 is bound as
        // plain text.
        _tmp_9 = EntityJsonMapper.INSTANCE.toJsonQuestionAnswer(value.getAnswer());
        if (_tmp_9 == null) {
            statement.bindNull(34);
        } else {
            statement.bindString(34, _tmp_9);
        }
        // priority, totalCount, offset, unfavourable and createdAt are primitives bound without
        // null checks at positions 35 and 38 to 41.
        statement.bindLong(35, value.getPriority());
        if (value.getNextId() == null) {
            statement.bindNull(36);
        } else {
            statement.bindLong(36, value.getNextId());
        }
        if (value.getPrevId() == null) {
            statement.bindNull(37);
        } else {
            statement.bindLong(37, value.getPrevId());
        }
        statement.bindLong(38, value.getTotalCount());
        statement.bindLong(39, value.getOffset());
        statement.bindLong(40, value.getUnfavourable());
        statement.bindLong(41, value.getCreatedAt());
        // userAnswer fills the last placeholder; with it all 42 positions the VALUES list expects
        // are bound.
        if (value.getUserAnswer() == null) {
            statement.bindNull(42);
        } else {
            statement.bindString(42, value.getUserAnswer());
        }
    }

    /**
     * Empty because converters are reached directly through EntityJsonMapper.INSTANCE and are not
     * supplied to the database.
     */
    public static List<Class<?>> getRequiredConverters() {
        // The returned list is immutable, so a caller that tries to add to it gets an
        // UnsupportedOperationException.
        return Collections.emptyList();
    }
}
