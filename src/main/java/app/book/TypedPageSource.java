/*
 * Server paging source that forwards the type and class id set at construction, plus each size and
 * offset, to AudioUploadApi.fetchSummary. The type comes first in that argument list.
 */
package app.book;

import app.remote.AudioUploadApi;
import kotlin.coroutines.Continuation;

public final class TypedPageSource extends ServerPagingSource {
    private final long classId;
    private final int type;
    public TypedPageSource(long classId, int type) {
        this.classId = classId;
        this.type = type;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation continuation) {
        return AudioUploadApi.INSTANCE.fetchSummary(this.type, this.classId, size, offset, continuation);
    }
}
