/*
 * Declares group storage operations: a Flow observing one group by id, plus suspend-style insert
 * and delete by id.
 */
package app.dao;

import com.norletor.mahak.model.message.MessageGroup;

public interface MessageGroupDao {

    kotlinx.coroutines.flow.Flow observeGroup(long id);

    Object insertGroup(MessageGroup group, kotlin.coroutines.Continuation continuation);

    Object deleteGroup(long id, kotlin.coroutines.Continuation continuation);
}
