package app.dao;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.Competition;

import java.util.List;

import kotlin.coroutines.Continuation;
import c4.W_2;

/**
 * Writes and deletion take a completion argument, while the observe methods return their result
 * directly.
 */
public interface CompetitionDao {
  Object insertAll(List competitions, Continuation $completion);

  Object insert(Competition competition, Continuation $completion);

  W_2 observeById(long id);

  LiveData observeByRange(long from, long to);

  Object deleteById(long id, Continuation $completion);
}
