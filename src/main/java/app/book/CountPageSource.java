/*
 * Server paging source that forwards each size and offset, together with the class id set at
 * construction, to MahakApi.fetchPageOfType.
 */
package app.book;

import app.remote.MahakApi;
import kotlin.coroutines.Continuation;

public final class CountPageSource extends ServerPagingSource {
    private final long classId;
    public CountPageSource(long classId) {
        this.classId = classId;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation continuation) {
        return MahakApi.INSTANCE.fetchPageOfType(this.classId, size, offset, continuation);
    }
}
