/*
 * Runs WorkDao's deletes and inserts over the five work tables through two private helpers. insert
 * writes a list with a table's insertion adapter in one transaction; delete binds long arguments
 * to a shared statement and runs it in one transaction. The constructor builds one adapter and one
 * DELETE per table, and each public method only picks a pair: work for deleteWorkOwner and
 * upsertWorks, WorkMy for countWorksByUser and insertWorkWinners, WorkTop for clearWorkReviews and
 * insertWorkMyList, WorkWinner for deleteWorkOwnedBy and insertWorks, WorkReview for clearWorkTops
 * and insertWorkTops.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.Work;
import com.norletor.mahak.model.WorkBase;
import com.norletor.mahak.model.WorkMy;
import com.norletor.mahak.model.WorkReview;
import com.norletor.mahak.model.WorkTop;
import com.norletor.mahak.model.WorkWinner;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the five work tables (work, WorkMy, WorkTop, WorkWinner, WorkReview).
 * They share WorkBase's 16 columns, so one binding serves every insertion adapter; user and rate
 * are stored as JSON text.
 */
public final class WorkDaoImpl implements WorkDao {
  private final RoomDatabase __db;

  /**
   * The adapter is typed on WorkBase rather than on each table's class, so one bind method and one
   * insert helper serve all five tables.
   */
  private final EntityInsertionAdapter<WorkBase> __insertionAdapterOfWork;

  private final EntityInsertionAdapter<WorkBase> __insertionAdapterOfWorkMy;

  private final EntityInsertionAdapter<WorkBase> __insertionAdapterOfWorkTop;

  private final EntityInsertionAdapter<WorkBase> __insertionAdapterOfWorkWinner;

  private final EntityInsertionAdapter<WorkBase> __insertionAdapterOfWorkReview;

  /**
   * Each statement is compiled once and lent out by acquire and release, so calls on the same
   * statement reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWorkOwner;

  private final SharedSQLiteStatement __preparedStmtOfCountWorksByUser;

  private final SharedSQLiteStatement __preparedStmtOfClearWorkReviews;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWorkOwnedBy;

  private final SharedSQLiteStatement __preparedStmtOfClearWorkTops;

  public WorkDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWork = insertionAdapter(__db, "work");
    this.__insertionAdapterOfWorkMy = insertionAdapter(__db, "WorkMy");
    this.__insertionAdapterOfWorkTop = insertionAdapter(__db, "WorkTop");
    this.__insertionAdapterOfWorkWinner = insertionAdapter(__db, "WorkWinner");
    this.__insertionAdapterOfWorkReview = insertionAdapter(__db, "WorkReview");
    // Each DELETE's placeholder order must match the order of the arguments its public method
    // passes to delete.
    this.__preparedStmtOfDeleteWorkOwner = statement(__db, "DELETE FROM work WHERE parentId = ? AND pageId = ?");
    // Only the WorkMy statement is also filtered by user, so it has three placeholders.
    this.__preparedStmtOfCountWorksByUser = statement(__db, "DELETE FROM WorkMy WHERE userId = ? AND parentId = ? AND pageId = ?");
    this.__preparedStmtOfClearWorkReviews = statement(__db, "DELETE FROM WorkTop WHERE parentId = ? AND pageId = ?");
    this.__preparedStmtOfDeleteWorkOwnedBy = statement(__db, "DELETE FROM WorkWinner WHERE parentId = ? AND pageId = ?");
    this.__preparedStmtOfClearWorkTops = statement(__db, "DELETE FROM WorkReview WHERE parentId = ? AND pageId = ?");
  }

  /**
   * table is spliced into the SQL text, since a table name cannot be a bound parameter; only the
   * five literals of the constructor reach it.
   */
  private static EntityInsertionAdapter<WorkBase> insertionAdapter(final RoomDatabase __db, final String table) {
    return new EntityInsertionAdapter<WorkBase>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `" + table + "` (`id`,`user`,`userId`,`parentId`,`pageId`,`title`,`description`,`type`,`url`,`pic`,`publishState`,`createdAt`,`score`,`rate`,`likeCount`,`iLiked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final WorkBase entity) {
        // Binding follows the sixteen columns of createQuery in order; user goes through
        // EntityJsonMapper and bindString, while rate goes through bindText, so a null JSON result
        // becomes NULL.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, EntityJsonMapper.toJsonWorkBaseUser(entity.getUser()));
        statement.bindLong(3, entity.getUserId());
        statement.bindLong(4, entity.getParentId());
        statement.bindLong(5, entity.getPageId());
        bindText(statement, 6, entity.getTitle());
        bindText(statement, 7, entity.getDescription());
        statement.bindLong(8, entity.getType());
        bindText(statement, 9, entity.getUrl());
        bindText(statement, 10, entity.getPic());
        statement.bindLong(11, entity.getPublishState());
        statement.bindLong(12, entity.getCreatedAt());
        statement.bindLong(13, entity.getScore());
        bindText(statement, 14, EntityJsonMapper.toJsonRate(entity.getRate()));
        // likeCount and iLiked are nullable numbers, stored as NULL when absent rather than as 0.
        if (entity.getLikeCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getLikeCount());
        }
        if (entity.getILiked() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getILiked());
        }
      }
    };
  }

  private static SharedSQLiteStatement statement(final RoomDatabase __db, final String query) {
    return new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return query;
      }
    };
  }

  private static void bindText(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * Takes a list of any WorkBase subtype, so List<Work>, List<WorkMy> and the rest pass straight
   * in; if one row fails the whole list rolls back, and an empty list writes nothing.
   */
  private Object insert(final EntityInsertionAdapter<WorkBase> adapter, final List<? extends WorkBase> works,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        adapter.insert(works);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  // Binds the arguments in order to the statement's placeholders and runs it in a transaction.
  private Object delete(final SharedSQLiteStatement statement, final Continuation<? super Unit> $completion,
      final long... args) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = statement.acquire();
      // Placeholders count from 1, so args[0] fills the first; countWorksByUser(7, 3, 2) binds
      // userId 7, parentId 3 and pageId 2.
      for (int i = 0; i < args.length; i++) {
        _stmt.bindLong(i + 1, args[i]);
      }
      try {
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      } finally {
        // Released in the outer finally, so the statement returns to its holder even if
        // beginTransaction or the delete throws.
        statement.release(_stmt);
      }
    }, $completion);
  }

  /**
   * Deleting a scope and inserting its new list run as two transactions, so a reader between them
   * sees the scope with no rows.
   */
  @Override
  public Object deleteWorkOwner(final long scopeId, final long subScopeId, final Continuation<? super Unit> $completion) {
    return delete(__preparedStmtOfDeleteWorkOwner, $completion, scopeId, subScopeId);
  }

  @Override
  public Object upsertWorks(final List<Work> works, final Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfWork, works, $completion);
  }

  @Override
  public Object countWorksByUser(final long userId, final long scopeId, final long subScopeId,
      final Continuation<? super Unit> $completion) {
    return delete(__preparedStmtOfCountWorksByUser, $completion, userId, scopeId, subScopeId);
  }

  @Override
  public Object insertWorkWinners(final List<WorkMy> works, final Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfWorkMy, works, $completion);
  }

  @Override
  public Object clearWorkReviews(final long scopeId, final long subScopeId, final Continuation<? super Unit> $completion) {
    return delete(__preparedStmtOfClearWorkReviews, $completion, scopeId, subScopeId);
  }

  @Override
  public Object insertWorkMyList(final List<WorkTop> works, final Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfWorkTop, works, $completion);
  }

  @Override
  public Object deleteWorkOwnedBy(final long scopeId, final long subScopeId, final Continuation<? super Unit> $completion) {
    return delete(__preparedStmtOfDeleteWorkOwnedBy, $completion, scopeId, subScopeId);
  }

  @Override
  public Object insertWorks(final List<WorkWinner> works, final Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfWorkWinner, works, $completion);
  }

  @Override
  public Object clearWorkTops(final long scopeId, final long subScopeId, final Continuation<? super Unit> $completion) {
    return delete(__preparedStmtOfClearWorkTops, $completion, scopeId, subScopeId);
  }

  @Override
  public Object insertWorkTops(final List<WorkReview> works, final Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfWorkReview, works, $completion);
  }

  /**
   * Reports that this DAO needs no type converters; the JSON columns are built with
   * EntityJsonMapper instead.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
