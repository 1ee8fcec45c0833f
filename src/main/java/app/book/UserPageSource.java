package app.book;

import app.remote.MahakApi;
import kotlin.coroutines.Continuation;

public final class UserPageSource extends ServerPagingSource {
    private final long userId;
    public UserPageSource(long userId) {

        this.userId = userId;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation continuation) {
        
        return MahakApi.INSTANCE.fetchShelfItems(this.userId, size, offset, continuation);
    }
}
