package app.book;

import app.remote.MahakApi;
import kotlin.coroutines.Continuation;

public final class ProfilePageSource extends ServerPagingSource {
    @Override
    public Object fetchPage(int size, int offset, Continuation continuation) {
        return MahakApi.INSTANCE.fetchTags(continuation);
    }
}
