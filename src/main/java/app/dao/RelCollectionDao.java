/*
 * Declares writing a RelCollection and observing, as LiveData, the total count stored for an id,
 * type and user.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.RelCollection;

import kotlin.coroutines.Continuation;

public interface RelCollectionDao {
  Object insert(RelCollection collection, Continuation $completion);

  LiveData observeTotalCount(long id, int type, long userId);
}
