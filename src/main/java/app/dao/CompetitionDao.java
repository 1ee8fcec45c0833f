/*
 * Declares competition storage: batch and single inserts and delete by id as Continuation-taking
 * calls, a PagingSource for one id, and LiveData over an id range.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.Competition;

import java.util.List;

import kotlin.coroutines.Continuation;
import androidx.paging.PagingSource;

public interface CompetitionDao {
  Object insertAll(List competitions, Continuation $completion);

  Object insert(Competition competition, Continuation $completion);

  PagingSource observeById(long id);

  LiveData observeByRange(long from, long to);

  Object deleteById(long id, Continuation $completion);
}
