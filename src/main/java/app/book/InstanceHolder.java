/*
 * Keeps one shared paging LoadResult.Invalid, created at class load and returned by every
 * getInstance call.
 */
package app.book;

public abstract class InstanceHolder {
    private static final androidx.paging.PagingSource.LoadResult.Invalid instance = new androidx.paging.PagingSource.LoadResult.Invalid();

    public static final androidx.paging.PagingSource.LoadResult.Invalid getInstance() {
        return instance;
    }
}
