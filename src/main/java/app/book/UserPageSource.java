/*
 * Server paging source for one user id that fetches comments through a new CommentApi, turning the
 * offset into a page number.
 */
package app.book;

import app.remote.CommentApi;
import kotlin.coroutines.Continuation;

public final class UserPageSource extends ServerPagingSource {
    private final long userId;
    public UserPageSource(long userId) {

        this.userId = userId;
    }

    @Override
    public Object fetchPage(int size, int offset, Continuation continuation) {
        
        // The page number is offset / size, so offset 60 with size 20 asks for page 3. size must
        // be nonzero, because integer division by zero throws.
        return new CommentApi().getComments(40, this.userId, offset / size, size, continuation);
    }
}
