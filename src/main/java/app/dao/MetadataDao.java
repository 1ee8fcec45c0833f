package app.dao;

import androidx.lifecycle.LiveData;
import com.norletor.mahak.model.Metadata;
import java.util.List;
import kotlin.coroutines.Continuation;

/** The queries MetadataDaoImpl runs (the DAO the database hands out). */
public interface MetadataDao {
    Object insertMetadataList(List metadataList, Continuation $completion);

    Object getMetadata(long serverId, Continuation $completion);

    Object getMetadataPage(long userId, int type, int limit, int offset, Continuation $completion);

    Object deleteMetadata(long userId, Continuation $completion);

    Object getMetadataPage(int type, int limit, int offset, Continuation $completion);

    Object updateMetadataLevel(long userId, int type, long serverId, Continuation $completion);

    Object deleteMetadataForUser(long userId, Continuation $completion);

    LiveData observeMetadata(long contentId, int type, int limit, int offset);

    Object getMetadata(long serverId, long contentId, Continuation $completion);

    Object insertMetadata(Metadata metadata, Continuation $completion);

    LiveData observeMetadataCount(long userId, int type, long contentId);

    Object updateMetadataScore(long contentId, long userId, int type, int limit, int offset, Continuation $completion);
}
