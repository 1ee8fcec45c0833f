/*
 * Reads and writes rows of the SQLite table metadata through Room, turning each row into a
 * Metadata object and back. Writes use one insert-or-replace adapter and three reusable delete
 * statements, all set up in the constructor over the shared RoomDatabase, and each write runs
 * inside its own transaction. Each read acquires a pooled query, binds its parameters and maps
 * every cursor row by column name with the same logic. Suspending methods pass their work to
 * CoroutinesRoom.execute. The two observing methods return LiveData that Room re-runs whenever the
 * metadata table changes. The user and attachments columns hold JSON text written and parsed by
 * EntityJsonMapper, and a row whose user text parses to null makes the whole read fail.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.Metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MetadataDaoImpl implements MetadataDao {
   /**
    * Every statement and query in this class runs against this database. The suspending methods
    * pass it to CoroutinesRoom.execute, and the observing methods register with its
    * InvalidationTracker.
    */
   private final RoomDatabase database;
   /**
    * The one INSERT OR REPLACE statement, used by both insertMetadata and insertMetadataList. The
    * column list in createQuery and the bind indices in bind must change together, or values land
    * in the wrong columns.
    */
   private final EntityInsertionAdapter __insertionAdapterOfMetadata;
   /**
    * Used only by updateMetadataLevel. It removes the rows that match userId, type and serverId
    * all at once.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByUserTypeAndServerId;
   /**
    * Used only by deleteMetadata. It removes one user's rows of type 2 that have a nonzero
    * serverId.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteServerByUserId;
   /**
    * Used only by deleteMetadataForUser. It removes every row for a userId, whatever its type or
    * serverId.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

   /**
    * The constructor only stores the SQL builders. Each statement is compiled from its createQuery
    * when first acquired and is then reused, so building this object touches no rows.
    */
   public MetadataDaoImpl(RoomDatabase database) {
      this.database = database;
      this.__insertionAdapterOfMetadata = new EntityInsertionAdapter(database) {
         @Override
         protected String createQuery() {
            // There are twenty columns and twenty placeholders, and bind fills positions 1 to 20
            // in exactly this order. OR REPLACE makes a row that clashes on a key or unique
            // constraint delete the old row first, so writing the same entity again overwrites it.
            // nullif(?, 0) stores NULL instead of 0 for clientId, so an entity whose clientId is 0
            // is written without that 0.
            return "INSERT OR REPLACE INTO `metadata` (`clientId`,`contentId`,`userId`,`owner`,`contentTitle`,`contentPic`,`title`,`desc`,`type`,`priority`,`user`,`state`,`attachments`,`createdAt`,`serverId`,`rate`,`rateCount`,`myRate`,`likeCount`,`iLiked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, Object value) {
            // The adapter calls this untyped entry point for each entity. The cast throws
            // ClassCastException if anything other than a Metadata reaches insert, which matters
            // for the raw List accepted by insertMetadataList.
            this.bind(statement, (Metadata)value);
         }

         // Binds one entity to the twenty positions. Boxed and String fields are checked first and
         // written as SQL NULL when absent. Primitive fields are bound directly, so they can never
         // be NULL in a row written here.
         protected void bind(SupportSQLiteStatement statement, Metadata value) {
            // This value passes through nullif in the SQL, so a clientId of 0 is stored as NULL,
            // not 0.
            statement.bindLong(1, value.getClientId());
            statement.bindLong(2, value.getContentId());
            if (value.getUserId() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, value.getUserId());
            }

            statement.bindLong(4, value.getOwner());
            if (value.getContentTitle() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.getContentTitle());
            }

            if (value.getContentPic() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value.getContentPic());
            }

            if (value.getTitle() == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.getTitle());
            }

            if (value.getDesc() == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, value.getDesc());
            }

            statement.bindLong(9, value.getType());
            statement.bindLong(10, value.getPriority());
            EntityJsonMapper converters = EntityJsonMapper.INSTANCE;
            // The user object is stored as JSON text, and a null result is written as SQL NULL.
            // Every reader in this class throws IllegalStateException if that text later parses
            // back to null, so a row written without a user can't be read back.
            String _tmp = EntityJsonMapper.toJsonMetadataUser(value.getUser());
            if (_tmp == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, _tmp);
            }

            statement.bindLong(12, value.getState());
            // The attachments list is also stored as JSON text. Unlike user, the readers accept
            // whatever the mapper returns for it, null included, so this column may be NULL
            // without breaking reads.
            _tmp = EntityJsonMapper.toJsonMetadataAttachmentList(value.getAttachments());
            if (_tmp == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, _tmp);
            }

            statement.bindLong(14, value.getCreatedAt());
            // serverId is bound as a plain long, never NULL. deleteMetadata treats 0 in this
            // column specially and keeps such rows.
            statement.bindLong(15, value.getServerId());
            if (value.getRate() == null) {
               statement.bindNull(16);
            } else {
               // The Float is widened to double for binding and read back with getFloat. For
               // example, 4.5f is stored as exactly 4.5, while 0.1f is stored as
               // 0.10000000149011612, so the column never holds more than float precision.
               statement.bindDouble(16, value.getRate().floatValue());
            }

            statement.bindLong(17, value.getRateCount());
            if (value.getMyRate() == null) {
               statement.bindNull(18);
            } else {
               // myRate and iLiked are stored as integer columns. Readers use getInt to turn them
               // back into Integer and keep NULL as null, so these three-state fields survive a
               // round trip.
               statement.bindLong(18, value.getMyRate().intValue());
            }

            statement.bindLong(19, value.getLikeCount());
            if (value.getILiked() == null) {
               statement.bindNull(20);
            } else {
               statement.bindLong(20, value.getILiked().intValue());
            }

         }
      };
      // Each delete statement is built once and shared. The caller acquires it, binds it, runs it
      // in a transaction and releases it, and must release it before the statement can be handed
      // out again.
      this.__preparedStmtOfDeleteByUserTypeAndServerId = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Three placeholders, which updateMetadataLevel binds in the order userId, type,
            // serverId. A row must match all three values to be deleted.
            return "DELEtE FROM metadata WHERE userId = ? AND type = ? AND serverId = ?";
         }
      };
      this.__preparedStmtOfDeleteServerByUserId = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Only userId is a parameter, because type 2 and serverId != 0 are fixed in the SQL.
            // For userId 5: a row with type 2 and serverId 0 stays, a row with type 2 and serverId
            // 8 is deleted, and a row with type 1 and serverId 8 stays.
            return "DELEtE FROM metadata WHERE userId = ? AND type = 2 AND serverId != 0";
         }
      };
      this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Matches on userId alone. Rows whose userId is NULL are never deleted, because userId
            // = ? is not true for NULL.
            return "DELEtE FROM metadata WHERE userId = ?";
         }
      };
   }

   @Override
   public Object insertMetadataList(final List metadataList, Continuation $completion) {
      // The true flag makes CoroutinesRoom run the callable on the database's transaction
      // executor. The callable still opens and ends its own transaction explicitly.
      return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            MetadataDaoImpl.this.database.beginTransaction();

            Unit result;
            try {
               MetadataDaoImpl.this.__insertionAdapterOfMetadata.insert(metadataList);
               // Marking the transaction successful before endTransaction is what commits it. If
               // insert throws, this line is skipped and endTransaction rolls back every row of
               // the batch.
               MetadataDaoImpl.this.database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               MetadataDaoImpl.this.database.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   @Override
   public Object getMetadata(long serverId, Continuation $completion) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM metadata WHERE serverId = ?", 1);
      _statement.bindLong(1, serverId);
      // The signal is given to CoroutinesRoom so that cancelling the calling coroutine can cancel
      // the query's signal.
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return androidx.room.CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<Metadata>() {
         @Override
         public Metadata call() {
            Metadata _result = null;
            // false means the cursor is used as returned instead of being copied into memory
            // first. null passes no cancellation signal to the query itself.
            Cursor _cursor = DBUtil.query(MetadataDaoImpl.this.database, _statement, false, null);

            try {
               // Indices are found by column name, so the column order of SELECT * does not
               // matter. A missing column throws IllegalArgumentException before any row is read.
               int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
               int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
               int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
               int _cursorIndexOfContentPic = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPic");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
               int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
               int _cursorIndexOfRateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCount");
               int _cursorIndexOfMyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "myRate");
               int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
               int _cursorIndexOfILiked = CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
               // Only the first row is mapped. If the cursor is empty, _result stays null and null
               // is returned.
               if (_cursor.moveToFirst()) {
                  Long _tmpUserId;
                  String _tmpContentTitle;
                  String _tmpContentPic;
                  String _tmpTitle;
                  String _tmpDesc;
                  if (_cursor.isNull(_cursorIndexOfUserId)) {
                     _tmpUserId = null;
                  } else {
                     _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                  }

                  if (_cursor.isNull(_cursorIndexOfContentTitle)) {
                     _tmpContentTitle = null;
                  } else {
                     _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                  }

                  if (_cursor.isNull(_cursorIndexOfContentPic)) {
                     _tmpContentPic = null;
                  } else {
                     _tmpContentPic = _cursor.getString(_cursorIndexOfContentPic);
                  }

                  if (_cursor.isNull(_cursorIndexOfTitle)) {
                     _tmpTitle = null;
                  } else {
                     _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  }

                  if (_cursor.isNull(_cursorIndexOfDesc)) {
                     _tmpDesc = null;
                  } else {
                     _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                  }

                  int _tmpType = _cursor.getInt(_cursorIndexOfType);
                  int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                  String _tmp;
                  if (_cursor.isNull(_cursorIndexOfUser)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfUser);
                  }

                  // The user text must parse to an object. If the mapper returns null, the read
                  // fails with IllegalStateException instead of returning a Metadata with no user.
                  Metadata.User _tmpUser = EntityJsonMapper.fromJsonMetadataUser(_tmp);
                  if (_tmpUser == null) {
                     throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.Metadata.User', but it was NULL.");
                  }

                  int _tmpState = _cursor.getInt(_cursorIndexOfState);
                  if (_cursor.isNull(_cursorIndexOfAttachments)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfAttachments);
                  }

                  List _tmpAttachments = EntityJsonMapper.fromJsonMetadataAttachmentList(_tmp);
                  long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  // The constructor takes only the first fourteen columns. serverId, rate,
                  // rateCount, myRate, likeCount and iLiked are filled in by the setters that
                  // follow, so each one needs a setter on Metadata.
                  _result = new Metadata(_cursor.getLong(_cursorIndexOfClientId), _cursor.getLong(_cursorIndexOfContentId), _tmpUserId, _cursor.getInt(_cursorIndexOfOwner), _tmpContentTitle, _tmpContentPic, _tmpTitle, _tmpDesc, _tmpType, _tmpPriority, _tmpUser, _tmpState, _tmpAttachments, _tmpCreatedAt);
                  _result.setServerId(_cursor.getLong(_cursorIndexOfServerId));
                  Float _tmpRate;
                  if (_cursor.isNull(_cursorIndexOfRate)) {
                     _tmpRate = null;
                  } else {
                     // The REAL value is read back as a float, which is the same precision the
                     // writer bound it from.
                     _tmpRate = _cursor.getFloat(_cursorIndexOfRate);
                  }

                  _result.setRate(_tmpRate);
                  _result.setRateCount(_cursor.getInt(_cursorIndexOfRateCount));
                  Integer _tmpMyRate;
                  if (_cursor.isNull(_cursorIndexOfMyRate)) {
                     _tmpMyRate = null;
                  } else {
                     _tmpMyRate = _cursor.getInt(_cursorIndexOfMyRate);
                  }

                  _result.setMyRate(_tmpMyRate);
                  _result.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                  Integer _tmpILiked;
                  if (_cursor.isNull(_cursorIndexOfILiked)) {
                     _tmpILiked = null;
                  } else {
                     _tmpILiked = _cursor.getInt(_cursorIndexOfILiked);
                  }

                  _result.setILiked(_tmpILiked);
               }

               Metadata metadata = _result;
               return metadata;
            } finally {
               // The cursor is closed and the pooled query released on success and on failure
               // alike. After this call the query object goes back to the pool and must not be
               // bound again.
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }

   @Override
   public Object getMetadataPage(long userId, int type, int limit, int offset, Continuation $completion) {
      // Four placeholders, bound below in the same order as the SQL: userId, type, limit, offset.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM metadata WHERE userId = ? AND type = ? LIMIT ? OFFSET ?", 4);
      _statement.bindLong(1, userId);
      _statement.bindLong(2, type);
      _statement.bindLong(3, limit);
      _statement.bindLong(4, offset);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return androidx.room.CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<? extends Metadata>>() {
         @Override
         public List call() {
            Cursor _cursor = DBUtil.query(MetadataDaoImpl.this.database, _statement, false, null);

            List list;
            try {
               int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
               int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
               int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
               int _cursorIndexOfContentPic = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPic");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
               int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
               int _cursorIndexOfRateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCount");
               int _cursorIndexOfMyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "myRate");
               int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
               int _cursorIndexOfILiked = CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
               // The list is sized to the cursor's row count, so it never grows while filling. An
               // empty result gives an empty list.
               ArrayList _result = new ArrayList(_cursor.getCount());

               // The outer loop runs exactly once. The inner loop drains the cursor, then the list
               // is assigned and the break leaves the loop.
               while(true) {
                  while(_cursor.moveToNext()) {
                     long _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
                     long _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                     Long _tmpUserId;
                     if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null;
                     } else {
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                     }

                     int _tmpOwner = _cursor.getInt(_cursorIndexOfOwner);
                     String _tmpContentTitle;
                     if (_cursor.isNull(_cursorIndexOfContentTitle)) {
                        _tmpContentTitle = null;
                     } else {
                        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                     }

                     String _tmpContentPic;
                     if (_cursor.isNull(_cursorIndexOfContentPic)) {
                        _tmpContentPic = null;
                     } else {
                        _tmpContentPic = _cursor.getString(_cursorIndexOfContentPic);
                     }

                     String _tmpTitle;
                     if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                     } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     }

                     String _tmpDesc;
                     if (_cursor.isNull(_cursorIndexOfDesc)) {
                        _tmpDesc = null;
                     } else {
                        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                     }

                     int _tmpType = _cursor.getInt(_cursorIndexOfType);
                     int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                     String _tmp;
                     if (_cursor.isNull(_cursorIndexOfUser)) {
                        _tmp = null;
                     } else {
                        _tmp = _cursor.getString(_cursorIndexOfUser);
                     }

                     // One row whose user text parses to null throws here and aborts the whole
                     // page. No partial list is returned to the caller.
                     Metadata.User _tmpUser = EntityJsonMapper.fromJsonMetadataUser(_tmp);
                     if (_tmpUser == null) {
                        throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.Metadata.User', but it was NULL.");
                     }

                     int _tmpState = _cursor.getInt(_cursorIndexOfState);
                     if (_cursor.isNull(_cursorIndexOfAttachments)) {
                        _tmp = null;
                     } else {
                        _tmp = _cursor.getString(_cursorIndexOfAttachments);
                     }

                     List _tmpAttachments = EntityJsonMapper.fromJsonMetadataAttachmentList(_tmp);
                     long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                     // The same fourteen-argument constructor as the single-row readers. The six
                     // remaining fields are set just below, before the item is added.
                     Metadata _item = new Metadata(_tmpClientId, _tmpContentId, _tmpUserId, _tmpOwner, _tmpContentTitle, _tmpContentPic, _tmpTitle, _tmpDesc, _tmpType, _tmpPriority, _tmpUser, _tmpState, _tmpAttachments, _tmpCreatedAt);
                     _item.setServerId(_cursor.getLong(_cursorIndexOfServerId));
                     Float _tmpRate;
                     if (_cursor.isNull(_cursorIndexOfRate)) {
                        _tmpRate = null;
                     } else {
                        _tmpRate = _cursor.getFloat(_cursorIndexOfRate);
                     }

                     _item.setRate(_tmpRate);
                     _item.setRateCount(_cursor.getInt(_cursorIndexOfRateCount));
                     Integer _tmpMyRate;
                     if (_cursor.isNull(_cursorIndexOfMyRate)) {
                        _tmpMyRate = null;
                     } else {
                        _tmpMyRate = _cursor.getInt(_cursorIndexOfMyRate);
                     }

                     _item.setMyRate(_tmpMyRate);
                     _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                     Integer _tmpILiked;
                     if (_cursor.isNull(_cursorIndexOfILiked)) {
                        _tmpILiked = null;
                     } else {
                        _tmpILiked = _cursor.getInt(_cursorIndexOfILiked);
                     }

                     _item.setILiked(_tmpILiked);
                     // Items are added in cursor order, so the list keeps whatever order SQLite
                     // returned the rows in.
                     _result.add(_item);
                  }

                  list = _result;
                  break;
               }
            } finally {
               _cursor.close();
               _statement.release();
            }

            return list;
         }
      }, $completion);
   }

   @Override
   public Object deleteMetadata(final long userId, Continuation $completion) {
      return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // The statement is acquired and bound before the transaction opens. It is released in
            // the outer finally, so it goes back to the shared slot even if the delete or the
            // transaction fails.
            SupportSQLiteStatement _stmt = MetadataDaoImpl.this.__preparedStmtOfDeleteServerByUserId.acquire();
            _stmt.bindLong(1, userId);

            Unit result;
            try {
               MetadataDaoImpl.this.database.beginTransaction();

               try {
                  // executeUpdateDelete returns the number of rows affected, and that count is
                  // discarded here.
                  _stmt.executeUpdateDelete();
                  MetadataDaoImpl.this.database.setTransactionSuccessful();
                  result = Unit.INSTANCE;
               } finally {
                  // endTransaction commits only when setTransactionSuccessful ran first. If the
                  // delete threw, the transaction rolls back and the exception reaches the caller
                  // after the statement is released.
                  MetadataDaoImpl.this.database.endTransaction();
               }
            } finally {
               MetadataDaoImpl.this.__preparedStmtOfDeleteServerByUserId.release(_stmt);
            }

            return result;
         }
      }, $completion);
   }

   @Override
   public Object getMetadataPage(int type, int limit, int offset, Continuation $completion) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM metadata WHERE type = ? LIMIT ? OFFSET ?", 3);
      _statement.bindLong(1, type);
      _statement.bindLong(2, limit);
      _statement.bindLong(3, offset);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return androidx.room.CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<? extends Metadata>>() {
         @Override
         public List call() {
            Cursor _cursor = DBUtil.query(MetadataDaoImpl.this.database, _statement, false, null);

            List list;
            try {
               int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
               int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
               int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
               int _cursorIndexOfContentPic = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPic");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
               int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
               int _cursorIndexOfRateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCount");
               int _cursorIndexOfMyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "myRate");
               int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
               int _cursorIndexOfILiked = CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
               // Pre-sized to the cursor's row count. The loop below maps rows exactly as the
               // other list readers do.
               ArrayList _result = new ArrayList(_cursor.getCount());

               while(true) {
                  while(_cursor.moveToNext()) {
                     long _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
                     long _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                     Long _tmpUserId;
                     if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null;
                     } else {
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                     }

                     int _tmpOwner = _cursor.getInt(_cursorIndexOfOwner);
                     String _tmpContentTitle;
                     if (_cursor.isNull(_cursorIndexOfContentTitle)) {
                        _tmpContentTitle = null;
                     } else {
                        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                     }

                     String _tmpContentPic;
                     if (_cursor.isNull(_cursorIndexOfContentPic)) {
                        _tmpContentPic = null;
                     } else {
                        _tmpContentPic = _cursor.getString(_cursorIndexOfContentPic);
                     }

                     String _tmpTitle;
                     if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                     } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     }

                     String _tmpDesc;
                     if (_cursor.isNull(_cursorIndexOfDesc)) {
                        _tmpDesc = null;
                     } else {
                        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                     }

                     int _tmpType = _cursor.getInt(_cursorIndexOfType);
                     int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                     String _tmp;
                     if (_cursor.isNull(_cursorIndexOfUser)) {
                        _tmp = null;
                     } else {
                        _tmp = _cursor.getString(_cursorIndexOfUser);
                     }

                     // The same user check as every reader: a null result here throws and discards
                     // the rows already collected for this page.
                     Metadata.User _tmpUser = EntityJsonMapper.fromJsonMetadataUser(_tmp);
                     if (_tmpUser == null) {
                        throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.Metadata.User', but it was NULL.");
                     }

                     int _tmpState = _cursor.getInt(_cursorIndexOfState);
                     if (_cursor.isNull(_cursorIndexOfAttachments)) {
                        _tmp = null;
                     } else {
                        _tmp = _cursor.getString(_cursorIndexOfAttachments);
                     }

                     List _tmpAttachments = EntityJsonMapper.fromJsonMetadataAttachmentList(_tmp);
                     long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                     Metadata _item = new Metadata(_tmpClientId, _tmpContentId, _tmpUserId, _tmpOwner, _tmpContentTitle, _tmpContentPic, _tmpTitle, _tmpDesc, _tmpType, _tmpPriority, _tmpUser, _tmpState, _tmpAttachments, _tmpCreatedAt);
                     _item.setServerId(_cursor.getLong(_cursorIndexOfServerId));
                     Float _tmpRate;
                     if (_cursor.isNull(_cursorIndexOfRate)) {
                        _tmpRate = null;
                     } else {
                        _tmpRate = _cursor.getFloat(_cursorIndexOfRate);
                     }

                     _item.setRate(_tmpRate);
                     _item.setRateCount(_cursor.getInt(_cursorIndexOfRateCount));
                     Integer _tmpMyRate;
                     if (_cursor.isNull(_cursorIndexOfMyRate)) {
                        _tmpMyRate = null;
                     } else {
                        _tmpMyRate = _cursor.getInt(_cursorIndexOfMyRate);
                     }

                     _item.setMyRate(_tmpMyRate);
                     _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                     Integer _tmpILiked;
                     if (_cursor.isNull(_cursorIndexOfILiked)) {
                        _tmpILiked = null;
                     } else {
                        _tmpILiked = _cursor.getInt(_cursorIndexOfILiked);
                     }

                     _item.setILiked(_tmpILiked);
                     _result.add(_item);
                  }

                  // The list always exists, even when it is empty. An exception from mapping any
                  // row skips this line but still reaches the finally block below.
                  list = _result;
                  break;
               }
            } finally {
               _cursor.close();
               _statement.release();
            }

            return list;
         }
      }, $completion);
   }

   @Override
   public Object updateMetadataLevel(final long userId, final int type, final long serverId, Continuation $completion) {
      return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // The binds must follow the SQL's placeholder order (userId, type, serverId), which is
            // also the order of this method's parameters.
            SupportSQLiteStatement _stmt = MetadataDaoImpl.this.__preparedStmtOfDeleteByUserTypeAndServerId.acquire();
            _stmt.bindLong(1, userId);
            _stmt.bindLong(2, type);
            _stmt.bindLong(3, serverId);

            Unit result;
            try {
               MetadataDaoImpl.this.database.beginTransaction();

               try {
                  _stmt.executeUpdateDelete();
                  MetadataDaoImpl.this.database.setTransactionSuccessful();
                  result = Unit.INSTANCE;
               } finally {
                  MetadataDaoImpl.this.database.endTransaction();
               }
            } finally {
               // Released in the outer finally so the shared statement can be acquired again by
               // the next call, even after a failure.
               MetadataDaoImpl.this.__preparedStmtOfDeleteByUserTypeAndServerId.release(_stmt);
            }

            return result;
         }
      }, $completion);
   }

   @Override
   public Object deleteMetadataForUser(final long userId, Continuation $completion) {
      return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            SupportSQLiteStatement _stmt = MetadataDaoImpl.this.__preparedStmtOfDeleteByUserId.acquire();
            _stmt.bindLong(1, userId);

            Unit result;
            try {
               MetadataDaoImpl.this.database.beginTransaction();

               try {
                  // The number of deleted rows is discarded. Deleting a user with no rows still
                  // commits successfully.
                  _stmt.executeUpdateDelete();
                  MetadataDaoImpl.this.database.setTransactionSuccessful();
                  result = Unit.INSTANCE;
               } finally {
                  MetadataDaoImpl.this.database.endTransaction();
               }
            } finally {
               MetadataDaoImpl.this.__preparedStmtOfDeleteByUserId.release(_stmt);
            }

            return result;
         }
      }, $completion);
   }

   @Override
   public LiveData observeMetadata(long contentId, int type, int limit, int offset) {
      // The placeholders run type, contentId, limit, offset, which is not the order of the
      // method's parameters, so the binds below follow the SQL and not the signature.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM metadata WHERE  type = ? AND contentId = ? LIMIT ? OFFSET ?", 4);
      _statement.bindLong(1, type);
      _statement.bindLong(2, contentId);
      _statement.bindLong(3, limit);
      _statement.bindLong(4, offset);
      // The table array names what to watch for invalidation, and false means each run happens
      // outside a transaction.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"metadata"}, false, new Callable<List<? extends Metadata>>() {
         @Override
         public List call() {
            // Each re-run opens a new cursor on the same bound query, so every emission is a
            // freshly built list.
            Cursor _cursor = DBUtil.query(MetadataDaoImpl.this.database, _statement, false, null);

            ArrayList list;
            try {
               int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
               int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
               int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
               int _cursorIndexOfContentPic = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPic");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
               int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
               int _cursorIndexOfRateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCount");
               int _cursorIndexOfMyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "myRate");
               int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
               int _cursorIndexOfILiked = CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
               ArrayList _result = new ArrayList(_cursor.getCount());

               while(true) {
                  // Rows are mapped exactly as in the suspending list readers. A row with a user
                  // text that parses to null makes this run throw instead of emitting a list.
                  while(_cursor.moveToNext()) {
                     long _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
                     long _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                     Long _tmpUserId;
                     if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null;
                     } else {
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                     }

                     int _tmpOwner = _cursor.getInt(_cursorIndexOfOwner);
                     String _tmpContentTitle;
                     if (_cursor.isNull(_cursorIndexOfContentTitle)) {
                        _tmpContentTitle = null;
                     } else {
                        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                     }

                     String _tmpContentPic;
                     if (_cursor.isNull(_cursorIndexOfContentPic)) {
                        _tmpContentPic = null;
                     } else {
                        _tmpContentPic = _cursor.getString(_cursorIndexOfContentPic);
                     }

                     String _tmpTitle;
                     if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                     } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     }

                     String _tmpDesc;
                     if (_cursor.isNull(_cursorIndexOfDesc)) {
                        _tmpDesc = null;
                     } else {
                        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                     }

                     int _tmpType = _cursor.getInt(_cursorIndexOfType);
                     int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                     String _tmp;
                     if (_cursor.isNull(_cursorIndexOfUser)) {
                        _tmp = null;
                     } else {
                        _tmp = _cursor.getString(_cursorIndexOfUser);
                     }

                     Metadata.User _tmpUser = EntityJsonMapper.fromJsonMetadataUser(_tmp);
                     if (_tmpUser == null) {
                        throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.Metadata.User', but it was NULL.");
                     }

                     int _tmpState = _cursor.getInt(_cursorIndexOfState);
                     if (_cursor.isNull(_cursorIndexOfAttachments)) {
                        _tmp = null;
                     } else {
                        _tmp = _cursor.getString(_cursorIndexOfAttachments);
                     }

                     List _tmpAttachments = EntityJsonMapper.fromJsonMetadataAttachmentList(_tmp);
                     long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                     Metadata _item = new Metadata(_tmpClientId, _tmpContentId, _tmpUserId, _tmpOwner, _tmpContentTitle, _tmpContentPic, _tmpTitle, _tmpDesc, _tmpType, _tmpPriority, _tmpUser, _tmpState, _tmpAttachments, _tmpCreatedAt);
                     _item.setServerId(_cursor.getLong(_cursorIndexOfServerId));
                     Float _tmpRate;
                     if (_cursor.isNull(_cursorIndexOfRate)) {
                        _tmpRate = null;
                     } else {
                        _tmpRate = _cursor.getFloat(_cursorIndexOfRate);
                     }

                     _item.setRate(_tmpRate);
                     _item.setRateCount(_cursor.getInt(_cursorIndexOfRateCount));
                     Integer _tmpMyRate;
                     if (_cursor.isNull(_cursorIndexOfMyRate)) {
                        _tmpMyRate = null;
                     } else {
                        _tmpMyRate = _cursor.getInt(_cursorIndexOfMyRate);
                     }

                     _item.setMyRate(_tmpMyRate);
                     _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                     Integer _tmpILiked;
                     if (_cursor.isNull(_cursorIndexOfILiked)) {
                        _tmpILiked = null;
                     } else {
                        _tmpILiked = _cursor.getInt(_cursorIndexOfILiked);
                     }

                     _item.setILiked(_tmpILiked);
                     _result.add(_item);
                  }

                  list = _result;
                  break;
               }
            } finally {
               // Only the cursor is closed here. The query stays bound so the next re-run can use
               // it again.
               _cursor.close();
            }

            return list;
         }

         // The observed query is reused on every run, so it is released only when this callable is collected.
         @Override
         protected void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Object getMetadata(long serverId, long contentId, Continuation $completion) {
      // Two placeholders, bound below as serverId then contentId, the same order as the method's
      // parameters.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM metadata WHERE serverId = ? AND contentId = ?", 2);
      _statement.bindLong(1, serverId);
      _statement.bindLong(2, contentId);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return androidx.room.CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<Metadata>() {
         @Override
         public Metadata call() {
            Metadata _result = null;
            Cursor _cursor = DBUtil.query(MetadataDaoImpl.this.database, _statement, false, null);

            try {
               int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
               int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
               int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
               int _cursorIndexOfContentPic = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPic");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
               int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
               int _cursorIndexOfRateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCount");
               int _cursorIndexOfMyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "myRate");
               int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
               int _cursorIndexOfILiked = CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
               // Only the first matching row is mapped. If there is none, _result keeps its
               // initial null and that is what the coroutine receives.
               if (_cursor.moveToFirst()) {
                  Long _tmpUserId;
                  String _tmpContentTitle;
                  String _tmpContentPic;
                  String _tmpTitle;
                  String _tmpDesc;
                  if (_cursor.isNull(_cursorIndexOfUserId)) {
                     _tmpUserId = null;
                  } else {
                     _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                  }

                  if (_cursor.isNull(_cursorIndexOfContentTitle)) {
                     _tmpContentTitle = null;
                  } else {
                     _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                  }

                  if (_cursor.isNull(_cursorIndexOfContentPic)) {
                     _tmpContentPic = null;
                  } else {
                     _tmpContentPic = _cursor.getString(_cursorIndexOfContentPic);
                  }

                  if (_cursor.isNull(_cursorIndexOfTitle)) {
                     _tmpTitle = null;
                  } else {
                     _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  }

                  if (_cursor.isNull(_cursorIndexOfDesc)) {
                     _tmpDesc = null;
                  } else {
                     _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                  }

                  int _tmpType = _cursor.getInt(_cursorIndexOfType);
                  int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                  String _tmp;
                  if (_cursor.isNull(_cursorIndexOfUser)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfUser);
                  }

                  // The same user check as the other readers. A stored user text that parses to
                  // null fails this lookup with IllegalStateException.
                  Metadata.User _tmpUser = EntityJsonMapper.fromJsonMetadataUser(_tmp);
                  if (_tmpUser == null) {
                     throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.Metadata.User', but it was NULL.");
                  }

                  int _tmpState = _cursor.getInt(_cursorIndexOfState);
                  if (_cursor.isNull(_cursorIndexOfAttachments)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfAttachments);
                  }

                  List _tmpAttachments = EntityJsonMapper.fromJsonMetadataAttachmentList(_tmp);
                  long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  _result = new Metadata(_cursor.getLong(_cursorIndexOfClientId), _cursor.getLong(_cursorIndexOfContentId), _tmpUserId, _cursor.getInt(_cursorIndexOfOwner), _tmpContentTitle, _tmpContentPic, _tmpTitle, _tmpDesc, _tmpType, _tmpPriority, _tmpUser, _tmpState, _tmpAttachments, _tmpCreatedAt);
                  _result.setServerId(_cursor.getLong(_cursorIndexOfServerId));
                  Float _tmpRate;
                  if (_cursor.isNull(_cursorIndexOfRate)) {
                     _tmpRate = null;
                  } else {
                     _tmpRate = _cursor.getFloat(_cursorIndexOfRate);
                  }

                  _result.setRate(_tmpRate);
                  _result.setRateCount(_cursor.getInt(_cursorIndexOfRateCount));
                  Integer _tmpMyRate;
                  if (_cursor.isNull(_cursorIndexOfMyRate)) {
                     _tmpMyRate = null;
                  } else {
                     _tmpMyRate = _cursor.getInt(_cursorIndexOfMyRate);
                  }

                  _result.setMyRate(_tmpMyRate);
                  _result.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                  Integer _tmpILiked;
                  if (_cursor.isNull(_cursorIndexOfILiked)) {
                     _tmpILiked = null;
                  } else {
                     _tmpILiked = _cursor.getInt(_cursorIndexOfILiked);
                  }

                  _result.setILiked(_tmpILiked);
               }

               Metadata metadata = _result;
               return metadata;
            } finally {
               // Cursor and pooled query are both released here, because this query runs exactly
               // once per call.
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }

   @Override
   public Object insertMetadata(final Metadata metadata, Continuation $completion) {
      return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            MetadataDaoImpl.this.database.beginTransaction();

            Unit result;
            try {
               // The adapter binds this entity through the Object-typed bind, which casts it and
               // then fills all twenty positions.
               MetadataDaoImpl.this.__insertionAdapterOfMetadata.insert(metadata);
               MetadataDaoImpl.this.database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               MetadataDaoImpl.this.database.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   @Override
   public LiveData observeMetadataCount(long userId, int type, long contentId) {
      // Three placeholders, bound as userId, type, contentId, in the same order as the method's
      // parameters.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM metadata WHERE userId = ? AND type = ? AND contentId = ?", 3);
      _statement.bindLong(1, userId);
      _statement.bindLong(2, type);
      _statement.bindLong(3, contentId);
      // Watches only the metadata table. A change to any row there, even one that does not match,
      // triggers a re-run.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"metadata"}, false, new Callable<Metadata>() {
         @Override
         public Metadata call() {
            Metadata _result = null;
            Cursor _cursor = DBUtil.query(MetadataDaoImpl.this.database, _statement, false, null);

            try {
               int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
               int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
               int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
               int _cursorIndexOfContentPic = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPic");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
               int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
               int _cursorIndexOfRateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCount");
               int _cursorIndexOfMyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "myRate");
               int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
               int _cursorIndexOfILiked = CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
               // Only the first row is read. null is emitted when no row matches, including after
               // a later change removes the match.
               if (_cursor.moveToFirst()) {
                  Long _tmpUserId;
                  String _tmpContentTitle;
                  String _tmpContentPic;
                  String _tmpTitle;
                  String _tmpDesc;
                  if (_cursor.isNull(_cursorIndexOfUserId)) {
                     _tmpUserId = null;
                  } else {
                     _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                  }

                  if (_cursor.isNull(_cursorIndexOfContentTitle)) {
                     _tmpContentTitle = null;
                  } else {
                     _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                  }

                  if (_cursor.isNull(_cursorIndexOfContentPic)) {
                     _tmpContentPic = null;
                  } else {
                     _tmpContentPic = _cursor.getString(_cursorIndexOfContentPic);
                  }

                  if (_cursor.isNull(_cursorIndexOfTitle)) {
                     _tmpTitle = null;
                  } else {
                     _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  }

                  if (_cursor.isNull(_cursorIndexOfDesc)) {
                     _tmpDesc = null;
                  } else {
                     _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                  }

                  int _tmpType = _cursor.getInt(_cursorIndexOfType);
                  int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                  String _tmp;
                  if (_cursor.isNull(_cursorIndexOfUser)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfUser);
                  }

                  // A stored user text that parses to null makes this run throw instead of
                  // emitting a value.
                  Metadata.User _tmpUser = EntityJsonMapper.fromJsonMetadataUser(_tmp);
                  if (_tmpUser == null) {
                     throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.Metadata.User', but it was NULL.");
                  }

                  int _tmpState = _cursor.getInt(_cursorIndexOfState);
                  if (_cursor.isNull(_cursorIndexOfAttachments)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfAttachments);
                  }

                  List _tmpAttachments = EntityJsonMapper.fromJsonMetadataAttachmentList(_tmp);
                  long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  _result = new Metadata(_cursor.getLong(_cursorIndexOfClientId), _cursor.getLong(_cursorIndexOfContentId), _tmpUserId, _cursor.getInt(_cursorIndexOfOwner), _tmpContentTitle, _tmpContentPic, _tmpTitle, _tmpDesc, _tmpType, _tmpPriority, _tmpUser, _tmpState, _tmpAttachments, _tmpCreatedAt);
                  _result.setServerId(_cursor.getLong(_cursorIndexOfServerId));
                  Float _tmpRate;
                  if (_cursor.isNull(_cursorIndexOfRate)) {
                     _tmpRate = null;
                  } else {
                     _tmpRate = _cursor.getFloat(_cursorIndexOfRate);
                  }

                  _result.setRate(_tmpRate);
                  _result.setRateCount(_cursor.getInt(_cursorIndexOfRateCount));
                  Integer _tmpMyRate;
                  if (_cursor.isNull(_cursorIndexOfMyRate)) {
                     _tmpMyRate = null;
                  } else {
                     _tmpMyRate = _cursor.getInt(_cursorIndexOfMyRate);
                  }

                  _result.setMyRate(_tmpMyRate);
                  _result.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                  Integer _tmpILiked;
                  if (_cursor.isNull(_cursorIndexOfILiked)) {
                     _tmpILiked = null;
                  } else {
                     _tmpILiked = _cursor.getInt(_cursorIndexOfILiked);
                  }

                  _result.setILiked(_tmpILiked);
               }

               Metadata metadata = _result;
               return metadata;
            } finally {
               // Only the cursor is closed. The bound query stays alive for later re-runs.
               _cursor.close();
            }
         }

         // The observed query is reused on every run, so it is released only when this callable is collected.
         @Override
         protected void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Object updateMetadataScore(long contentId, long userId, int type, int limit, int offset, Continuation $completion) {
      // LIMIT and OFFSET apply to the combined result of both halves, not to each half separately.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM (SELECT * FROM metadata WHERE type = ? AND contentId = ? AND userId = ? UNION ALL SELECT * FROM metadata WHERE type = ? AND contentId = ? AND userId != ?) LIMIT ? OFFSET ?", 8);
      // Eight placeholders: type and contentId are bound twice, once for each half, and userId is
      // used with = in the first half and != in the second.
      _statement.bindLong(1, type);
      _statement.bindLong(2, contentId);
      _statement.bindLong(3, userId);
      _statement.bindLong(4, type);
      _statement.bindLong(5, contentId);
      _statement.bindLong(6, userId);
      _statement.bindLong(7, limit);
      _statement.bindLong(8, offset);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return androidx.room.CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<? extends Metadata>>() {
         @Override
         public List call() {
            Cursor _cursor = DBUtil.query(MetadataDaoImpl.this.database, _statement, false, null);

            List list;
            try {
               int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
               int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
               int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
               int _cursorIndexOfContentPic = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPic");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
               int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
               int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
               int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
               int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
               int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
               int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
               int _cursorIndexOfRateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCount");
               int _cursorIndexOfMyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "myRate");
               int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
               int _cursorIndexOfILiked = CursorUtil.getColumnIndexOrThrow(_cursor, "iLiked");
               // Pre-sized to the combined row count from both halves of the union.
               ArrayList _result = new ArrayList(_cursor.getCount());

               while(true) {
                  while(_cursor.moveToNext()) {
                     long _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
                     long _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                     Long _tmpUserId;
                     if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null;
                     } else {
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                     }

                     int _tmpOwner = _cursor.getInt(_cursorIndexOfOwner);
                     String _tmpContentTitle;
                     if (_cursor.isNull(_cursorIndexOfContentTitle)) {
                        _tmpContentTitle = null;
                     } else {
                        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                     }

                     String _tmpContentPic;
                     if (_cursor.isNull(_cursorIndexOfContentPic)) {
                        _tmpContentPic = null;
                     } else {
                        _tmpContentPic = _cursor.getString(_cursorIndexOfContentPic);
                     }

                     String _tmpTitle;
                     if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                     } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     }

                     String _tmpDesc;
                     if (_cursor.isNull(_cursorIndexOfDesc)) {
                        _tmpDesc = null;
                     } else {
                        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                     }

                     int _tmpType = _cursor.getInt(_cursorIndexOfType);
                     int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                     String _tmp;
                     if (_cursor.isNull(_cursorIndexOfUser)) {
                        _tmp = null;
                     } else {
                        _tmp = _cursor.getString(_cursorIndexOfUser);
                     }

                     // As in every reader here, one row whose user text parses to null aborts the
                     // whole page with IllegalStateException.
                     Metadata.User _tmpUser = EntityJsonMapper.fromJsonMetadataUser(_tmp);
                     if (_tmpUser == null) {
                        throw new IllegalStateException("Expected NON-NULL 'com.norletor.mahak.model.Metadata.User', but it was NULL.");
                     }

                     int _tmpState = _cursor.getInt(_cursorIndexOfState);
                     if (_cursor.isNull(_cursorIndexOfAttachments)) {
                        _tmp = null;
                     } else {
                        _tmp = _cursor.getString(_cursorIndexOfAttachments);
                     }

                     List _tmpAttachments = EntityJsonMapper.fromJsonMetadataAttachmentList(_tmp);
                     long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                     Metadata _item = new Metadata(_tmpClientId, _tmpContentId, _tmpUserId, _tmpOwner, _tmpContentTitle, _tmpContentPic, _tmpTitle, _tmpDesc, _tmpType, _tmpPriority, _tmpUser, _tmpState, _tmpAttachments, _tmpCreatedAt);
                     _item.setServerId(_cursor.getLong(_cursorIndexOfServerId));
                     Float _tmpRate;
                     if (_cursor.isNull(_cursorIndexOfRate)) {
                        _tmpRate = null;
                     } else {
                        _tmpRate = _cursor.getFloat(_cursorIndexOfRate);
                     }

                     _item.setRate(_tmpRate);
                     _item.setRateCount(_cursor.getInt(_cursorIndexOfRateCount));
                     Integer _tmpMyRate;
                     if (_cursor.isNull(_cursorIndexOfMyRate)) {
                        _tmpMyRate = null;
                     } else {
                        _tmpMyRate = _cursor.getInt(_cursorIndexOfMyRate);
                     }

                     _item.setMyRate(_tmpMyRate);
                     _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                     Integer _tmpILiked;
                     if (_cursor.isNull(_cursorIndexOfILiked)) {
                        _tmpILiked = null;
                     } else {
                        _tmpILiked = _cursor.getInt(_cursorIndexOfILiked);
                     }

                     _item.setILiked(_tmpILiked);
                     // Rows are added in the order the cursor returns them from the combined
                     // result.
                     _result.add(_item);
                  }

                  list = _result;
                  break;
               }
            } finally {
               // Both the cursor and the pooled query are released, because this page query runs
               // exactly once per call.
               _cursor.close();
               _statement.release();
            }

            return list;
         }
      }, $completion);
   }

   /**
    * Returns the shared immutable empty list from Collections. Adding to it throws
    * UnsupportedOperationException.
    */
   public static List emptyList() {
      return Collections.EMPTY_LIST;
   }

}
