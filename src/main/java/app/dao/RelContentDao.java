/*
 * Declares storage for RelContent rows addressed by an id and a string type: batch and single
 * inserts, a LiveData and a one-shot lookup, a content update and deletes, with the writes and
 * lookup taking a Continuation.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.RelContent;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface RelContentDao {
  Object insertAll(List contents, Continuation $completion);

  Object insert(RelContent content, Continuation $completion);

  LiveData observeByIdAndType(long id, String type);

  Object getByIdAndType(long id, String type, Continuation $completion);

  Object updateContent(long namespace, long id, long content, String type,
      Continuation $completion);

  Object deleteByIdAndType(long namespace, long id, String type,
      Continuation $completion);

  /** Clears a whole relation type of a user, across all content ids. */
  Object deleteByType(long userId, String type, Continuation $completion);
}
