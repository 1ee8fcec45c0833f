/*
 * Declares classroom storage operations: a batch insert and a user-and-class lookup as suspending
 * calls, a table wipe, and Flow streams.
 */
package app.classroom;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface ClassroomQueries {
  Object insertAll(List classrooms,
      Continuation continuation);

  void deleteAll();

  Object getByUserAndClass(long userId, long classId,
      Continuation continuation);

  Flow observeAll();

  Flow observeByLang(String lang);
}
