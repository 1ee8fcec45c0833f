/*
 * Stores and reads campaign rows in the local SQLite table `campaign` through Room, turning each
 * Campaign into 21 bound columns and turning cursor rows back into Campaign objects. Writes
 * (single insert, batch insert, delete by id) run as suspend calls inside an explicit transaction.
 * Reads come as a one-shot suspend query, a paged source, or a LiveData that re-queries whenever
 * the table changes. List, intro, media and config fields are stored as JSON text written and
 * parsed by EntityJsonMapper, so the bind order in the insert adapter and the column names read
 * from cursors must stay in step with the table schema.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norletor.mahak.model.Campaign;
import com.norletor.mahak.model.MediaOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.converter.EntityJsonMapper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every field is built once in the constructor and then shared by all calls on this instance, so
 * one instance should be tied to one RoomDatabase for its whole life.
 */
public final class CampaignDaoImpl implements CampaignDao {
  /**
   * The single database that every query, statement and transaction in this class runs against.
   */
  private final RoomDatabase db;

  /**
   * Turns a Campaign into one INSERT OR REPLACE row; used by both insertCampaign and insertAll.
   */
  private final EntityInsertionAdapter<Campaign> insertionAdapter;

  /**
   * Reusable compiled DELETE keyed on userId, built here alongside the other statements and handed
   * out through acquire and release.
   */
  private final SharedSQLiteStatement deleteByUserIdStatement;

  /**
   * Reusable compiled DELETE keyed on id; deleteCampaign acquires it, binds the id and releases it
   * after each call.
   */
  private final SharedSQLiteStatement deleteByIdStatement;

  /**
   * Only builds the adapter and statement wrappers here; each SQL string is compiled later, when
   * the statement is first needed.
   */
  public CampaignDaoImpl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<Campaign>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a row that clashes with an existing row on a unique key replaces the
        // old row instead of failing the insert. The 21 placeholders are filled by position in
        // bind, so the column list and the bind indexes below must be changed together.
        return "INSERT OR REPLACE INTO `campaign` (`id`,`userId`,`title`,`desc`,`markdown`,`pic`,`elementId`,`intro`,`extraPic`,`winnerPic`,`type`,`workType`,`sources`,`commentingState`,`commentCount`,`createdAt`,`startsAt`,`expiresAt`,`resultDate`,`workRequirement`,`config`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final Campaign entity) {
        // id and userId are bound directly with no null check, into slots 1 and 2.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserId());
        // A null title is written as SQL NULL rather than an empty string; the cursor readers
        // check isNull and give null back, so the round trip keeps the two cases apart. The same
        // pattern covers desc, markdown, pic and winnerPic.
        if (entity.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getTitle());
        }
        if (entity.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getDesc());
        }
        if (entity.getMarkdown() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getMarkdown());
        }
        if (entity.getPic() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getPic());
        }
        // elementId is optional: a null becomes SQL NULL, and any other value is stored as an
        // integer, which the readers rebuild into a boxed Long.
        if (entity.getElementId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, entity.getElementId());
        }
        // The intro list is first turned into JSON text. Only if the mapper returns null is SQL
        // NULL stored, and on read a NULL column is passed back to the matching fromJson call as
        // null.
        final String _tmp = EntityJsonMapper.INSTANCE.toJsonCampaignIntroList(entity.getIntro());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        // The extra picture list goes through the same JSON round trip, into slot 9.
        final String _tmp_1 = EntityJsonMapper.INSTANCE.toJsonPlainList(entity.getExtraPic());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (entity.getWinnerPic() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getWinnerPic());
        }
        // type and workType are written as longs but read back with getInt, so only values inside
        // int range come back unchanged.
        stmt.bindLong(11, entity.getType());
        stmt.bindLong(12, entity.getWorkType());
        // sources is stored as JSON text in slot 13 and parsed again by fromJsonContentList on
        // read.
        final String _tmp_2 = EntityJsonMapper.INSTANCE.toJsonContentList(entity.getSources());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        // commentingState and commentCount are likewise written as longs and read back with
        // getInt.
        stmt.bindLong(14, entity.getCommentingState());
        stmt.bindLong(15, entity.getCommentCount());
        // The four time fields are written and read as longs. createdAt is also the sort key for
        // the list queries; for example, rows with createdAt 300, 100 and 200 come back in the
        // order 300, 200, 100.
        stmt.bindLong(16, entity.getCreatedAt());
        stmt.bindLong(17, entity.getStartsAt());
        stmt.bindLong(18, entity.getExpiresAt());
        stmt.bindLong(19, entity.getResultDate());
        // workRequirement and config are the last two slots, 20 and 21, each holding JSON text or
        // NULL.
        final String _tmp_3 = EntityJsonMapper.INSTANCE.toJsonMediaOptions(entity.getWorkRequirement());
        if (_tmp_3 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_3);
        }
        final String _tmp_4 = EntityJsonMapper.INSTANCE.toJsonCampaignConfig(entity.getConfig());
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_4);
        }
      }
    };
    // The query text is given lazily; the wrapper compiles it once and hands the same compiled
    // statement to later callers while it is not in use.
    this.deleteByUserIdStatement = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM campaign WHERE userId = ?";
        return _query;
      }
    };
    // Same reuse scheme as the statement above, with a single id placeholder.
    this.deleteByIdStatement = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM campaign WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the shared, unmodifiable empty list from Collections, so trying to add to the result
   * throws UnsupportedOperationException.
   */
  @NonNull
  public static List emptyList() {
    return Collections.emptyList();
  }

  /**
   * The whole batch goes in one transaction: if any row fails, none of the batch is kept. An empty
   * list commits a transaction that writes nothing.
   */
  @Override
  public Object insertAll(final List campaign,
      final Continuation $completion) {
    // Passing true runs the callable as a write inside a database transaction, and the suspend
    // call resumes once it has finished.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        db.beginTransaction();
        try {
          // The adapter binds and runs its insert statement once for each element of the list, in
          // list order.
          insertionAdapter.insert(campaign);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Removes the row with this id. Nothing happens if no row matches, and the number of deleted
   * rows is not reported to the caller.
   */
  @Override
  public Object deleteCampaign(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // Acquires the shared compiled DELETE; it must be released in the outer finally so the
        // next caller can reuse it.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        int _argIndex = 1;
        // The id is bound before the transaction opens, and the statement's only placeholder is
        // index 1.
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            // executeUpdateDelete returns how many rows were removed, 0 or more; that count is
            // discarded here.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          // The release sits in the outer finally so the statement goes back for reuse even when
          // the delete or the commit throws.
          deleteByIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns a pager over the user's campaigns, newest createdAt first, that reloads when the
   * campaign table is written.
   */
  @Override
  public PagingSource getCampaignsSource(final long userId) {
    final String _sql = "SELECT * FROM campaign WHERE userId = ? ORDER BY createdAt DESC";
    // Takes a query object from Room's pool with room for one argument; the paging source built
    // below takes over the query object from here on.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The source runs this query with LIMIT and OFFSET added for each page and marks itself
    // invalid when the `campaign` table changes. For example, with a page size of 20 the first
    // load reads offset 0 (rows 1 to 20) and the next reads offset 20.
    return new LimitOffsetPagingSource<Campaign>(_statement, db, "campaign") {
      @Override
      @NonNull
      protected List<Campaign> convertRows(@NonNull final Cursor cursor) {
        // Each page cursor is turned into objects by the same row mapper that getCampaignsByUser
        // uses.
        return campaignRows(cursor);
      }
    };
  }

  /** Builds one Campaign per row of a `SELECT * FROM campaign` cursor (the paging source and getCampaignsByUser). */
  private static List<Campaign> campaignRows(@NonNull final Cursor cursor) {
        // Column positions are looked up once per cursor by name, and the lookup throws if a name
        // is missing, so any rename in the table must be mirrored in these strings.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(cursor, "desc");
        final int _cursorIndexOfMarkdown = CursorUtil.getColumnIndexOrThrow(cursor, "markdown");
        final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(cursor, "pic");
        final int _cursorIndexOfElementId = CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
        final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(cursor, "intro");
        final int _cursorIndexOfExtraPic = CursorUtil.getColumnIndexOrThrow(cursor, "extraPic");
        final int _cursorIndexOfWinnerPic = CursorUtil.getColumnIndexOrThrow(cursor, "winnerPic");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfWorkType = CursorUtil.getColumnIndexOrThrow(cursor, "workType");
        final int _cursorIndexOfSources = CursorUtil.getColumnIndexOrThrow(cursor, "sources");
        final int _cursorIndexOfCommentingState = CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
        final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
        final int _cursorIndexOfStartsAt = CursorUtil.getColumnIndexOrThrow(cursor, "startsAt");
        final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(cursor, "expiresAt");
        final int _cursorIndexOfResultDate = CursorUtil.getColumnIndexOrThrow(cursor, "resultDate");
        final int _cursorIndexOfWorkRequirement = CursorUtil.getColumnIndexOrThrow(cursor, "workRequirement");
        final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(cursor, "config");
        // The list is sized from the cursor's row count, which for a paged load is just the rows
        // of that page.
        final List<Campaign> _result = new ArrayList<Campaign>(cursor.getCount());
        // Reads forward from the cursor's current position; a freshly queried cursor sits before
        // its first row, so every row is read, and an empty cursor yields an empty list.
        while (cursor.moveToNext()) {
          final long _tmpId;
          _tmpId = cursor.getLong(_cursorIndexOfId);
          final long _tmpUserId;
          _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
          final String _tmpTitle;
          // Each nullable text column is checked with isNull before getString, so a stored NULL
          // becomes null and not some other value.
          if (cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpDesc;
          if (cursor.isNull(_cursorIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = cursor.getString(_cursorIndexOfDesc);
          }
          final String _tmpMarkdown;
          if (cursor.isNull(_cursorIndexOfMarkdown)) {
            _tmpMarkdown = null;
          } else {
            _tmpMarkdown = cursor.getString(_cursorIndexOfMarkdown);
          }
          final String _tmpPic;
          if (cursor.isNull(_cursorIndexOfPic)) {
            _tmpPic = null;
          } else {
            _tmpPic = cursor.getString(_cursorIndexOfPic);
          }
          // A boxed Long keeps a stored NULL separate from a stored 0.
          final Long _tmpElementId;
          if (cursor.isNull(_cursorIndexOfElementId)) {
            _tmpElementId = null;
          } else {
            _tmpElementId = cursor.getLong(_cursorIndexOfElementId);
          }
          final List<Campaign.Intro> _tmpIntro;
          final String _tmp;
          if (cursor.isNull(_cursorIndexOfIntro)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOfIntro);
          }
          // The raw JSON text, or null, is handed to the mapper, and its result goes straight into
          // the Campaign.
          _tmpIntro = EntityJsonMapper.INSTANCE.fromJsonCampaignIntroList(_tmp);
          final List<String> _tmpExtraPic;
          final String _tmp_1;
          if (cursor.isNull(_cursorIndexOfExtraPic)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = cursor.getString(_cursorIndexOfExtraPic);
          }
          _tmpExtraPic = EntityJsonMapper.INSTANCE.fromJsonPlainList(_tmp_1);
          final String _tmpWinnerPic;
          if (cursor.isNull(_cursorIndexOfWinnerPic)) {
            _tmpWinnerPic = null;
          } else {
            _tmpWinnerPic = cursor.getString(_cursorIndexOfWinnerPic);
          }
          final int _tmpType;
          // Numeric columns are read with no null check, as int or long to match the types the
          // constructor takes.
          _tmpType = cursor.getInt(_cursorIndexOfType);
          final int _tmpWorkType;
          _tmpWorkType = cursor.getInt(_cursorIndexOfWorkType);
          final List _tmpSources;
          final String _tmp_2;
          if (cursor.isNull(_cursorIndexOfSources)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = cursor.getString(_cursorIndexOfSources);
          }
          _tmpSources = EntityJsonMapper.INSTANCE.fromJsonContentList(_tmp_2);
          final int _tmpCommentingState;
          _tmpCommentingState = cursor.getInt(_cursorIndexOfCommentingState);
          final int _tmpCommentCount;
          _tmpCommentCount = cursor.getInt(_cursorIndexOfCommentCount);
          final long _tmpCreatedAt;
          _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
          final long _tmpStartsAt;
          _tmpStartsAt = cursor.getLong(_cursorIndexOfStartsAt);
          final long _tmpExpiresAt;
          _tmpExpiresAt = cursor.getLong(_cursorIndexOfExpiresAt);
          final long _tmpResultDate;
          _tmpResultDate = cursor.getLong(_cursorIndexOfResultDate);
          final MediaOptions _tmpWorkRequirement;
          final String _tmp_3;
          if (cursor.isNull(_cursorIndexOfWorkRequirement)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = cursor.getString(_cursorIndexOfWorkRequirement);
          }
          _tmpWorkRequirement = EntityJsonMapper.INSTANCE.fromJsonMediaOptions(_tmp_3);
          final Campaign.Config _tmpConfig;
          final String _tmp_4;
          if (cursor.isNull(_cursorIndexOfConfig)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = cursor.getString(_cursorIndexOfConfig);
          }
          _tmpConfig = EntityJsonMapper.INSTANCE.fromJsonCampaignConfig(_tmp_4);
          // The last constructor argument is not read from any column: every row gets the same int
          // taken from Action.CAMPAIGN.getId().
          _result.add(new Campaign(_tmpId,_tmpUserId,_tmpTitle,_tmpDesc,_tmpMarkdown,_tmpPic,_tmpElementId,_tmpIntro,_tmpExtraPic,_tmpWinnerPic,_tmpType,_tmpWorkType,_tmpSources,_tmpCommentingState,_tmpCommentCount,_tmpCreatedAt,_tmpStartsAt,_tmpExpiresAt,_tmpResultDate,_tmpWorkRequirement,_tmpConfig, (int) com.norletor.mahak.model.Action.CAMPAIGN.getId()));
        }
        // The caller gets one Campaign for each row read, in cursor order.
        return _result;
  }

  /**
   * Writes or replaces one campaign in its own transaction; an exception from the insert rolls it
   * back.
   */
  @Override
  public Object insertCampaign(final Campaign campaign,
      final Continuation $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        db.beginTransaction();
        try {
          insertionAdapter.insert(campaign);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  /** Every campaign stored for the user, newest first; an empty list when there is none. */
  @Override
  public Object getCampaignsByUser(final long userId, final Continuation $completion) {
    // Same query as the paged source, but it loads every matching row in one go.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM campaign WHERE userId = ? ORDER BY createdAt DESC", 1);
    _statement.bindLong(1, userId);
    // The signal ties the query to the coroutine, so cancelling the caller can cancel a query that
    // is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means this read runs outside a transaction, on Room's query executor.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<Campaign>>() {
      @Override
      @NonNull
      public List<Campaign> call() {
        // The cursor is read only inside this callable and closed before it returns, so nothing
        // keeps a live cursor.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Shares the row mapper with the paged source, so both always build Campaign objects the
          // same way.
          return campaignRows(_cursor);
        } finally {
          // The cursor is closed and the query object returned to the pool in finally, on success
          // and on failure alike; this query object cannot be run again after that.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Finds the campaign only when both userId and id match; the suspend result is null when no row
   * matches.
   */
  @Override
  public Object getCampaignByUser(final long userId, final long id,
      final Continuation $completion) {
    final String _sql = "SELECT * FROM campaign WHERE userId = ? AND id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Campaign>() {
      @Override
      @Nullable
      public Campaign call() {
        // The query is run once and its cursor is read inside this callable only.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are found by name here in the same way as in the shared row mapper,
          // so schema changes must be mirrored here as well.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfMarkdown = CursorUtil.getColumnIndexOrThrow(_cursor, "markdown");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
          final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
          final int _cursorIndexOfExtraPic = CursorUtil.getColumnIndexOrThrow(_cursor, "extraPic");
          final int _cursorIndexOfWinnerPic = CursorUtil.getColumnIndexOrThrow(_cursor, "winnerPic");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "workType");
          final int _cursorIndexOfSources = CursorUtil.getColumnIndexOrThrow(_cursor, "sources");
          final int _cursorIndexOfCommentingState = CursorUtil.getColumnIndexOrThrow(_cursor, "commentingState");
          final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfStartsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startsAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfResultDate = CursorUtil.getColumnIndexOrThrow(_cursor, "resultDate");
          final int _cursorIndexOfWorkRequirement = CursorUtil.getColumnIndexOrThrow(_cursor, "workRequirement");
          final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
          final Campaign _result;
          // Only the first row is mapped. Any further matching rows are ignored, and an empty
          // cursor gives null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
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
            final String _tmpMarkdown;
            if (_cursor.isNull(_cursorIndexOfMarkdown)) {
              _tmpMarkdown = null;
            } else {
              _tmpMarkdown = _cursor.getString(_cursorIndexOfMarkdown);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final Long _tmpElementId;
            if (_cursor.isNull(_cursorIndexOfElementId)) {
              _tmpElementId = null;
            } else {
              _tmpElementId = _cursor.getLong(_cursorIndexOfElementId);
            }
            final List<Campaign.Intro> _tmpIntro;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfIntro)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfIntro);
            }
            _tmpIntro = EntityJsonMapper.INSTANCE.fromJsonCampaignIntroList(_tmp);
            final List<String> _tmpExtraPic;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfExtraPic)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfExtraPic);
            }
            _tmpExtraPic = EntityJsonMapper.INSTANCE.fromJsonPlainList(_tmp_1);
            final String _tmpWinnerPic;
            if (_cursor.isNull(_cursorIndexOfWinnerPic)) {
              _tmpWinnerPic = null;
            } else {
              _tmpWinnerPic = _cursor.getString(_cursorIndexOfWinnerPic);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpWorkType;
            _tmpWorkType = _cursor.getInt(_cursorIndexOfWorkType);
            final List _tmpSources;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSources)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSources);
            }
            _tmpSources = EntityJsonMapper.INSTANCE.fromJsonContentList(_tmp_2);
            final int _tmpCommentingState;
            _tmpCommentingState = _cursor.getInt(_cursorIndexOfCommentingState);
            final int _tmpCommentCount;
            _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpStartsAt;
            _tmpStartsAt = _cursor.getLong(_cursorIndexOfStartsAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final long _tmpResultDate;
            _tmpResultDate = _cursor.getLong(_cursorIndexOfResultDate);
            final MediaOptions _tmpWorkRequirement;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWorkRequirement)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfWorkRequirement);
            }
            _tmpWorkRequirement = EntityJsonMapper.INSTANCE.fromJsonMediaOptions(_tmp_3);
            final Campaign.Config _tmpConfig;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfConfig)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfConfig);
            }
            _tmpConfig = EntityJsonMapper.INSTANCE.fromJsonCampaignConfig(_tmp_4);
            // The object is built with the same argument order and the same fixed last value as in
            // the shared row mapper.
            _result = new Campaign(_tmpId,_tmpUserId,_tmpTitle,_tmpDesc,_tmpMarkdown,_tmpPic,_tmpElementId,_tmpIntro,_tmpExtraPic,_tmpWinnerPic,_tmpType,_tmpWorkType,_tmpSources,_tmpCommentingState,_tmpCommentCount,_tmpCreatedAt,_tmpStartsAt,_tmpExpiresAt,_tmpResultDate,_tmpWorkRequirement,_tmpConfig, (int) com.norletor.mahak.model.Action.CAMPAIGN.getId());
          } else {
            // No matching row: the suspend call completes with null, not with an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The query object goes back to the pool once this single read has finished.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Gives a LiveData of the campaign matching both ids; it holds null while no such row exists and
   * updates after writes to the table.
   */
  @Override
  public LiveData observeCampaignByUser(final long userId, final long id) {
    final String _sql = "SELECT * FROM campaign WHERE userId = ? AND id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    // The callable is run again each time the `campaign` table is marked changed while the
    // LiveData has active observers; false means it runs outside a transaction.
    return db.getInvalidationTracker().createLiveData(new String[] {"campaign"}, false, new Callable<Campaign>() {
      @Override
      @Nullable
      public Campaign call() {
        // Each run opens a new cursor from the same bound query, so the statement must stay valid
        // between runs.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are found again on every run, and the lookup throws if a column name
          // is missing.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfMarkdown = CursorUtil.getColumnIndexOrThrow(_cursor, "markdown");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
          final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
          final int _cursorIndexOfExtraPic = CursorUtil.getColumnIndexOrThrow(_cursor, "extraPic");
          final int _cursorIndexOfWinnerPic = CursorUtil.getColumnIndexOrThrow(_cursor, "winnerPic");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "workType");
          final int _cursorIndexOfSources = CursorUtil.getColumnIndexOrThrow(_cursor, "sources");
          final int _cursorIndexOfCommentingState = CursorUtil.getColumnIndexOrThrow(_cursor, "commentingState");
          final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfStartsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startsAt");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfResultDate = CursorUtil.getColumnIndexOrThrow(_cursor, "resultDate");
          final int _cursorIndexOfWorkRequirement = CursorUtil.getColumnIndexOrThrow(_cursor, "workRequirement");
          final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
          final Campaign _result;
          // Only the first matching row is emitted; when there is none, the LiveData gets null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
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
            final String _tmpMarkdown;
            if (_cursor.isNull(_cursorIndexOfMarkdown)) {
              _tmpMarkdown = null;
            } else {
              _tmpMarkdown = _cursor.getString(_cursorIndexOfMarkdown);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final Long _tmpElementId;
            if (_cursor.isNull(_cursorIndexOfElementId)) {
              _tmpElementId = null;
            } else {
              _tmpElementId = _cursor.getLong(_cursorIndexOfElementId);
            }
            final List<Campaign.Intro> _tmpIntro;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfIntro)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfIntro);
            }
            _tmpIntro = EntityJsonMapper.INSTANCE.fromJsonCampaignIntroList(_tmp);
            final List<String> _tmpExtraPic;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfExtraPic)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfExtraPic);
            }
            _tmpExtraPic = EntityJsonMapper.INSTANCE.fromJsonPlainList(_tmp_1);
            final String _tmpWinnerPic;
            if (_cursor.isNull(_cursorIndexOfWinnerPic)) {
              _tmpWinnerPic = null;
            } else {
              _tmpWinnerPic = _cursor.getString(_cursorIndexOfWinnerPic);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpWorkType;
            _tmpWorkType = _cursor.getInt(_cursorIndexOfWorkType);
            final List _tmpSources;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSources)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSources);
            }
            _tmpSources = EntityJsonMapper.INSTANCE.fromJsonContentList(_tmp_2);
            final int _tmpCommentingState;
            _tmpCommentingState = _cursor.getInt(_cursorIndexOfCommentingState);
            final int _tmpCommentCount;
            _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpStartsAt;
            _tmpStartsAt = _cursor.getLong(_cursorIndexOfStartsAt);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final long _tmpResultDate;
            _tmpResultDate = _cursor.getLong(_cursorIndexOfResultDate);
            final MediaOptions _tmpWorkRequirement;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWorkRequirement)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfWorkRequirement);
            }
            _tmpWorkRequirement = EntityJsonMapper.INSTANCE.fromJsonMediaOptions(_tmp_3);
            final Campaign.Config _tmpConfig;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfConfig)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfConfig);
            }
            _tmpConfig = EntityJsonMapper.INSTANCE.fromJsonCampaignConfig(_tmp_4);
            // The object is built with the same argument order and the same fixed last value as in
            // the shared row mapper.
            _result = new Campaign(_tmpId,_tmpUserId,_tmpTitle,_tmpDesc,_tmpMarkdown,_tmpPic,_tmpElementId,_tmpIntro,_tmpExtraPic,_tmpWinnerPic,_tmpType,_tmpWorkType,_tmpSources,_tmpCommentingState,_tmpCommentCount,_tmpCreatedAt,_tmpStartsAt,_tmpExpiresAt,_tmpResultDate,_tmpWorkRequirement,_tmpConfig, (int) com.norletor.mahak.model.Action.CAMPAIGN.getId());
          } else {
            // The LiveData receives null for this run when no row matches both ids.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query object is kept so that the next invalidation
          // can run it again.
          _cursor.close();
        }
      }

      // The pooled query object is released only when this callable is finalized, because it is
      // reused by every run of the LiveData until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
