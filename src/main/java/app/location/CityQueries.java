/*
 * Runs read-only city lookups through a SQLDelight driver: a paged name search, its total count, a
 * paged full listing and that listing's count. Each row query joins a city to its county and
 * state, turns the cursor row into a caller-chosen object via a four-argument mapper, and orders
 * by state, county and city ordering. The query objects keep their bind values and subscribe
 * listeners to all three tables, so any write to them can prompt a re-run.
 */
package app.location;

import app.cash.sqldelight.Query;
import app.cash.sqldelight.QueryKt;
import app.cash.sqldelight.TransacterImpl;

import app.cash.sqldelight.db.QueryResult;
import app.cash.sqldelight.db.SqlCursor;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Intrinsics;

public final class CityQueries extends TransacterImpl {
    public CityQueries(SqlDriver driver) {
        super(driver);
        Intrinsics.checkNotNullParameter(driver, "driver");
    }

    /**
     * Static accessor the inner query classes use to reach the driver of their enclosing instance.
     */
    public static final SqlDriver driverOf(CityQueries queries) {
        return queries.getDriver();
    }

    /**
     * Column 0 (id) and column 1 (city name) are required and fail the not-null checks if absent;
     * county and state in columns 2 and 3 may be null because both come from LEFT JOINs, so a city
     * whose countyId matches no county maps as (id, name, null, null).
     */
    private static final Object mapCityRow(Function4 mapper, SqlCursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Long id = cursor.getLong(0);
        Intrinsics.checkNotNull(id);
        String city = cursor.getString(1);
        Intrinsics.checkNotNull(city);
        return mapper.invoke(id, city, cursor.getString(2), cursor.getString(3));
    }

    /**
     * Reads the single COUNT column; SQL COUNT yields 0 rather than NULL when nothing matches, so
     * the not-null check holds for an empty result.
     */
    private static final long mapCount(SqlCursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Long count = cursor.getLong(0);
        Intrinsics.checkNotNull(count);
        return (long) count;
    }

    /**
     * Same row mapping as mapCityRow, used by the unfiltered listing.
     */
    private static final Object mapCityRowCopy(Function4 mapper, SqlCursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Long id = cursor.getLong(0);
        Intrinsics.checkNotNull(id);
        String city = cursor.getString(1);
        Intrinsics.checkNotNull(city);
        return mapper.invoke(id, city, cursor.getString(2), cursor.getString(3));
    }

    private static final long mapCountAll(SqlCursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Long count = cursor.getLong(0);
        Intrinsics.checkNotNull(count);
        return (long) count;
    }

    /**
     * The pattern is bound as given into LIKE, so the caller supplies any wildcards; limit and
     * offset page the result, for example limit 20 with offset 40 returns rows 41 to 60.
     */
    public final Query search(String query, long limit, long offset, Function4 mapper) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(mapper, "mapper");
        return new SearchQuery(query, limit, offset, cursor -> mapCityRow(mapper, (SqlCursor) cursor));
    }

    /**
     * Counts matches for the same LIKE filter as search, so a pager can learn the total; pass the
     * same pattern string to both.
     */
    public final Query searchCount(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        return new SearchCountQuery(query, cursor -> mapCount((SqlCursor) cursor));
    }

    /**
     * Unfiltered counterpart of search, with the same joins, ordering and paging.
     */
    public final Query selectAll(long limit, long offset, Function4 mapper) {
        Intrinsics.checkNotNullParameter(mapper, "mapper");
        return new SelectAllQuery(limit, offset, cursor -> mapCityRowCopy(mapper, (SqlCursor) cursor));
    }

    /**
     * With no bind parameters no custom subclass is needed, so the library's Query factory builds
     * it from the statement id, the tables to watch, the file and label names, the SQL and the
     * count mapper.
     */
    public final Query selectAllCount() {
        return QueryKt.Query(-1106742170,
                new String[]{"City", "County", "State"},
                getDriver(),
                "City.sq", "selectAllCount",
                "SELECT COUNT(c.id) FROM City AS c LEFT JOIN County AS cn ON c.countyId = cn.id LEFT JOIN State AS s ON cn.stateId = s.id",
                cursor -> mapCountAll((SqlCursor) cursor));
    }

    /**
     * Keeps the search pattern and paging values for the lifetime of the query object, so every
     * re-run after a table change binds the same values.
     */
    private final class SearchQuery extends Query {
        private final String query;
        private final long limit;
        private final long offset;

        public SearchQuery(String query, long limit, long offset, Function1 mapper) {
            super(mapper);
            Intrinsics.checkNotNullParameter(query, "query");
            Intrinsics.checkNotNullParameter(mapper, "mapper");
            this.query = query;
            this.limit = limit;
            this.offset = offset;
        }

        /**
         * Binds by zero-based index in placeholder order: pattern, then LIMIT, then OFFSET; this
         * order must match the SQL text.
         */
        private static final Unit bindQueryLimitOffset(SearchQuery instance, SqlPreparedStatement statement) {
            Intrinsics.checkNotNullParameter(statement, "$this$executeQuery");
            statement.bindString(0, instance.query);
            statement.bindLong(1, Long.valueOf(instance.limit));
            statement.bindLong(2, Long.valueOf(instance.offset));
            return Unit.INSTANCE;
        }

        @Override
        public QueryResult execute(Function1 mapper) {
            Intrinsics.checkNotNullParameter(mapper, "mapper");
            // The 3 passed with the SQL is the number of placeholders and must match the binds;
            // rows whose county or state is missing have NULL sort keys, which SQLite places first
            // in ascending order.
            return CityQueries.driverOf(CityQueries.this).executeQuery(845436164,
                    "SELECT c.id, c.name AS city, cn.name AS county, s.name AS state FROM City AS c LEFT JOIN County AS cn ON c.countyId = cn.id LEFT JOIN State AS s ON cn.stateId = s.id WHERE c.name LIKE ?" +
                            " ORDER BY s.ordering, cn.ordering, c.ordering LIMIT ? OFFSET ?", mapper, 3,
                    statement -> bindQueryLimitOffset(this, (SqlPreparedStatement) statement));
        }

        @Override
        public void addListener(Query.Listener listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            // Watching all three joined tables means a change to a county or state also notifies
            // listeners, not only a change to City.
            CityQueries.driverOf(CityQueries.this).addListener(new String[]{"City", "County", "State"},
                    listener);
        }

        @Override
        public void removeListener(Query.Listener listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            // Uses the same table list as addListener, so the listener is removed from every table
            // it was added to.
            CityQueries.driverOf(CityQueries.this).removeListener(new String[]{"City", "County", "State"},
                    listener);
        }

        @Override
        public String toString() {
            return "City.sq:search";
        }
    }

    private final class SelectAllQuery extends Query {
        private final long limit;
        private final long offset;

        public SelectAllQuery(long limit, long offset, Function1 mapper) {
            super(mapper);
            Intrinsics.checkNotNullParameter(mapper, "mapper");
            this.limit = limit;
            this.offset = offset;
        }

        /**
         * Two placeholders here: LIMIT at index 0 and OFFSET at index 1.
         */
        private static final Unit bindLimitOffset(SelectAllQuery instance, SqlPreparedStatement statement) {
            Intrinsics.checkNotNullParameter(statement, "$this$executeQuery");
            statement.bindLong(0, instance.limit);
            statement.bindLong(1, instance.offset);
            return Unit.INSTANCE;
        }

        @Override
        public QueryResult execute(Function1 mapper) {
            Intrinsics.checkNotNullParameter(mapper, "mapper");
            // Same SELECT as search without the WHERE clause, so the placeholder count drops to 2.
            return CityQueries.driverOf(CityQueries.this).executeQuery(1501388329,
                    "SELECT c.id, c.name AS city, cn.name AS county, s.name AS state FROM City AS c LEFT JOIN County AS cn ON c.countyId = cn.id LEFT JOIN" +
                            " State AS s ON cn.stateId = s.id ORDER BY s.ordering, cn.ordering, c.ordering LIMIT ? OFFSET ?", mapper, 2,
                    statement -> bindLimitOffset(this, (SqlPreparedStatement) statement));
        }

        @Override
        public void addListener(Query.Listener listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            CityQueries.driverOf(CityQueries.this).addListener(new String[]{"City", "County", "State"},
                    listener);
        }

        @Override
        public void removeListener(Query.Listener listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            CityQueries.driverOf(CityQueries.this).removeListener(new String[]{"City", "County", "State"},
                    listener);
        }

        @Override
        public String toString() {
            return "City.sq:selectAll";
        }
    }

    /**
     * Count companion to SearchQuery; it needs only the pattern, not paging values.
     */
    private final class SearchCountQuery extends Query {
        private final String query;

        public SearchCountQuery(String query, Function1 mapper) {
            super(mapper);
            Intrinsics.checkNotNullParameter(query, "query");
            Intrinsics.checkNotNullParameter(mapper, "mapper");
            this.query = query;
        }

        private static final Unit bindQuery(SearchCountQuery instance, SqlPreparedStatement statement) {
            Intrinsics.checkNotNullParameter(statement, "$this$executeQuery");
            statement.bindString(0, instance.query);
            return Unit.INSTANCE;
        }

        @Override
        public QueryResult execute(Function1 mapper) {
            Intrinsics.checkNotNullParameter(mapper, "mapper");
            // One placeholder, the LIKE pattern at index 0, counted over the same joins as search
            // so the two agree.
            return CityQueries.driverOf(CityQueries.this).executeQuery(-1027568021,
                    "SELECT COUNT(c.id) FROM City AS c LEFT JOIN County AS cn ON c.countyId = cn.id LEFT JOIN State AS s ON cn.stateId = s.id WHERE " +
                            "c.name LIKE ?", mapper, 1,
                    statement -> bindQuery(this, (SqlPreparedStatement) statement));
        }

        @Override
        public void addListener(Query.Listener listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            CityQueries.driverOf(CityQueries.this).addListener(new String[]{"City", "County", "State"},
                    listener);
        }

        @Override
        public void removeListener(Query.Listener listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            CityQueries.driverOf(CityQueries.this).removeListener(new String[]{"City", "County", "State"},
                    listener);
        }

        @Override
        public String toString() {
            return "City.sq:searchCount";
        }
    }
}
