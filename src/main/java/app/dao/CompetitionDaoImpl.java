/*
 * Implements CompetitionDao on Room. Competitions are written through one prepared INSERT OR
 * REPLACE adapter, removed per user through a pooled shared DELETE statement, and read either as
 * pages or as a single LiveData value. Every write runs through CoroutinesRoom.execute inside its
 * own transaction, so a suspending caller resumes with Unit only after the commit. Both read paths
 * build Competition objects the same way, turning the extraPic and sources JSON text back into
 * lists with the EntityJsonMapper from-JSON calls that pair with the to-JSON calls used when
 * binding. The static accessors hand the inner callables the database, adapter and statement.
 */
package app.dao;

import android.database.Cursor;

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

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.Competition;
import com.norletor.mahak.model.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The overridden signatures use raw List, PagingSource and LiveData types, so unchecked
 * conversions are suppressed. Each instance is bound to the one RoomDatabase passed to its
 * constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CompetitionDaoImpl implements CompetitionDao {
   // Database that every statement compiles against and every transaction runs on. It is also
   // handed to the paging source and to the invalidation tracker, so their table-change signals
   // come from this same database.
   private final RoomDatabase __db;

   // Holds one prepared insert statement that is reused for every call. insert(...) binds each
   // entity through bind below and executes it once per entity.
   private final EntityInsertionAdapter<Competition> __insertionAdapterOfCompetition;

   private final EntityInsertionAdapter<Question> __insertionAdapterOfQuestion;

   // Pooled DELETE statement. acquire must always be paired with release in a finally block.
   // Otherwise the cached statement stays locked and every later acquire compiles a new statement.
   private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

   // Only builds the adapter and statement objects. Their SQL is compiled on first use, not here,
   // so constructing the DAO does not touch the database file.
   public CompetitionDaoImpl(@NonNull final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfCompetition = new EntityInsertionAdapter<Competition>(__db) {
         @Override
        @NonNull
         protected String createQuery() {
            // Lists 15 columns whose order must match bind positions 1 to 15 in bind below. OR
            // REPLACE removes any row that conflicts on a primary key or unique constraint and
            // inserts the new one, so saving a competition again overwrites it instead of failing.
            return "INSERT OR REPLACE INTO `competition` (`id`,`userId`,`title`,`description`,`markdown`,`pic`,`video`,`extraPic`,`winnerPic`,`sources`,`commentingState`,`commentCount`,`createdAt`,`expireDate`,`resultDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // SQLite bind positions are 1-based and follow the column list above. Adding a field
         // means adding a column name, a placeholder and a bind at the same position. Nullable
         // strings are bound as NULL because bindString rejects a null value.
         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
             @NonNull final Competition value) {
            // id and userId are primitive longs, so they are never null and always bind as
            // integers.
            statement.bindLong(1, value.getId());
            statement.bindLong(2, value.getUserId());
            if (value.getTitle() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.getTitle());
            }
            if (value.getDescription() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.getDescription());
            }
            if (value.getMarkdown() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.getMarkdown());
            }
            if (value.getPic() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value.getPic());
            }
            if (value.getVideo() == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.getVideo());
            }
            // The extraPic list is stored as JSON text. If the mapper returns null, the column
            // becomes SQL NULL, and both read paths pass that null back to fromJsonPlainList.
            final String _tmp = EntityJsonMapper.INSTANCE.toJsonPlainList(value.getExtraPic());
            if (_tmp == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, _tmp);
            }
            if (value.getWinnerPic() == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, value.getWinnerPic());
            }
            // sources goes through toJsonContentList here and comes back through
            // fromJsonContentList when read. Changing the format on one side needs the same change
            // on the other.
            final String _tmp_1 = EntityJsonMapper.INSTANCE.toJsonContentList(value.getSources());
            if (_tmp_1 == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, _tmp_1);
            }
            // The int fields widen to long for binding. Both query paths read them back with
            // getInt.
            statement.bindLong(11, value.getCommentingState());
            statement.bindLong(12, value.getCommentCount());
            // The three time fields are stored as integers. createdAt is also the sort key that
            // observeById orders by, newest first.
            statement.bindLong(13, value.getCreatedAt());
            statement.bindLong(14, value.getExpireDate());
            statement.bindLong(15, value.getResultDate());
         }
      };
      this.__insertionAdapterOfQuestion = new EntityInsertionAdapter<Question>(__db) {
         @Override
         @NonNull
         protected String createQuery() {
            return "INSERT OR REPLACE INTO `Question` (`id`,`parentId`,`title`,`desc`,`desc2`,`bgColor`,`text`,`entity`,`pic`,`video`,`audio`,`type`,`authors`,`attachment`,`tags`,`banners`,`rate`,`intro`,`stream`,`iLiked`,`downloadCount`,`paintCount`,`commentCount`,`commentingState`,`commentingExpire`,`hasPainting`,`hasVoiceRecording`,`pricing`,`question`,`questionPic`,`questionAudio`,`questionVideo`,`choices`,`answer`,`priority`,`nextId`,`prevId`,`totalCount`,`offset`,`unfavourable`,`createdAt`,`userAnswer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
             @NonNull final Question value) {
            statement.bindLong(1, value.getId());
            statement.bindLong(2, value.getParentId());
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
            final String _tmp = EntityJsonMapper.INSTANCE.toJsonAuthorList(value.getAuthors());
            if (_tmp == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, _tmp);
            }
            final String _tmp_1 = EntityJsonMapper.INSTANCE.toJsonAttachment(value.getAttachment());
            if (_tmp_1 == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, _tmp_1);
            }
            final String _tmp_2 = EntityJsonMapper.INSTANCE.toJsonTagList(value.getTags());
            if (_tmp_2 == null) {
               statement.bindNull(15);
            } else {
               statement.bindString(15, _tmp_2);
            }
            final String _tmp_3 = EntityJsonMapper.INSTANCE.toJsonBannerList(value.getBanners());
            if (_tmp_3 == null) {
               statement.bindNull(16);
            } else {
               statement.bindString(16, _tmp_3);
            }
            final String _tmp_4 = EntityJsonMapper.INSTANCE.toJsonRate(value.getRate());
            if (_tmp_4 == null) {
               statement.bindNull(17);
            } else {
               statement.bindString(17, _tmp_4);
            }
            final String _tmp_5 = EntityJsonMapper.INSTANCE.toJsonIntroList(value.getIntro());
            if (_tmp_5 == null) {
               statement.bindNull(18);
            } else {
               statement.bindString(18, _tmp_5);
            }
            final String _tmp_6 = EntityJsonMapper.INSTANCE.toJsonStream(value.getStream());
            if (_tmp_6 == null) {
               statement.bindNull(19);
            } else {
               statement.bindString(19, _tmp_6);
            }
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
            final String _tmp_7 = EntityJsonMapper.INSTANCE.toJsonPricing(value.getPricing());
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
            final String _tmp_8 = EntityJsonMapper.INSTANCE.toJsonQuestionChoiceList(value.getChoices());
            if (_tmp_8 == null) {
               statement.bindNull(33);
            } else {
               statement.bindString(33, _tmp_8);
            }
            final String _tmp_9 = EntityJsonMapper.INSTANCE.toJsonQuestionAnswer(value.getAnswer());
            if (_tmp_9 == null) {
               statement.bindNull(34);
            } else {
               statement.bindString(34, _tmp_9);
            }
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
            if (value.getUserAnswer() == null) {
               statement.bindNull(42);
            } else {
               statement.bindString(42, value.getUserAnswer());
            }
         }
      };
      this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
         @Override
        @NonNull
         public String createQuery() {
            // Has one placeholder, the user id. Every competition row of that user is removed
            // whatever its id, and zero matches is not an error.
            final String _query = "DELETE FROM competition WHERE userId = ?";
            return _query;
         }
      };
   }

   // Return private fields so the anonymous callables below reach the same database, adapter and
   // statement objects.
   static RoomDatabase getDatabase(CompetitionDaoImpl dao)
   {
      return dao.__db;
   }

   static EntityInsertionAdapter getCompetitionInsertionAdapter(CompetitionDaoImpl dao)
   {
      return dao.__insertionAdapterOfCompetition;
   }

   static SharedSQLiteStatement getDeleteByUserIdStatement(CompetitionDaoImpl dao)
   {
      return dao.__preparedStmtOfDeleteByUserId;
   }

   // Returns Collections' single shared immutable empty list as a raw List. Calling add on the
   // result throws UnsupportedOperationException.
   public static List emptyList() {
      return Collections.EMPTY_LIST;
   }

   // Suspends the caller while Room runs the callable on its transaction executor. All elements
   // are inserted in one transaction, so either every row is committed or none is. An empty list
   // commits an empty transaction.
   @Override
   @Nullable
   public Object insertAll(@NonNull final List competitions,
       @NonNull final Continuation pContinuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        public Unit call() {
            // The transaction is marked successful only after every element is inserted. If an
            // insert throws, the finally ends the transaction without success and SQLite rolls
            // back the rows already written.
            getDatabase(CompetitionDaoImpl.this).beginTransaction();
            try {
               getCompetitionInsertionAdapter(CompetitionDaoImpl.this).insert(competitions);
               getDatabase(CompetitionDaoImpl.this).setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
                // Ending the transaction in finally keeps a failed insert from leaving it open on
                // this connection.
                getDatabase(CompetitionDaoImpl.this).endTransaction();
            }
         }
      }, pContinuation);
   }

   // The single argument is matched against the userId column, so this removes all of that user's
   // competitions rather than one row.
   @Override
   @Nullable
   public Object deleteById(final long userId, @NonNull final Continuation pContinuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        public Unit call() {
            // Acquires the pooled statement before binding. Binding position 1 replaces whatever
            // value the shared statement held from an earlier call.
            final SupportSQLiteStatement _stmt = getDeleteByUserIdStatement(CompetitionDaoImpl.this).acquire();
            _stmt.bindLong(1, userId);
            try {
                // The delete runs in its own transaction nested inside the acquire/release pair. A
                // failure rolls back, and the statement is still released.
                getDatabase(CompetitionDaoImpl.this).beginTransaction();
                try {
                  _stmt.executeUpdateDelete();
                  getDatabase(CompetitionDaoImpl.this).setTransactionSuccessful();
                  return Unit.INSTANCE;
               } finally {
                   getDatabase(CompetitionDaoImpl.this).endTransaction();
               }
            } finally {
                // Released in the outer finally, so the statement returns to the pool even when
                // beginTransaction or the delete throws.
                getDeleteByUserIdStatement(CompetitionDaoImpl.this).release(_stmt);
            }
         }
      }, pContinuation);
   }

   // Pages through one user's competitions ordered by createdAt descending.
   // LimitOffsetPagingSource adds LIMIT and OFFSET for each load and invalidates itself when the
   // competition table changes, so a later insert or delete makes the pager reload. With a load
   // size of 20, the second page reads offsets 20 to 39 of that ordering.
   @Override
   @NonNull
   public PagingSource observeById(final long userId) {
      final String _sql = "SELECT * FROM competition WHERE userId = ? ORDER BY createdAt DESC";
      // Takes a pooled query sized for exactly one bind argument, which position 1 fills with the
      // user id.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      return new LimitOffsetPagingSource<Competition>(_statement, __db, "competition") {
        // Called for each loaded page. Column indexes are looked up by name, so the order of
        // SELECT * does not matter. getColumnIndexOrThrow throws if a column is missing from the
        // table.
        @Override
        protected List convertRows(Cursor cursor) {
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
              final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
              final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
              final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
              final int _cursorIndexOfMarkdown = CursorUtil.getColumnIndexOrThrow(cursor, "markdown");
              final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(cursor, "pic");
              final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(cursor, "video");
              final int _cursorIndexOfExtraPic = CursorUtil.getColumnIndexOrThrow(cursor, "extraPic");
              final int _cursorIndexOfWinnerPic = CursorUtil.getColumnIndexOrThrow(cursor, "winnerPic");
              final int _cursorIndexOfSources = CursorUtil.getColumnIndexOrThrow(cursor, "sources");
              final int _cursorIndexOfCommentingState = CursorUtil.getColumnIndexOrThrow(cursor, "commentingState");
              final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
              final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
              final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(cursor, "expireDate");
              final int _cursorIndexOfResultDate = CursorUtil.getColumnIndexOrThrow(cursor, "resultDate");
              // The initial capacity is the row count of this page's cursor, which is at most the
              // load size.
              List _result = new ArrayList(cursor.getCount());

              // Each cursor row becomes one Competition, appended in cursor order so the createdAt
              // descending order is kept.
              while (cursor.moveToNext()) {
                 Competition _item;
                 final long _tmpId;
                 _tmpId = cursor.getLong(_cursorIndexOfId);
                 final long _tmpUserId;
                 _tmpUserId = cursor.getLong(_cursorIndexOfUserId);
                 final String _tmpTitle;
                 // A NULL text column becomes a null field, checked with isNull before getString.
                 if (cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                 } else {
                    _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                 }
                 final String _tmpDescription;
                 if (cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                 } else {
                    _tmpDescription = cursor.getString(_cursorIndexOfDescription);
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
                 final String _tmpVideo;
                 if (cursor.isNull(_cursorIndexOfVideo)) {
                    _tmpVideo = null;
                 } else {
                    _tmpVideo = cursor.getString(_cursorIndexOfVideo);
                 }
                 final List _tmpExtraPic;
                 final String _tmp;
                 // A NULL extraPic column passes null into fromJsonPlainList, and the mapper
                 // decides what list, if any, that gives.
                 if (cursor.isNull(_cursorIndexOfExtraPic)) {
                    _tmp = null;
                 } else {
                    _tmp = cursor.getString(_cursorIndexOfExtraPic);
                 }
                 _tmpExtraPic = EntityJsonMapper.INSTANCE.fromJsonPlainList(_tmp);
                 final String _tmpWinnerPic;
                 if (cursor.isNull(_cursorIndexOfWinnerPic)) {
                    _tmpWinnerPic = null;
                 } else {
                    _tmpWinnerPic = cursor.getString(_cursorIndexOfWinnerPic);
                 }
                 final List _tmpSources;
                 final String _tmp_1;
                 if (cursor.isNull(_cursorIndexOfSources)) {
                    _tmp_1 = null;
                 } else {
                    _tmp_1 = cursor.getString(_cursorIndexOfSources);
                 }
                 _tmpSources = EntityJsonMapper.INSTANCE.fromJsonContentList(_tmp_1);
                 final int _tmpCommentingState;
                 _tmpCommentingState = cursor.getInt(_cursorIndexOfCommentingState);
                 final int _tmpCommentCount;
                 _tmpCommentCount = cursor.getInt(_cursorIndexOfCommentCount);
                 final long _tmpCreatedAt;
                 _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
                 final long _tmpExpireDate;
                 _tmpExpireDate = cursor.getLong(_cursorIndexOfExpireDate);
                 final long _tmpResultDate;
                 _tmpResultDate = cursor.getLong(_cursorIndexOfResultDate);
                 // The arguments must follow the Competition constructor's parameter order, which
                 // here matches the column order of the insert.
                 _item = new Competition(_tmpId,_tmpUserId,_tmpTitle,_tmpDescription,_tmpMarkdown,_tmpPic,_tmpVideo,_tmpExtraPic,_tmpWinnerPic,_tmpSources,_tmpCommentingState,_tmpCommentCount,_tmpCreatedAt,_tmpExpireDate,_tmpResultDate);
                 _result.add(_item);
              }

              return _result;
           }
      };
   }

   // Same transaction pattern as insertAll, applied to one entity. An existing row with a
   // conflicting key is replaced.
   @Override
   @Nullable
   public Object insert(@NonNull final Competition competition, @NonNull final Continuation pContinuation) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        public Unit call() {
            getDatabase(CompetitionDaoImpl.this).beginTransaction();
            try {
               getCompetitionInsertionAdapter(CompetitionDaoImpl.this).insert(competition);
               getDatabase(CompetitionDaoImpl.this).setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
                getDatabase(CompetitionDaoImpl.this).endTransaction();
            }
         }
      }, pContinuation);
   }

   // Emits the competition matching both userId and id, or null when there is none. The LiveData
   // watches the competition table, and while it is observed the callable runs again on a
   // background executor after each write to that table.
   @Override
   @NonNull
   public LiveData observeByRange(final long userId, final long id) {
      final String _sql = "SELECT * FROM competition WHERE userId = ? AND id = ?";
      // Pooled query with two arguments: position 1 is the user id and position 2 is the
      // competition id.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      _argIndex = 2;
      _statement.bindLong(_argIndex, id);
      return __db.getInvalidationTracker().createLiveData(new String[]{"competition"}, false, new Callable<Competition>() {
         public Competition call() {
            // The same bound statement is executed on every rerun. No cancellation signal is
            // passed.
            final Cursor _cursor = DBUtil.query(getDatabase(CompetitionDaoImpl.this), _statement, false, null);
            try {
               final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
               final int _cursorIndexOfMarkdown = CursorUtil.getColumnIndexOrThrow(_cursor, "markdown");
               final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
               final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
               final int _cursorIndexOfExtraPic = CursorUtil.getColumnIndexOrThrow(_cursor, "extraPic");
               final int _cursorIndexOfWinnerPic = CursorUtil.getColumnIndexOrThrow(_cursor, "winnerPic");
               final int _cursorIndexOfSources = CursorUtil.getColumnIndexOrThrow(_cursor, "sources");
               final int _cursorIndexOfCommentingState = CursorUtil.getColumnIndexOrThrow(_cursor, "commentingState");
               final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
               final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
               final int _cursorIndexOfResultDate = CursorUtil.getColumnIndexOrThrow(_cursor, "resultDate");
               final Competition _result;
               // Only the first row is read. When the cursor is empty, the emitted value is null,
               // so observers must handle null.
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
                  final String _tmpDescription;
                  if (_cursor.isNull(_cursorIndexOfDescription)) {
                     _tmpDescription = null;
                  } else {
                     _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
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
                  final String _tmpVideo;
                  if (_cursor.isNull(_cursorIndexOfVideo)) {
                     _tmpVideo = null;
                  } else {
                     _tmpVideo = _cursor.getString(_cursorIndexOfVideo);
                  }
                  final List _tmpExtraPic;
                  final String _tmp;
                  if (_cursor.isNull(_cursorIndexOfExtraPic)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfExtraPic);
                  }
                  _tmpExtraPic = EntityJsonMapper.INSTANCE.fromJsonPlainList(_tmp);
                  final String _tmpWinnerPic;
                  if (_cursor.isNull(_cursorIndexOfWinnerPic)) {
                     _tmpWinnerPic = null;
                  } else {
                     _tmpWinnerPic = _cursor.getString(_cursorIndexOfWinnerPic);
                  }
                  final List _tmpSources;
                  final String _tmp_1;
                  if (_cursor.isNull(_cursorIndexOfSources)) {
                     _tmp_1 = null;
                  } else {
                     _tmp_1 = _cursor.getString(_cursorIndexOfSources);
                  }
                  _tmpSources = EntityJsonMapper.INSTANCE.fromJsonContentList(_tmp_1);
                  final int _tmpCommentingState;
                  _tmpCommentingState = _cursor.getInt(_cursorIndexOfCommentingState);
                  final int _tmpCommentCount;
                  _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                  final long _tmpCreatedAt;
                  _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  final long _tmpExpireDate;
                  _tmpExpireDate = _cursor.getLong(_cursorIndexOfExpireDate);
                  final long _tmpResultDate;
                  _tmpResultDate = _cursor.getLong(_cursorIndexOfResultDate);
                  _result = new Competition(_tmpId,_tmpUserId,_tmpTitle,_tmpDescription,_tmpMarkdown,_tmpPic,_tmpVideo,_tmpExtraPic,_tmpWinnerPic,_tmpSources,_tmpCommentingState,_tmpCommentCount,_tmpCreatedAt,_tmpExpireDate,_tmpResultDate);
               } else {
                  _result = null;
               }
               return _result;
            } finally {
               // The cursor is closed on every run, including when mapping throws, because the
               // callable runs again on each invalidation.
               _cursor.close();
            }
         }

         // The pooled query goes back to Room only when this callable is garbage-collected,
         // because every rerun reuses the bound statement.
         protected void finalize() {
           _statement.release();
        }
      });
   }
}
