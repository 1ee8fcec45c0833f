package app.dao;

import com.norletor.mahak.model.message.Message;

import java.util.List;

/**
 * Methods ending in a kotlin.coroutines.Continuation parameter return Object. The two observe methods take no kotlin.coroutines.Continuation and
 * return androidx.paging.PagingSource.
 */
public interface MessageDao {
  Object insert(Message message, kotlin.coroutines.Continuation cont);

  Object insertAll(List<Message> messages, kotlin.coroutines.Continuation cont);

  androidx.paging.PagingSource observeMessages(
      long userId,
      int limit,
      String query
  );

  Object getById(long id, kotlin.coroutines.Continuation cont);

  androidx.paging.PagingSource observeLatest(long userId, int limit);

  Object updateStatus(long messageId, int status, kotlin.coroutines.Continuation cont);

  Object deleteById(long id, kotlin.coroutines.Continuation cont);

  Object deleteAll(List messages, kotlin.coroutines.Continuation cont);
}
