/*
 * Exposes city lookups as Paging 3 sources over SQLDelight queries. Each source pairs a count
 * query with a function that builds the row query for every page. One shared factory converts each
 * row into LocationInfo. Both sources are given an empty coroutine context, so this class adds no
 * dispatcher of its own.
 */
package app.search;

import app.cash.sqldelight.Query;

import androidx.paging.PagingSource;

import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.location.CityQueries;
import app.location.LocationDatabase;

import app.location.LocationInfo;

import app.cash.sqldelight.paging3.QueryPagingSourceKt;

import kotlin.coroutines.EmptyCoroutineContext;

public final class SearchRepository {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared row mapper handed to every selectAll and search query; it unboxes the four column
     * values.
     */
    private static final Function4 resultFactory = (id, city, county, state) -> makeResultAdapter((Long) id, (String) city, (String) county, (String) state);
    private final CityQueries queries;

    public SearchRepository(LocationDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.queries = db.getQueries();
    }

    public static LocationInfo makeResultAdapter(long id, String city, String county, String state) {
        return makeResult(id, city, county, state);
    }

    /**
     * City must be non-null, or this throws. A missing county or state becomes an empty string, so
     * (7, Springfield, null, IL) gives LocationInfo(7, Springfield, empty county, IL).
     */
    private static LocationInfo makeResult(long id, String city, String county, String state) {
        Intrinsics.checkNotNullParameter(city, "city");
        return new LocationInfo(id, city, county == null ? "" : county, state == null ? "" : state);
    }

    private static Query queryRange(SearchRepository repository, long start, long end) {
        return repository.queries.selectAll(start, end, resultFactory);
    }

    private static Query queryByText(SearchRepository repository, String query, long start, long end) {
        return repository.queries.search(query, start, end, resultFactory);
    }

    public final PagingSource loadRecent() {
        return QueryPagingSourceKt.QueryPagingSourceLong(queries.selectAllCount(), queries, EmptyCoroutineContext.INSTANCE, (start, end) -> queryRange(this, (Long) start, (Long) end));
    }

    public final PagingSource searchByQuery(String q) {
        Intrinsics.checkNotNullParameter(q, "q");
        // The same q feeds both the count query and the page query, so the reported total matches
        // the rows the pages can return.
        return QueryPagingSourceKt.QueryPagingSourceLong(queries.searchCount(q), queries, EmptyCoroutineContext.INSTANCE, (start, end) -> queryByText(this, q, (Long) start, (Long) end));
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
