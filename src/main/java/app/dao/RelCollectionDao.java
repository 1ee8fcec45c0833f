package app.dao;

import androidx.lifecycle.G_2;

import com.norletor.mahak.model.RelCollection;

import Uf.e_2;

public interface RelCollectionDao {
  Object insert(RelCollection collection, e_2 $completion);

  /**
   * Observes the stored totalCount for one id, type and userId combination.
   */
  G_2 observeTotalCount(long id, int type, long userId);
}
