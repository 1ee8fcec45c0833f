/*
 * Runs SlideDao's two writes against the Room database. replaceSlides stores a list through an
 * insertion adapter that the constructor builds once, and deleteByUser compiles a new DELETE on
 * each call. Both run through CoroutinesRoom.execute and wrap their work in a transaction that
 * commits only if the statement finishes without throwing.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norletor.mahak.model.Slide;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the Slide table (the insert of SlideDao).
 */
public final class SlideDaoImpl implements SlideDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Slide> __insertionAdapter;

  public SlideDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused on every replaceSlides call; bind fills the eleven placeholders of
    // createQuery in column order, so adding a column means changing both together.
    this.__insertionAdapter = new EntityInsertionAdapter<Slide>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `Slide` (`id`,`userId`,`title`,`desc`,`desc2`,`pic`,`elementId`,`video`,`action`,`lang`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Slide entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getUserId());
        bindText(statement, 3, entity.getTitle());
        bindText(statement, 4, entity.getDesc());
        bindText(statement, 5, entity.getDesc2());
        bindText(statement, 6, entity.getPic());
        // elementId is the only number checked for null here, so it needs an explicit NULL because
        // bindLong takes only a value.
        if (entity.getElementId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getElementId());
        }
        bindText(statement, 8, entity.getVideo());
        bindText(statement, 9, entity.getAction());
        bindText(statement, 10, entity.getLang());
        statement.bindLong(11, entity.getCreatedAt());
      }
    };
  }

  /**
   * Text columns get SQL NULL for a null value instead of a call to bindString.
   */
  private static void bindText(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public Object replaceSlides(final List<Slide> slides, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      // If insert throws, endTransaction runs without setTransactionSuccessful and rolls back, so
      // no slide of the list is kept; an empty list commits an empty transaction.
      __db.beginTransaction();
      try {
        __insertionAdapter.insert(slides);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public Object deleteByUser(final long userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      // The statement is compiled on each call and closed in the finally after the transaction
      // ends; for example, userId 42 removes every Slide row whose userId is 42.
      final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM Slide WHERE userId = ?");
      _stmt.bindLong(1, userId);
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
