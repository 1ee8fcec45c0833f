package app.dao;

/**
 * Country lookups. getCountryName is a single lookup taking a continuation, while the other two
 * return c4.W_2.
 */
public interface CountryDao {
    c4.W_2 observeAll();

    c4.W_2 observeByName(String query);

    Object getCountryName(String code, kotlin.coroutines.Continuation continuation);
}
