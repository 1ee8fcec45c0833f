package app.dao;

import java.util.Collections;
import java.util.List;

/**
 * Base for EmptyListDao implementations that shares only the static converter list.
 */
public abstract class EmptyListDaoBase implements EmptyListDao {
  // No type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
