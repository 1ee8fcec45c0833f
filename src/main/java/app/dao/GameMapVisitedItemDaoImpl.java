/*
 * Writes and clears the rows that link a game map to its visited items. Each call runs as a
 * suspending Room write in its own transaction. Statements are prepared once in the constructor
 * and reused on every call.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.gamemap.GameMapVisitedItem;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the GameMapVisitedItem table (the queries of GameMapVisitedItemDao).
 */
public final class GameMapVisitedItemDaoImpl implements GameMapVisitedItemDao {
  private final RoomDatabase __db;

  /**
   * Binds gameMapId to slot 1 and itemId to slot 2; on a conflict the row is replaced instead of
   * the insert failing.
   */
  private final EntityInsertionAdapter<GameMapVisitedItem> __insertionAdapter;

  /**
   * A shared statement: each call acquires it, binds the map id and releases it when done.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGameMapId;

  public GameMapVisitedItemDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<GameMapVisitedItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `GameMapVisitedItem` (`gameMapId`,`itemId`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final GameMapVisitedItem entity) {
        statement.bindLong(1, entity.getGameMapId());
        statement.bindLong(2, entity.getItemId());
      }
    };
    this.__preparedStmtOfDeleteByGameMapId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM GameMapVisitedItem WHERE gameMapId = ?";
      }
    };
  }

  @Override
  public Object insertVisitedItem(final GameMapVisitedItem item, final Continuation<? super Unit> $completion) {
    // The true flag runs the block in Room's transaction context. If insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapter.insert(item);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public Object deleteByGameMapId(final long gameMapId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGameMapId.acquire();
      _stmt.bindLong(1, gameMapId);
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
        // Release sits in the outer finally, so the shared statement goes back even when the
        // delete fails.
        __preparedStmtOfDeleteByGameMapId.release(_stmt);
      }
    }, $completion);
  }

  /**
   * Empty: these statements need no type converters.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
