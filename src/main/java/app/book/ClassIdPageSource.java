/*
 * Server paging source for one class id. It ignores the size and offset it receives and always
 * asks MahakApi.fetchFirstPage for that class.
 */
package app.book;

import app.remote.MahakApi;
import kotlin.coroutines.Continuation;

public final class ClassIdPageSource extends ServerPagingSource {
    private final long classId;
    public ClassIdPageSource(long classId) {
        this.classId = classId;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation continuation) {
        return MahakApi.INSTANCE.fetchFirstPage(this.classId, continuation);
    }
}
