package app.dao;

/**
 * Country lookups. getCountryName is a single lookup taking a continuation, while the other two
 * return androidx.paging.PagingSource.
 */
public interface CountryDao {
    androidx.paging.PagingSource observeAll();

    androidx.paging.PagingSource observeByName(String query);

    Object getCountryName(String code, kotlin.coroutines.Continuation continuation);
}
