package app.classroom;

import java.util.List;

import kotlin.coroutines.Continuation;

import Eh.g_2;

/**
 * Each Object-returning method takes its continuation as the last parameter.
 */
public interface ClassroomQueries {
  Object insertAll(List classrooms,
      Continuation continuation);

  void deleteAll();

  Object getByUserAndClass(long userId, long classId,
      Continuation continuation);

  g_2 observeAll();

  g_2 observeByLang(String lang);
}
