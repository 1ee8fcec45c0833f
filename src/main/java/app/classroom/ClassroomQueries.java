package app.classroom;

import java.util.List;

import Uf.e_2;

import Eh.g_2;

/**
 * Each Object-returning method takes its continuation as the last parameter.
 */
public interface ClassroomQueries {
  Object insertAll(List classrooms,
      e_2 continuation);

  void deleteAll();

  Object getByUserAndClass(long userId, long classId,
      e_2 continuation);

  g_2 observeAll();

  g_2 observeByLang(String lang);
}
