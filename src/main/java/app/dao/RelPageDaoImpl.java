/*
 * Stores links in the relpage table, each tying a user and a page to a related id of a given type,
 * and reads the linked rows back from the content, lesson, Student, campaign and slide tables
 * through Room. Three suspend writers go through one insertion adapter and two shared DELETE
 * statements, each wrapped in an explicit transaction. Five readers return PagingSources, and four
 * return a single row or null. The relpage type column picks the joined table: 0 campaign, 1
 * lesson, 2 Student, 3 slide, 4 content. The adapter and both statements are built once in the
 * constructor and reused by every call on this instance.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.Campaign;
import com.norletor.mahak.model.Content;
import com.norletor.mahak.model.Lesson;
import com.norletor.mahak.model.MediaOptions;
import com.norletor.mahak.model.RelPage;
import com.norletor.mahak.model.Slide;
import com.norletor.mahak.model.school.Student;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.paging.PagingSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Silences unchecked warnings for the whole class, including any code added to it later, so the
 * compiler will not flag conversions between raw List or PagingSource values and the generic types
 * used here.
 */
@SuppressWarnings("unchecked")
public final class RelPageDaoImpl implements RelPageDao {
  /**
   * The database that every statement and transaction here runs against. It is also handed to each
   * LimitOffsetPagingSource so that source can watch its tables for changes.
   */
  private final RoomDatabase database;

  /**
   * Used only by insert. Because the SQL is INSERT OR REPLACE, a row that conflicts with an
   * existing one on a unique or primary key constraint replaces that row instead of failing the
   * insert.
   */
  private final EntityInsertionAdapter<RelPage> insertionAdapter;

  /**
   * Four-condition DELETE used only by updateProgress. SharedSQLiteStatement reuses a compiled
   * statement between calls, so each acquire is paired with a release in a finally block, which
   * makes the cached statement available again for the next call.
   */
  private final SharedSQLiteStatement deleteStatement;

  /**
   * Three-condition DELETE used only by updateOrder. Because relId is left out of the WHERE
   * clause, it drops every link stored under one user, page and type, whichever rows those links
   * point at.
   */
  private final SharedSQLiteStatement deleteByTypeStatement;

  /**
   * Only stores the database and builds the statement holders; no SQL runs here. Room calls each
   * createQuery when a statement is first needed, so a typo in the SQL text surfaces on the first
   * write, not at construction.
   */
  public RelPageDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    // Anonymous adapter: createQuery supplies the insert text and bind maps one RelPage onto its
    // four placeholders. Room prepares the statement and calls bind once per entity inserted.
    this.insertionAdapter = new EntityInsertionAdapter<RelPage>(__db) {
      @Override
      protected String createQuery() {
        // The column order here must match the bind indexes below: pageId is 1, relId is 2, type
        // is 3 and userId is 4. For example, a RelPage with pageId 3, relId 10, type 4 and userId
        // 7 is bound as VALUES (3, 10, 4, 7).
        return "INSERT OR REPLACE INTO `RelPage` (`pageId`,`relId`,`type`,`userId`) VALUES (?,?,?,?)";
      }

      // Placeholders are numbered from 1, not 0. Every getter result goes through bindLong, and no
      // column is ever bound as NULL here, so each inserted link always carries all four values.
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final RelPage entity) {
        statement.bindLong(1, entity.getPageId());
        statement.bindLong(2, entity.getRelId());
        statement.bindLong(3, entity.getType());
        statement.bindLong(4, entity.getUserId());
      }
    };
    // The WHERE order (userId, pageId, type, relId) is the order in which updateProgress binds
    // indexes 1 to 4. Reordering the conditions without changing the binds would compare each id
    // against the wrong column, and the delete would silently match other rows or none.
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM relpage WHERE userId = ? AND pageId = ? AND type = ? AND relId = ?";
        return _query;
      }
    };
    // Same conditions as the statement above, minus relId. updateOrder binds userId, pageId and
    // type to indexes 1, 2 and 3 in that order, so those two must be changed together.
    this.deleteByTypeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM relpage WHERE userId = ? AND pageId = ? AND type = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the shared immutable Collections.EMPTY_LIST as a raw List; add or remove on it throws
   * UnsupportedOperationException. It reads no instance state, so it can be called without a DAO
   * instance.
   */
  public static List getEmptyList() {
    return Collections.EMPTY_LIST;
  }

  /**
   * Room runs the callable on its own executor and resumes $completion with Unit when the insert
   * finishes, or with the exception if it fails. The true flag asks Room for a transaction
   * context, and the explicit begin and end calls inside decide whether the row is committed.
   */
  @Override
  public Object insert(final RelPage relPage, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction begins before the insert and ends in finally. If insertionAdapter.insert
        // throws, setTransactionSuccessful is skipped, so endTransaction rolls the insert back
        // before the exception reaches the caller.
        database.beginTransaction();
        try {
          insertionAdapter.insert(relPage);
          database.setTransactionSuccessful();
          // Unit.INSTANCE is the Kotlin no-value result that the Continuation expects from this
          // suspend call.
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Only deletes, never updates. It removes every relpage row for the given user, page and type,
   * whatever relId they hold. For example, with rows (user 7, page 3, type 2, relId 10), (7, 3, 2,
   * 11) and (7, 3, 4, 10), the call with 7, 3, 2 deletes the first two and keeps the type 4 row.
   * When no row matches, the call still completes normally with Unit.
   */
  @Override
  public Object updateOrder(final long userId, final long pageId, final int type,
      final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquiring the statement and binding its values happen before the transaction opens. The
        // outer finally still releases the statement if binding or execution throws, so the shared
        // statement is never left held by a failed call.
        final SupportSQLiteStatement _stmt = deleteByTypeStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pageId);
        _argIndex = 3;
        // type is an int, widened to long by bindLong; SQLite compares it as an integer against
        // the type column.
        _stmt.bindLong(_argIndex, type);
        try {
          // executeUpdateDelete returns the number of deleted rows, but that count is dropped, so
          // the caller cannot tell whether anything was removed.
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Runs after the inner transaction has ended, whether it committed or rolled back,
          // returning the compiled statement for reuse by the next updateOrder call.
          deleteByTypeStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes only the link named by all four values: user, page, type and relId. When no row
   * matches, it deletes nothing. For example, with the rows from the updateOrder example, calling
   * it with 7, 3, 2, 11 deletes (7, 3, 2, 11) alone. If identical links with those four values
   * exist, all of them go.
   */
  @Override
  public Object updateProgress(final long userId, final long pageId, final int type,
      final long relId, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Follows the same acquire, bind, transact and release sequence as updateOrder, but on a
        // different statement holder, so the two deletes never share a compiled statement.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pageId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 4;
        // relId is bound last because it fills the fourth placeholder in deleteStatement's WHERE
        // clause.
        _stmt.bindLong(_argIndex, relId);
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Placed in the outermost finally so the statement is returned even when
          // beginTransaction itself throws.
          deleteStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns pages of Content rows, not a number. It pages the content rows whose id appears as
   * relId in a type 4 link for this user and page. For example, links (7, 3, 4, 10), (7, 3, 4, 11)
   * and (7, 3, 1, 10), queried with user 7 and page 3, yield content 10 and 11; the type 1 link is
   * ignored. If one content row is linked twice, it appears twice.
   */
  @Override
  public PagingSource observeCount(final long userId, final long pageId) {
    // SELECT c.* returns only content columns, so convertRows can look up content column names
    // only. Without an ORDER BY, each LIMIT and OFFSET page follows whatever row order SQLite
    // returns. Adding an ordering here changes which rows each offset page holds.
    final String _sql = "SELECT c.* FROM content AS c INNER JOIN relpage AS r ON r.type = 4 AND c.id = r.relId WHERE r.userId = ? AND r.pageId = ?";
    // Acquired with two argument slots to match the two ? placeholders. Index 1 takes userId and
    // index 2 takes pageId, following their order in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageId);
    // LimitOffsetPagingSource runs the query one page at a time and is invalidated when content or
    // relpage change. Any insert or delete through this DAO therefore makes a collecting pager
    // load a fresh source.
    return new androidx.room.paging.LimitOffsetPagingSource(_statement, database, "content", "relpage") {
      @Override
      protected List<Content> convertRows(final Cursor cursor) {
        final int _cursorIndexOfPlaylist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "playlist");
        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
        final int _cursorIndexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
        final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text");
        final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
        final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
        final int _cursorIndexOfAuthors = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "authors");
        final int _cursorIndexOfAttachments = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
        final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tags");
        final int _cursorIndexOfBanners = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
        final int _cursorIndexOfRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
        final int _cursorIndexOfIntro = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
        final int _cursorIndexOfStream = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
        final int _cursorIndexOfILiked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "iLiked");
        final int _cursorIndexOfDownloadCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
        final int _cursorIndexOfPaintCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paintCount");
        final int _cursorIndexOfCommentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
        final int _cursorIndexOfCommentingState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
        final int _cursorIndexOfCommentingExpire = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingExpire");
        final int _cursorIndexOfHasPainting = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasPainting");
        final int _cursorIndexOfHasVoiceRecording = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hasVoiceRecording");
        final int _cursorIndexOfPricing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
        final int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
        final int _cursorIndexOfUnfavourable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unfavourable");
        final int _cursorIndexOfNextId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextId");
        final int _cursorIndexOfPrevId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevId");
        final int _cursorIndexOfTotalCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
        final int _cursorIndexOfOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "offset");
        final int _cursorIndexOfMorepics = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "morepics");
        final int _cursorIndexOfInteractiveVideo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "interactiveVideo");
        // Presized to the cursor's row count. An empty page produces an empty list, never null.
        final List<Content> _result = new ArrayList<Content>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Content _item;
          final String _tmpPlaylist;
          // Each nullable text column is checked with isNull first so a NULL reaches the entity as
          // null. The same pattern repeats for every nullable column below.
          if (cursor.isNull(_cursorIndexOfPlaylist)) {
            _tmpPlaylist = null;
          } else {
            _tmpPlaylist = cursor.getString(_cursorIndexOfPlaylist);
          }
          // Playlist is stored as JSON text. A NULL column passes null to the converter, and what
          // comes back for null is decided by EntityJsonMapper.
          final List _tmpPlaylist_1 = EntityJsonMapper.fromJsonContentMediaItemList(_tmpPlaylist);
          final long _tmpId;
          // id, type, priority, commentingState, createdAt, unfavourable, totalCount and offset
          // are read without a null check, so a NULL in any of them arrives as 0 from Android's
          // cursor.
          _tmpId = cursor.getLong(_cursorIndexOfId);
          final String _tmpTitle;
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
          // elementId is boxed as a Long so a NULL column stays null instead of turning into 0.
          // The Integer counters further down (iLiked, downloadCount, paintCount, commentCount,
          // hasPainting, hasVoiceRecording) keep null the same way.
          final Long _tmpElementId;
          if (cursor.isNull(_cursorIndexOfElementId)) {
            _tmpElementId = null;
          } else {
            _tmpElementId = cursor.getLong(_cursorIndexOfElementId);
          }
          final String _tmpText;
          if (cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = cursor.getString(_cursorIndexOfText);
          }
          final String _tmpPic;
          if (cursor.isNull(_cursorIndexOfPic)) {
            _tmpPic = null;
          } else {
            _tmpPic = cursor.getString(_cursorIndexOfPic);
          }
          final int _tmpType;
          _tmpType = cursor.getInt(_cursorIndexOfType);
          final int _tmpPriority;
          _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
          final String _tmpAuthors;
          if (cursor.isNull(_cursorIndexOfAuthors)) {
            _tmpAuthors = null;
          } else {
            _tmpAuthors = cursor.getString(_cursorIndexOfAuthors);
          }
          // authors, attachments, tags and banners each go through a list converter of their own
          // right after being read. All of these converters return a raw List, so swapping two
          // converter calls would still compile and would only fail, or mis-decode, at run time.
          final List _tmpAuthors_1 = EntityJsonMapper.fromJsonAuthorList(_tmpAuthors);
          final String _tmpAttachments;
          if (cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = cursor.getString(_cursorIndexOfAttachments);
          }
          final List _tmpAttachments_1 = EntityJsonMapper.fromJsonAttachmentList(_tmpAttachments);
          final String _tmpTags;
          if (cursor.isNull(_cursorIndexOfTags)) {
            _tmpTags = null;
          } else {
            _tmpTags = cursor.getString(_cursorIndexOfTags);
          }
          final List _tmpTags_1 = EntityJsonMapper.fromJsonTagList(_tmpTags);
          final String _tmpBanners;
          if (cursor.isNull(_cursorIndexOfBanners)) {
            _tmpBanners = null;
          } else {
            _tmpBanners = cursor.getString(_cursorIndexOfBanners);
          }
          final List _tmpBanners_1 = EntityJsonMapper.fromJsonBannerList(_tmpBanners);
          // rate, intro, stream, pricing and interactiveVideo are kept as text here and decoded
          // only inside the setter calls at the end. The list columns, by contrast, are decoded as
          // soon as they are read.
          final String _tmpRate;
          if (cursor.isNull(_cursorIndexOfRate)) {
            _tmpRate = null;
          } else {
            _tmpRate = cursor.getString(_cursorIndexOfRate);
          }
          final String _tmpIntro;
          if (cursor.isNull(_cursorIndexOfIntro)) {
            _tmpIntro = null;
          } else {
            _tmpIntro = cursor.getString(_cursorIndexOfIntro);
          }
          final String _tmpStream;
          if (cursor.isNull(_cursorIndexOfStream)) {
            _tmpStream = null;
          } else {
            _tmpStream = cursor.getString(_cursorIndexOfStream);
          }
          final Integer _tmpILiked;
          if (cursor.isNull(_cursorIndexOfILiked)) {
            _tmpILiked = null;
          } else {
            _tmpILiked = cursor.getInt(_cursorIndexOfILiked);
          }
          final Integer _tmpDownloadCount;
          if (cursor.isNull(_cursorIndexOfDownloadCount)) {
            _tmpDownloadCount = null;
          } else {
            _tmpDownloadCount = cursor.getInt(_cursorIndexOfDownloadCount);
          }
          final Integer _tmpPaintCount;
          if (cursor.isNull(_cursorIndexOfPaintCount)) {
            _tmpPaintCount = null;
          } else {
            _tmpPaintCount = cursor.getInt(_cursorIndexOfPaintCount);
          }
          final Integer _tmpCommentCount;
          if (cursor.isNull(_cursorIndexOfCommentCount)) {
            _tmpCommentCount = null;
          } else {
            _tmpCommentCount = cursor.getInt(_cursorIndexOfCommentCount);
          }
          final int _tmpCommentingState;
          _tmpCommentingState = cursor.getInt(_cursorIndexOfCommentingState);
          final Long _tmpCommentingExpire;
          if (cursor.isNull(_cursorIndexOfCommentingExpire)) {
            _tmpCommentingExpire = null;
          } else {
            _tmpCommentingExpire = cursor.getLong(_cursorIndexOfCommentingExpire);
          }
          final Integer _tmpHasPainting;
          if (cursor.isNull(_cursorIndexOfHasPainting)) {
            _tmpHasPainting = null;
          } else {
            _tmpHasPainting = cursor.getInt(_cursorIndexOfHasPainting);
          }
          final Integer _tmpHasVoiceRecording;
          if (cursor.isNull(_cursorIndexOfHasVoiceRecording)) {
            _tmpHasVoiceRecording = null;
          } else {
            _tmpHasVoiceRecording = cursor.getInt(_cursorIndexOfHasVoiceRecording);
          }
          final String _tmpPricing;
          if (cursor.isNull(_cursorIndexOfPricing)) {
            _tmpPricing = null;
          } else {
            _tmpPricing = cursor.getString(_cursorIndexOfPricing);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
          final String _tmpLang;
          // lang has no isNull check, but Android's cursor returns null from getString for a NULL
          // column, so the entity can still receive null here.
          _tmpLang = cursor.getString(_cursorIndexOfLang);
          final int _tmpUnfavourable;
          _tmpUnfavourable = cursor.getInt(_cursorIndexOfUnfavourable);
          final Long _tmpNextId;
          if (cursor.isNull(_cursorIndexOfNextId)) {
            _tmpNextId = null;
          } else {
            _tmpNextId = cursor.getLong(_cursorIndexOfNextId);
          }
          final Long _tmpPrevId;
          if (cursor.isNull(_cursorIndexOfPrevId)) {
            _tmpPrevId = null;
          } else {
            _tmpPrevId = cursor.getLong(_cursorIndexOfPrevId);
          }
          final int _tmpTotalCount;
          _tmpTotalCount = cursor.getInt(_cursorIndexOfTotalCount);
          final int _tmpOffset;
          _tmpOffset = cursor.getInt(_cursorIndexOfOffset);
          final String _tmpMorepics;
          if (cursor.isNull(_cursorIndexOfMorepics)) {
            _tmpMorepics = null;
          } else {
            _tmpMorepics = cursor.getString(_cursorIndexOfMorepics);
          }
          final List _tmpMorepics_1 = EntityJsonMapper.fromJsonPlainList(_tmpMorepics);
          final String _tmpInteractiveVideo;
          if (cursor.isNull(_cursorIndexOfInteractiveVideo)) {
            _tmpInteractiveVideo = null;
          } else {
            _tmpInteractiveVideo = cursor.getString(_cursorIndexOfInteractiveVideo);
          }
          // Content is created empty and filled through setters, while every other entity in this
          // class takes all its values in one constructor call. Adding a content column therefore
          // needs a new column index above, a read in this loop and a setter call here.
          _item = new Content();
          ((Content) _item).setPlaylist(_tmpPlaylist_1);
          ((Content) _item).setId(_tmpId);
          ((Content) _item).setTitle(_tmpTitle);
          ((Content) _item).setDesc(_tmpDesc);
          ((Content) _item).setElementId(_tmpElementId);
          ((Content) _item).setText(_tmpText);
          ((Content) _item).setPic(_tmpPic);
          ((Content) _item).setType(_tmpType);
          ((Content) _item).setPriority(_tmpPriority);
          ((Content) _item).setAuthors(_tmpAuthors_1);
          ((Content) _item).setAttachments(_tmpAttachments_1);
          ((Content) _item).setTags(_tmpTags_1);
          ((Content) _item).setBanners(_tmpBanners_1);
          ((Content) _item).setRate(EntityJsonMapper.fromJsonRate(_tmpRate));
          ((Content) _item).setIntro(EntityJsonMapper.fromJsonIntroList(_tmpIntro));
          ((Content) _item).setStream(EntityJsonMapper.fromJsonStream(_tmpStream));
          ((Content) _item).setILiked(_tmpILiked);
          ((Content) _item).setDownloadCount(_tmpDownloadCount);
          ((Content) _item).setPaintCount(_tmpPaintCount);
          ((Content) _item).setCommentCount(_tmpCommentCount);
          ((Content) _item).setCommentingState(_tmpCommentingState);
          ((Content) _item).setCommentingExpire(_tmpCommentingExpire);
          ((Content) _item).setHasPainting(_tmpHasPainting);
          ((Content) _item).setHasVoiceRecording(_tmpHasVoiceRecording);
          ((Content) _item).setPricing(EntityJsonMapper.fromJsonPricing(_tmpPricing));
          ((Content) _item).setCreatedAt(_tmpCreatedAt);
          ((Content) _item).setLang(_tmpLang);
          ((Content) _item).setUnfavourable(_tmpUnfavourable);
          ((Content) _item).setNextId(_tmpNextId);
          ((Content) _item).setPrevId(_tmpPrevId);
          ((Content) _item).setTotalCount(_tmpTotalCount);
          ((Content) _item).setOffset(_tmpOffset);
          ((Content) _item).setMorepics(_tmpMorepics_1);
          ((Content) _item).setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(_tmpInteractiveVideo));
          // Rows are appended in cursor order, so the page keeps the order in which the query
          // returned them.
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Reads only; nothing is deleted. Returns the Lesson with id relId when a type 1 link ties it to
   * this user and page, otherwise null. For example, with link (7, 3, 1, 10) present, the
   * arguments 7, 3, 10 yield lesson 10, while 7, 3, 11 yield null even if lesson 11 exists.
   */
  @Override
  public Object deleteRange(final long userId, final long pageId, final long relId,
      final Continuation $completion) {
    // c.id = ? repeats the join condition on the lesson side, so relId filters both tables. If the
    // same lesson were linked twice, the cursor would hold duplicate rows and only the first one
    // would be used.
    final String _sql = "SELECT c.* FROM lesson AS c INNER JOIN relpage AS r ON r.type = 1 AND c.id = r.relId WHERE r.userId = ? AND r.pageId = ? AND c.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, relId);
    // Created for each call and handed to CoroutinesRoom.execute together with the callable.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // false means no transaction is opened, since one SELECT needs none. The typed Callable makes
    // the suspend result a Lesson, or null when nothing matches.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Lesson>() {
      @Override
      public Lesson call() throws Exception {
        // The false argument asks DBUtil not to copy the cursor into memory, so the cursor stays
        // live and must be closed in the finally once the row has been read.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are resolved before the empty check, so a missing column throws even
          // when no row would have matched.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCatId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "catId");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfMarkdown = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "markdown");
          final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
          final int _cursorIndexOfVideo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video");
          final int _cursorIndexOfBanners = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "banners");
          final int _cursorIndexOfExtraPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraPic");
          final int _cursorIndexOfSources = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sources");
          final int _cursorIndexOfClassId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfExpireDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final Lesson _result;
          // moveToFirst reads only the first matching row; an empty result leaves _result null,
          // which the caller receives as the suspend value.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final long _tmpCatId;
            _tmpCatId = _cursor.getLong(_cursorIndexOfCatId);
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
            final String _tmpVideo;
            if (_cursor.isNull(_cursorIndexOfVideo)) {
              _tmpVideo = null;
            } else {
              _tmpVideo = _cursor.getString(_cursorIndexOfVideo);
            }
            final String _tmpBanners;
            if (_cursor.isNull(_cursorIndexOfBanners)) {
              _tmpBanners = null;
            } else {
              _tmpBanners = _cursor.getString(_cursorIndexOfBanners);
            }
            final List _tmpBanners_1 = EntityJsonMapper.fromJsonBannerList(_tmpBanners);
            final String _tmpExtraPic;
            if (_cursor.isNull(_cursorIndexOfExtraPic)) {
              _tmpExtraPic = null;
            } else {
              _tmpExtraPic = _cursor.getString(_cursorIndexOfExtraPic);
            }
            final List _tmpExtraPic_1 = EntityJsonMapper.fromJsonPlainList(_tmpExtraPic);
            final String _tmpSources;
            if (_cursor.isNull(_cursorIndexOfSources)) {
              _tmpSources = null;
            } else {
              _tmpSources = _cursor.getString(_cursorIndexOfSources);
            }
            final List _tmpSources_1 = EntityJsonMapper.fromJsonContentList(_tmpSources);
            final long _tmpClassId;
            _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpExpireDate;
            _tmpExpireDate = _cursor.getLong(_cursorIndexOfExpireDate);
            // Arguments are positional and must follow the Lesson constructor order. catId,
            // classId, groupId, createdAt and expireDate are all long, so swapping two of them
            // compiles but stores the values in the wrong fields.
            _result = new Lesson(_tmpId,_tmpUserId,_tmpCatId,_tmpTitle,_tmpDesc,_tmpMarkdown,_tmpPic,_tmpElementId,_tmpVideo,_tmpBanners_1,_tmpExtraPic_1,_tmpSources_1,_tmpClassId,_tmpGroupId,_tmpCreatedAt,_tmpExpireDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query happen whether the mapping succeeded
          // or threw, so the RoomSQLiteQuery goes back to its pool once per call.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Pages Lesson rows linked by type 1 links for this user and page. It is the paged form of
   * deleteRange's query without the relId filter, has no ORDER BY, and invalidates when lesson or
   * relpage change.
   */
  @Override
  public PagingSource observeByContent(final long userId, final long pageId) {
    final String _sql = "SELECT c.* FROM lesson AS c INNER JOIN relpage AS r ON r.type = 1 AND c.id = r.relId WHERE r.userId = ? AND r.pageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageId);
    return new androidx.room.paging.LimitOffsetPagingSource(_statement, database, "lesson", "relpage") {
      @Override
      protected List<Lesson> convertRows(final Cursor cursor) {
        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfCatId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "catId");
        final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
        final int _cursorIndexOfMarkdown = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "markdown");
        final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
        final int _cursorIndexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
        final int _cursorIndexOfVideo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "video");
        final int _cursorIndexOfBanners = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "banners");
        final int _cursorIndexOfExtraPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "extraPic");
        final int _cursorIndexOfSources = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sources");
        final int _cursorIndexOfClassId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "classId");
        final int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
        final int _cursorIndexOfExpireDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "expireDate");
        final List<Lesson> _result = new ArrayList<Lesson>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Lesson _item;
          final long _tmpId;
          _tmpId = cursor.getLong(_cursorIndexOfId);
          final long _tmpUserId;
          _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
          final long _tmpCatId;
          _tmpCatId = cursor.getLong(_cursorIndexOfCatId);
          final String _tmpTitle;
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
          final Long _tmpElementId;
          if (cursor.isNull(_cursorIndexOfElementId)) {
            _tmpElementId = null;
          } else {
            _tmpElementId = cursor.getLong(_cursorIndexOfElementId);
          }
          final String _tmpVideo;
          if (cursor.isNull(_cursorIndexOfVideo)) {
            _tmpVideo = null;
          } else {
            _tmpVideo = cursor.getString(_cursorIndexOfVideo);
          }
          final String _tmpBanners;
          if (cursor.isNull(_cursorIndexOfBanners)) {
            _tmpBanners = null;
          } else {
            _tmpBanners = cursor.getString(_cursorIndexOfBanners);
          }
          // banners, extraPic and sources are the lesson columns stored as JSON text, each with
          // its own converter. deleteRange decodes them with the same calls, so a change to one
          // mapping has to be made in both places.
          final List _tmpBanners_1 = EntityJsonMapper.fromJsonBannerList(_tmpBanners);
          final String _tmpExtraPic;
          if (cursor.isNull(_cursorIndexOfExtraPic)) {
            _tmpExtraPic = null;
          } else {
            _tmpExtraPic = cursor.getString(_cursorIndexOfExtraPic);
          }
          final List _tmpExtraPic_1 = EntityJsonMapper.fromJsonPlainList(_tmpExtraPic);
          final String _tmpSources;
          if (cursor.isNull(_cursorIndexOfSources)) {
            _tmpSources = null;
          } else {
            _tmpSources = cursor.getString(_cursorIndexOfSources);
          }
          final List _tmpSources_1 = EntityJsonMapper.fromJsonContentList(_tmpSources);
          final long _tmpClassId;
          _tmpClassId = cursor.getLong(_cursorIndexOfClassId);
          final long _tmpGroupId;
          _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
          final long _tmpCreatedAt;
          _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
          final long _tmpExpireDate;
          _tmpExpireDate = cursor.getLong(_cursorIndexOfExpireDate);
          // Same positional constructor call as in deleteRange; both must stay in step with the
          // Lesson constructor's parameter order.
          _item = new Lesson(_tmpId,_tmpUserId,_tmpCatId,_tmpTitle,_tmpDesc,_tmpMarkdown,_tmpPic,_tmpElementId,_tmpVideo,_tmpBanners_1,_tmpExtraPic_1,_tmpSources_1,_tmpClassId,_tmpGroupId,_tmpCreatedAt,_tmpExpireDate);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Pages Student rows for type 2 links, newest createdAt first. The join compares c.userId, not
   * c.id, so relId in these links holds a student's userId. For example, link (7, 3, 2, 55)
   * selects the Student whose userId is 55, whatever that student's id is.
   */
  @Override
  public PagingSource observePages(final long userId, final long pageId) {
    // ORDER BY createdAt DESC keeps row order fixed across page loads, so LIMIT and OFFSET windows
    // neither overlap nor skip rows while the data stays unchanged. Rows with equal createdAt have
    // no defined order among themselves.
    final String _sql = "SELECT c.* FROM Student AS c INNER JOIN relpage AS r ON r.type = 2 AND c.userId = r.relId WHERE r.userId = ? AND r.pageId = ? ORDER BY c.createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageId);
    // Invalidated on Student or relpage changes. The table name is spelled Student, as in the FROM
    // clause.
    return new androidx.room.paging.LimitOffsetPagingSource(_statement, database, "Student", "relpage") {
      @Override
      protected List<Student> convertRows(final Cursor cursor) {
        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfFirstName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
        final int _cursorIndexOfLastName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
        final int _cursorIndexOfUsername = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "username");
        final int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "gender");
        final int _cursorIndexOfEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "email");
        final int _cursorIndexOfMobile = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "mobile");
        final int _cursorIndexOfAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
        final int _cursorIndexOfBirthDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "birthDate");
        final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
        final List<Student> _result = new ArrayList<Student>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Student _item;
          final long _tmpId;
          _tmpId = cursor.getLong(_cursorIndexOfId);
          final long _tmpUserId;
          _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
          final String _tmpFirstName;
          if (cursor.isNull(_cursorIndexOfFirstName)) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
          }
          final String _tmpLastName;
          if (cursor.isNull(_cursorIndexOfLastName)) {
            _tmpLastName = null;
          } else {
            _tmpLastName = cursor.getString(_cursorIndexOfLastName);
          }
          final String _tmpUsername;
          if (cursor.isNull(_cursorIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = cursor.getString(_cursorIndexOfUsername);
          }
          // gender, priority and createdAt have no null check, so a NULL in them reads as 0.
          // birthDate, by contrast, is boxed and keeps null.
          final int _tmpGender;
          _tmpGender = cursor.getInt(_cursorIndexOfGender);
          final String _tmpEmail;
          if (cursor.isNull(_cursorIndexOfEmail)) {
            _tmpEmail = null;
          } else {
            _tmpEmail = cursor.getString(_cursorIndexOfEmail);
          }
          final String _tmpMobile;
          if (cursor.isNull(_cursorIndexOfMobile)) {
            _tmpMobile = null;
          } else {
            _tmpMobile = cursor.getString(_cursorIndexOfMobile);
          }
          final String _tmpAvatar;
          if (cursor.isNull(_cursorIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = cursor.getString(_cursorIndexOfAvatar);
          }
          final Long _tmpBirthDate;
          if (cursor.isNull(_cursorIndexOfBirthDate)) {
            _tmpBirthDate = null;
          } else {
            _tmpBirthDate = cursor.getLong(_cursorIndexOfBirthDate);
          }
          final int _tmpPriority;
          _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
          final long _tmpCreatedAt;
          _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
          // Student takes all of its values positionally. id and userId are adjacent longs, so
          // their order in this call decides which one each field receives.
          _item = new Student(_tmpId,_tmpUserId,_tmpFirstName,_tmpLastName,_tmpUsername,_tmpGender,_tmpEmail,_tmpMobile,_tmpAvatar,_tmpBirthDate,_tmpPriority,_tmpCreatedAt);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Pages Campaign rows linked by type 0 links for this user and page. The query has no ORDER BY
   * and is invalidated when campaign or relpage change.
   */
  @Override
  public PagingSource observeByGroup(final long userId, final long pageId) {
    final String _sql = "SELECT c.* FROM campaign AS c INNER JOIN relpage AS r ON r.type = 0 AND c.id = r.relId WHERE r.userId = ? AND r.pageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageId);
    return new androidx.room.paging.LimitOffsetPagingSource(_statement, database, "campaign", "relpage") {
      @Override
      protected List<Campaign> convertRows(final Cursor cursor) {
        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
        final int _cursorIndexOfMarkdown = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "markdown");
        final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
        final int _cursorIndexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
        final int _cursorIndexOfIntro = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "intro");
        final int _cursorIndexOfExtraPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "extraPic");
        final int _cursorIndexOfWinnerPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "winnerPic");
        final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfWorkType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "workType");
        final int _cursorIndexOfSources = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sources");
        final int _cursorIndexOfCommentingState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
        final int _cursorIndexOfCommentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
        final int _cursorIndexOfStartsAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "startsAt");
        final int _cursorIndexOfExpiresAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "expiresAt");
        final int _cursorIndexOfResultDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "resultDate");
        final int _cursorIndexOfWorkRequirement = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "workRequirement");
        final int _cursorIndexOfConfig = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "config");
        final List<Campaign> _result = new ArrayList<Campaign>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Campaign _item;
          final long _tmpId;
          _tmpId = cursor.getLong(_cursorIndexOfId);
          final long _tmpUserId;
          _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
          final String _tmpTitle;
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
          final Long _tmpElementId;
          if (cursor.isNull(_cursorIndexOfElementId)) {
            _tmpElementId = null;
          } else {
            _tmpElementId = cursor.getLong(_cursorIndexOfElementId);
          }
          final String _tmpIntro;
          if (cursor.isNull(_cursorIndexOfIntro)) {
            _tmpIntro = null;
          } else {
            _tmpIntro = cursor.getString(_cursorIndexOfIntro);
          }
          // The campaign intro column goes through fromJsonCampaignIntroList, while the content
          // intro column uses fromJsonIntroList. The two columns are decoded by different
          // converters even though both are named intro.
          final List _tmpIntro_1 = EntityJsonMapper.fromJsonCampaignIntroList(_tmpIntro);
          final String _tmpExtraPic;
          if (cursor.isNull(_cursorIndexOfExtraPic)) {
            _tmpExtraPic = null;
          } else {
            _tmpExtraPic = cursor.getString(_cursorIndexOfExtraPic);
          }
          final List _tmpExtraPic_1 = EntityJsonMapper.fromJsonPlainList(_tmpExtraPic);
          final String _tmpWinnerPic;
          if (cursor.isNull(_cursorIndexOfWinnerPic)) {
            _tmpWinnerPic = null;
          } else {
            // winnerPic stays plain text, while extraPic above is decoded as a list.
            _tmpWinnerPic = cursor.getString(_cursorIndexOfWinnerPic);
          }
          final int _tmpType;
          _tmpType = cursor.getInt(_cursorIndexOfType);
          final int _tmpWorkType;
          _tmpWorkType = cursor.getInt(_cursorIndexOfWorkType);
          final String _tmpSources;
          if (cursor.isNull(_cursorIndexOfSources)) {
            _tmpSources = null;
          } else {
            _tmpSources = cursor.getString(_cursorIndexOfSources);
          }
          final List _tmpSources_1 = EntityJsonMapper.fromJsonContentList(_tmpSources);
          final int _tmpCommentingState;
          _tmpCommentingState = cursor.getInt(_cursorIndexOfCommentingState);
          final int _tmpCommentCount;
          // commentCount is a plain int here with no null check, unlike the boxed Integer used for
          // Content, so a NULL column becomes 0.
          _tmpCommentCount = cursor.getInt(_cursorIndexOfCommentCount);
          final long _tmpCreatedAt;
          // createdAt, startsAt, expiresAt and resultDate are all read as long without a null
          // check, so a NULL in any of them reads as 0.
          _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
          final long _tmpStartsAt;
          _tmpStartsAt = cursor.getLong(_cursorIndexOfStartsAt);
          final long _tmpExpiresAt;
          _tmpExpiresAt = cursor.getLong(_cursorIndexOfExpiresAt);
          final long _tmpResultDate;
          _tmpResultDate = cursor.getLong(_cursorIndexOfResultDate);
          final String _tmpWorkRequirement;
          if (cursor.isNull(_cursorIndexOfWorkRequirement)) {
            _tmpWorkRequirement = null;
          } else {
            _tmpWorkRequirement = cursor.getString(_cursorIndexOfWorkRequirement);
          }
          // workRequirement decodes to a single MediaOptions object and config to a
          // Campaign.Config, both through EntityJsonMapper, which decides what a null or
          // unreadable value turns into.
          final MediaOptions _tmpWorkRequirement_1 = EntityJsonMapper.fromJsonMediaOptions(_tmpWorkRequirement);
          final String _tmpConfig;
          if (cursor.isNull(_cursorIndexOfConfig)) {
            _tmpConfig = null;
          } else {
            _tmpConfig = cursor.getString(_cursorIndexOfConfig);
          }
          final Campaign.Config _tmpConfig_1 = EntityJsonMapper.fromJsonCampaignConfig(_tmpConfig);
          // The last argument is not read from the cursor: every Campaign built here gets
          // Action.CAMPAIGN's id, narrowed to int by the cast, and no column supplies it.
          _item = new Campaign(_tmpId,_tmpUserId,_tmpTitle,_tmpDesc,_tmpMarkdown,_tmpPic,_tmpElementId,_tmpIntro_1,_tmpExtraPic_1,_tmpWinnerPic,_tmpType,_tmpWorkType,_tmpSources_1,_tmpCommentingState,_tmpCommentCount,_tmpCreatedAt,_tmpStartsAt,_tmpExpiresAt,_tmpResultDate,_tmpWorkRequirement_1,_tmpConfig_1, (int) com.norletor.mahak.model.Action.CAMPAIGN.getId());
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Reads only; nothing is updated. Returns the Campaign with id relId when a type 0 link ties it
   * to this user and page, otherwise null. For example, with link (7, 3, 0, 20), the arguments 7,
   * 3, 20 yield campaign 20, and 7, 3, 21 yield null.
   */
  @Override
  public Object updatePage(final long userId, final long pageId, final long relId,
      final Continuation $completion) {
    // The three placeholders are bound as userId, pageId and relId. The third filters c.id, which
    // the join already equates with r.relId.
    final String _sql = "SELECT c.* FROM campaign AS c INNER JOIN relpage AS r ON r.type = 0 AND c.id = r.relId WHERE r.userId = ? AND r.pageId = ? AND c.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, relId);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Runs without a transaction. The Callable's type makes the suspend result a Campaign, or null
    // when no row matches.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Campaign>() {
      @Override
      public Campaign call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Column lookups mirror observeByGroup, and the per-column decoding below has to stay
          // identical to that method's so a campaign reads the same through either path.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfMarkdown = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "markdown");
          final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
          final int _cursorIndexOfIntro = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
          final int _cursorIndexOfExtraPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraPic");
          final int _cursorIndexOfWinnerPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "winnerPic");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfWorkType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "workType");
          final int _cursorIndexOfSources = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sources");
          final int _cursorIndexOfCommentingState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentingState");
          final int _cursorIndexOfCommentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
          final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfStartsAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startsAt");
          final int _cursorIndexOfExpiresAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfResultDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resultDate");
          final int _cursorIndexOfWorkRequirement = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "workRequirement");
          final int _cursorIndexOfConfig = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "config");
          final Campaign _result;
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
            final String _tmpIntro;
            if (_cursor.isNull(_cursorIndexOfIntro)) {
              _tmpIntro = null;
            } else {
              _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
            }
            final List _tmpIntro_1 = EntityJsonMapper.fromJsonCampaignIntroList(_tmpIntro);
            final String _tmpExtraPic;
            if (_cursor.isNull(_cursorIndexOfExtraPic)) {
              _tmpExtraPic = null;
            } else {
              _tmpExtraPic = _cursor.getString(_cursorIndexOfExtraPic);
            }
            final List _tmpExtraPic_1 = EntityJsonMapper.fromJsonPlainList(_tmpExtraPic);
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
            final String _tmpSources;
            if (_cursor.isNull(_cursorIndexOfSources)) {
              _tmpSources = null;
            } else {
              _tmpSources = _cursor.getString(_cursorIndexOfSources);
            }
            final List _tmpSources_1 = EntityJsonMapper.fromJsonContentList(_tmpSources);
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
            final String _tmpWorkRequirement;
            if (_cursor.isNull(_cursorIndexOfWorkRequirement)) {
              _tmpWorkRequirement = null;
            } else {
              _tmpWorkRequirement = _cursor.getString(_cursorIndexOfWorkRequirement);
            }
            final MediaOptions _tmpWorkRequirement_1 = EntityJsonMapper.fromJsonMediaOptions(_tmpWorkRequirement);
            final String _tmpConfig;
            if (_cursor.isNull(_cursorIndexOfConfig)) {
              _tmpConfig = null;
            } else {
              _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
            }
            final Campaign.Config _tmpConfig_1 = EntityJsonMapper.fromJsonCampaignConfig(_tmpConfig);
            // Same positional constructor call and fixed last argument as in observeByGroup.
            _result = new Campaign(_tmpId,_tmpUserId,_tmpTitle,_tmpDesc,_tmpMarkdown,_tmpPic,_tmpElementId,_tmpIntro_1,_tmpExtraPic_1,_tmpWinnerPic,_tmpType,_tmpWorkType,_tmpSources_1,_tmpCommentingState,_tmpCommentCount,_tmpCreatedAt,_tmpStartsAt,_tmpExpiresAt,_tmpResultDate,_tmpWorkRequirement_1,_tmpConfig_1, (int) com.norletor.mahak.model.Action.CAMPAIGN.getId());
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Runs even when a converter throws, so the cursor is closed and the pooled query is
          // released before the exception reaches the caller.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Pages Slide rows linked by type 3 links for this user and page. The query has no ORDER BY and
   * is invalidated when slide or relpage change.
   */
  @Override
  public PagingSource observeRange(final long userId, final long pageId) {
    final String _sql = "SELECT c.* FROM slide AS c INNER JOIN relpage AS r ON r.type = 3 AND c.id = r.relId WHERE r.userId = ? AND r.pageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageId);
    return new androidx.room.paging.LimitOffsetPagingSource(_statement, database, "slide", "relpage") {
      @Override
      protected List<Slide> convertRows(final Cursor cursor) {
        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
        // desc2 is a text column separate from desc. Both are nullable and sit in adjacent
        // constructor positions, so swapping them compiles silently.
        final int _cursorIndexOfDesc2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc2");
        final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
        final int _cursorIndexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
        final int _cursorIndexOfVideo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "video");
        // action is kept as plain text and is not decoded through EntityJsonMapper; no slide
        // column in this mapping goes through a converter.
        final int _cursorIndexOfAction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "action");
        final int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
        final List<Slide> _result = new ArrayList<Slide>(cursor.getCount());
        while (cursor.moveToNext()) {
          final Slide _item;
          final long _tmpId;
          _tmpId = cursor.getLong(_cursorIndexOfId);
          final long _tmpUserId;
          _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
          final String _tmpTitle;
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
          final String _tmpDesc2;
          if (cursor.isNull(_cursorIndexOfDesc2)) {
            _tmpDesc2 = null;
          } else {
            _tmpDesc2 = cursor.getString(_cursorIndexOfDesc2);
          }
          final String _tmpPic;
          if (cursor.isNull(_cursorIndexOfPic)) {
            _tmpPic = null;
          } else {
            _tmpPic = cursor.getString(_cursorIndexOfPic);
          }
          final Long _tmpElementId;
          if (cursor.isNull(_cursorIndexOfElementId)) {
            _tmpElementId = null;
          } else {
            _tmpElementId = cursor.getLong(_cursorIndexOfElementId);
          }
          final String _tmpVideo;
          if (cursor.isNull(_cursorIndexOfVideo)) {
            _tmpVideo = null;
          } else {
            _tmpVideo = cursor.getString(_cursorIndexOfVideo);
          }
          final String _tmpAction;
          if (cursor.isNull(_cursorIndexOfAction)) {
            _tmpAction = null;
          } else {
            _tmpAction = cursor.getString(_cursorIndexOfAction);
          }
          // Unlike lang in the content readers, slide lang is null-checked, but the outcome for a
          // NULL column is the same null either way.
          final String _tmpLang;
          if (cursor.isNull(_cursorIndexOfLang)) {
            _tmpLang = null;
          } else {
            _tmpLang = cursor.getString(_cursorIndexOfLang);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
          // Only id, userId and createdAt are read without a null check, so a NULL in those three
          // becomes 0 in the Slide.
          _item = new Slide(_tmpId,_tmpUserId,_tmpTitle,_tmpDesc,_tmpDesc2,_tmpPic,_tmpElementId,_tmpVideo,_tmpAction,_tmpLang,_tmpCreatedAt);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Reads only; nothing is replaced. Returns the Slide with id relId when a type 3 link ties it to
   * this user and page, otherwise null. For example, with link (7, 3, 3, 30), the arguments 7, 3,
   * 30 yield slide 30.
   */
  @Override
  public Object replacePage(final long userId, final long pageId, final long relId,
      final Continuation $completion) {
    final String _sql = "SELECT c.* FROM slide AS c INNER JOIN relpage AS r ON r.type = 3 AND c.id = r.relId WHERE r.userId = ? AND r.pageId = ? AND c.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, relId);
    // The cancellation signal and the non-transactional read follow the same pattern as the other
    // single-row lookups.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Slide>() {
      @Override
      public Slide call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfDesc2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "desc2");
          final int _cursorIndexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
          final int _cursorIndexOfVideo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video");
          final int _cursorIndexOfAction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final Slide _result;
          // Decoding matches observeRange field by field, so a change to the slide columns has to
          // be made in both methods.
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
            final String _tmpDesc2;
            if (_cursor.isNull(_cursorIndexOfDesc2)) {
              _tmpDesc2 = null;
            } else {
              _tmpDesc2 = _cursor.getString(_cursorIndexOfDesc2);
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
            final String _tmpVideo;
            if (_cursor.isNull(_cursorIndexOfVideo)) {
              _tmpVideo = null;
            } else {
              _tmpVideo = _cursor.getString(_cursorIndexOfVideo);
            }
            final String _tmpAction;
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _tmpAction = null;
            } else {
              _tmpAction = _cursor.getString(_cursorIndexOfAction);
            }
            final String _tmpLang;
            if (_cursor.isNull(_cursorIndexOfLang)) {
              _tmpLang = null;
            } else {
              _tmpLang = _cursor.getString(_cursorIndexOfLang);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result = new Slide(_tmpId,_tmpUserId,_tmpTitle,_tmpDesc,_tmpDesc2,_tmpPic,_tmpElementId,_tmpVideo,_tmpAction,_tmpLang,_tmpCreatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Reads only; nothing is deleted. Returns the Content with id relId when a type 4 link ties it
   * to this user and page, otherwise null. It is the single-row form of observeCount's query. For
   * example, link (7, 3, 4, 10) with the arguments 7, 3, 10 yields content 10.
   */
  @Override
  public Object deletePage(final long userId, final long pageId, final long relId,
      final Continuation $completion) {
    final String _sql = "SELECT c.* FROM content AS c INNER JOIN relpage AS r ON r.type = 4 AND c.id = r.relId WHERE r.userId = ? AND r.pageId = ? AND c.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, relId);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Content>() {
      @Override
      public Content call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // The 34 column lookups match observeCount's, and each one throws if the content result
          // lacks that column, even when no row matched.
          final int _cursorIndexOfPlaylist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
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
          final Content _result;
          if (_cursor.moveToFirst()) {
            final String _tmpPlaylist;
            if (_cursor.isNull(_cursorIndexOfPlaylist)) {
              _tmpPlaylist = null;
            } else {
              _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
            }
            // Same playlist converter as in the paging path, and a NULL playlist column reaches it
            // as null here as well.
            final List _tmpPlaylist_1 = EntityJsonMapper.fromJsonContentMediaItemList(_tmpPlaylist);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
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
            final Long _tmpElementId;
            if (_cursor.isNull(_cursorIndexOfElementId)) {
              _tmpElementId = null;
            } else {
              _tmpElementId = _cursor.getLong(_cursorIndexOfElementId);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final String _tmpAuthors;
            if (_cursor.isNull(_cursorIndexOfAuthors)) {
              _tmpAuthors = null;
            } else {
              _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
            }
            final List _tmpAuthors_1 = EntityJsonMapper.fromJsonAuthorList(_tmpAuthors);
            final String _tmpAttachments;
            if (_cursor.isNull(_cursorIndexOfAttachments)) {
              _tmpAttachments = null;
            } else {
              _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
            }
            final List _tmpAttachments_1 = EntityJsonMapper.fromJsonAttachmentList(_tmpAttachments);
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            final List _tmpTags_1 = EntityJsonMapper.fromJsonTagList(_tmpTags);
            final String _tmpBanners;
            if (_cursor.isNull(_cursorIndexOfBanners)) {
              _tmpBanners = null;
            } else {
              _tmpBanners = _cursor.getString(_cursorIndexOfBanners);
            }
            final List _tmpBanners_1 = EntityJsonMapper.fromJsonBannerList(_tmpBanners);
            final String _tmpRate;
            if (_cursor.isNull(_cursorIndexOfRate)) {
              _tmpRate = null;
            } else {
              _tmpRate = _cursor.getString(_cursorIndexOfRate);
            }
            final String _tmpIntro;
            if (_cursor.isNull(_cursorIndexOfIntro)) {
              _tmpIntro = null;
            } else {
              _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
            }
            final String _tmpStream;
            if (_cursor.isNull(_cursorIndexOfStream)) {
              _tmpStream = null;
            } else {
              _tmpStream = _cursor.getString(_cursorIndexOfStream);
            }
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
            final String _tmpPricing;
            if (_cursor.isNull(_cursorIndexOfPricing)) {
              _tmpPricing = null;
            } else {
              _tmpPricing = _cursor.getString(_cursorIndexOfPricing);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpLang;
            _tmpLang = _cursor.getString(_cursorIndexOfLang);
            final int _tmpUnfavourable;
            _tmpUnfavourable = _cursor.getInt(_cursorIndexOfUnfavourable);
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
            final String _tmpMorepics;
            if (_cursor.isNull(_cursorIndexOfMorepics)) {
              _tmpMorepics = null;
            } else {
              _tmpMorepics = _cursor.getString(_cursorIndexOfMorepics);
            }
            final List _tmpMorepics_1 = EntityJsonMapper.fromJsonPlainList(_tmpMorepics);
            final String _tmpInteractiveVideo;
            if (_cursor.isNull(_cursorIndexOfInteractiveVideo)) {
              _tmpInteractiveVideo = null;
            } else {
              _tmpInteractiveVideo = _cursor.getString(_cursorIndexOfInteractiveVideo);
            }
            // Built through setters as in the paging path. Each setter below pairs with a column
            // read above, and the setters that wrap a converter (rate, intro, stream, pricing,
            // interactiveVideo) decode their text at this point.
            _result = new Content();
            _result.setPlaylist(_tmpPlaylist_1);
            _result.setId(_tmpId);
            _result.setTitle(_tmpTitle);
            _result.setDesc(_tmpDesc);
            _result.setElementId(_tmpElementId);
            _result.setText(_tmpText);
            _result.setPic(_tmpPic);
            _result.setType(_tmpType);
            _result.setPriority(_tmpPriority);
            _result.setAuthors(_tmpAuthors_1);
            _result.setAttachments(_tmpAttachments_1);
            _result.setTags(_tmpTags_1);
            _result.setBanners(_tmpBanners_1);
            _result.setRate(EntityJsonMapper.fromJsonRate(_tmpRate));
            _result.setIntro(EntityJsonMapper.fromJsonIntroList(_tmpIntro));
            _result.setStream(EntityJsonMapper.fromJsonStream(_tmpStream));
            _result.setILiked(_tmpILiked);
            _result.setDownloadCount(_tmpDownloadCount);
            _result.setPaintCount(_tmpPaintCount);
            _result.setCommentCount(_tmpCommentCount);
            _result.setCommentingState(_tmpCommentingState);
            _result.setCommentingExpire(_tmpCommentingExpire);
            _result.setHasPainting(_tmpHasPainting);
            _result.setHasVoiceRecording(_tmpHasVoiceRecording);
            _result.setPricing(EntityJsonMapper.fromJsonPricing(_tmpPricing));
            _result.setCreatedAt(_tmpCreatedAt);
            _result.setLang(_tmpLang);
            _result.setUnfavourable(_tmpUnfavourable);
            _result.setNextId(_tmpNextId);
            _result.setPrevId(_tmpPrevId);
            _result.setTotalCount(_tmpTotalCount);
            _result.setOffset(_tmpOffset);
            _result.setMorepics(_tmpMorepics_1);
            // interactiveVideo is the last column decoded. Adding a column to Content means
            // extending both this setter list and the one in observeCount.
            _result.setInteractiveVideo(EntityJsonMapper.fromJsonInteractiveVideo(_tmpInteractiveVideo));
          } else {
            _result = null;
          }
          // Null when moveToFirst found no row, so callers have to handle a missing link or a
          // missing content row.
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even if a converter throws, before
          // the exception reaches the caller.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
