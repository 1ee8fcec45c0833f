/*
 * Writes lists of Notation rows into the notation table inside one Room transaction. The
 * constructor builds an insertion adapter with a fourteen-placeholder INSERT OR REPLACE, and bind
 * maps each field to its placeholder, turning the user into JSON text and nullable fields into SQL
 * NULL through the two helpers. insertAll suspends the caller until the whole list is committed or
 * rolled back.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.Notation;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the notation table (the query of NotationDao); the user is stored
 * as JSON text.
 */
public final class NotationDaoImpl implements NotationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Notation> __insertionAdapter;

  public NotationDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter reuses one compiled statement for every entity of a list; the column order in
    // createQuery must match the indexes used in bind.
    this.__insertionAdapter = new EntityInsertionAdapter<Notation>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `notation` (`id`,`type`,`userId`,`user`,`contentId`,`contentTitle`,`contentAuthor`,`contentPic`,`quote`,`text`,`commentCount`,`likeCount`,`iLiked`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Notation entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getType());
        statement.bindLong(3, entity.getUserId());
        // bindString refuses null, so this column relies on the mapper returning text for the
        // user.
        statement.bindString(4, EntityJsonMapper.toJsonNotationUser(entity.getUser()));
        statement.bindLong(5, entity.getContentId());
        bindText(statement, 6, entity.getContentTitle());
        bindText(statement, 7, entity.getContentAuthor());
        bindText(statement, 8, entity.getContentPic());
        bindText(statement, 9, entity.getQuote());
        bindText(statement, 10, entity.getText());
        statement.bindLong(11, entity.getCommentCount());
        // likeCount and iLiked are boxed integers; a null is stored as SQL NULL rather than 0.
        bindInt(statement, 12, entity.getLikeCount());
        bindInt(statement, 13, entity.getILiked());
        statement.bindLong(14, entity.getCreatedAt());
      }
    };
  }

  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  private static void bindInt(SupportSQLiteStatement statement, int index, Integer value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, value);
    }
  }

  @Override
  public Object insertAll(final List<Notation> notations, final Continuation<? super Unit> $completion) {
    // true runs the block on Room's transaction executor; an exception mid-list skips
    // setTransactionSuccessful, so endTransaction rolls back and no row of the list is kept.
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapter.insert(notations);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }
}
