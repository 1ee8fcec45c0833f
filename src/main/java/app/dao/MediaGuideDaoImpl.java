package app.dao;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.MediaGuideEntity;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the MediaGuideEntity table (the queries of MediaGuideDao). An id of 0
 * is sent as NULL, so a new row gets a generated id; media is stored as JSON text.
 */
public final class MediaGuideDaoImpl implements MediaGuideDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MediaGuideEntity> __insertionAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MediaGuideDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<MediaGuideEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `MediaGuideEntity` (`id`,`pageType`,`pageId`,`item`,`event`,`media`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final MediaGuideEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getPageType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPageType());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getPageId());
        }
        if (entity.getItem() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getItem());
        }
        statement.bindString(5, entity.getEvent());
        // The column is NOT NULL, and the list is never null, so its JSON text is never null.
        statement.bindString(6, EntityJsonMapper.toJsonMediaGuideMediaList(entity.getMedia()));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM MediaGuideEntity";
      }
    };
  }

  @Override
  public Object insert(final MediaGuideEntity entity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapter.insert(entity);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
        __preparedStmtOfDeleteAll.release(_stmt);
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
