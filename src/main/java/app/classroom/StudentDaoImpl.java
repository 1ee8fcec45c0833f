/*
 * Stores students in the Student table of a Room database. insertStudents upserts a whole list
 * inside one transaction, binding each Student's twelve fields by position. deleteByUserId removes
 * every row whose userId matches. Both run through CoroutinesRoom.execute, so callers suspend
 * until the transaction ends, and the statements they use are built once in the constructor and
 * reused across calls.
 */
package app.classroom;

import kotlin.Unit;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norletor.mahak.model.school.Student;

import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StudentDaoImpl implements StudentDao {
  private final RoomDatabase _db;

  // Upsert reused for every student; a row that conflicts with an existing one replaces it.
  private final EntityInsertionAdapter<Student> __insertionAdapterOfStudent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StudentDaoImpl(@NonNull final RoomDatabase __db) {
    this._db = __db;
    this.__insertionAdapterOfStudent = new EntityInsertionAdapter<Student>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL before it reaches the table, while any other id,
        // such as 42, is stored as given.
        return "INSERT OR REPLACE INTO `Student` (`id`,`userId`,`firstName`,`lastName`,`username`,`gender`,`email`,`mobile`,`avatar`,`birthDate`,`priority`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Student entity) {
        // Twelve binds in placeholder order. The text fields and birthDate may be null and are
        // written as SQL NULL, whereas gender, priority and createdAt are always bound as numbers.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getUserId());
        if (entity.getFirstName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLastName());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUsername());
        }
        statement.bindLong(6, entity.getGender());
        if (entity.getEmail() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEmail());
        }
        if (entity.getMobile() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getMobile());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAvatar());
        }
        if (entity.getBirthDate() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getBirthDate());
        }
        statement.bindLong(11, entity.getPriority());
        statement.bindLong(12, entity.getCreatedAt());
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Student WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Student";
        return _query;
      }
    };
  }

  @Override
  public Object insertStudents(final List<Student> studentList,
      final Continuation<? super Unit> arg1) {
    return androidx.room.CoroutinesRoom.execute(_db, true, new java.util.concurrent.Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction covers the whole list, so a failure on any student rolls back all of
        // them.
        _db.beginTransaction();
        try {
          __insertionAdapterOfStudent.insert(studentList);
          _db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          _db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object deleteByUserId(final long userId, final Continuation<? super Unit> arg1) {
    return androidx.room.CoroutinesRoom.execute(_db, true, new java.util.concurrent.Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
        // Every student with this userId is removed; a userId with no rows is not an error, and
        // the affected count is ignored.
        _stmt.bindLong(1, userId);
        try {
          _db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            _db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            _db.endTransaction();
          }
        } finally {
          // Release happens in finally, so the shared statement can be reused even after a failed
          // delete.
          __preparedStmtOfDeleteByUserId.release(_stmt);
        }
      }
    }, arg1);
  }

  // No type converters have to be supplied from outside.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
