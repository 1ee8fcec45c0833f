package app.dao;

import com.norletor.mahak.model.message.Message;

import java.util.List;

/**
 * Methods ending in a Uf.e_2 parameter return Object. The two observe methods take no Uf.e_2 and
 * return c4.W_2.
 */
public interface MessageDao {
  Object insert(Message message, Uf.e_2 cont);

  Object insertAll(List<Message> messages, Uf.e_2 cont);

  c4.W_2 observeMessages(
      long userId,
      int limit,
      String query
  );

  Object getById(long id, Uf.e_2 cont);

  c4.W_2 observeLatest(long userId, int limit);

  Object updateStatus(long messageId, int status, Uf.e_2 cont);

  Object deleteById(long id, Uf.e_2 cont);

  Object deleteAll(List<Message> messages, Uf.e_2 cont);
}
