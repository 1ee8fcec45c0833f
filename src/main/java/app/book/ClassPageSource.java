/*
 * Server paging source that forwards each size and offset, together with the class id set at
 * construction, to MahakApi.fetchCampaignPage.
 */
package app.book;

import app.remote.MahakApi;
import kotlin.coroutines.Continuation;

public final class ClassPageSource extends ServerPagingSource {
    private final long classId;

    public ClassPageSource(long classId) {
        this.classId = classId;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation continuation) {
        return MahakApi.INSTANCE.fetchCampaignPage(this.classId, size, offset, continuation);
    }
}
