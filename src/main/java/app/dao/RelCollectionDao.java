package app.dao;

import androidx.lifecycle.G_2;

import com.norletor.mahak.model.RelCollection;

import kotlin.coroutines.Continuation;

public interface RelCollectionDao {
  Object insert(RelCollection collection, Continuation $completion);

  /**
   * Observes the stored totalCount for one id, type and userId combination.
   */
  G_2 observeTotalCount(long id, int type, long userId);
}
