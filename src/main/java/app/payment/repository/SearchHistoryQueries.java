/*
 * Turns five-column search history rows into SearchHistory objects. The static factory casts each
 * column and calls makeSearchHistory, which forwards unchanged to the private builder. An instance
 * takes its query object from PaymentDatabase once, in the constructor.
 */
package app.payment.repository;

import com.norletor.mahak.module.payment.model.search.SearchHistory;

import app.payment.database.PaymentDatabase;

import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.store.ShoppingCartDao;

public final class SearchHistoryQueries {
    public static final Companion Companion = new Companion(null);
    // Maps a search history row to a SearchHistory
    private static final Function5 factory = (id, keyword, userId, term, createdAt) -> makeSearchHistory((Long) id,
            (String) keyword, (Long) userId, (String) term, (Long) createdAt);
    private final ShoppingCartDao queries;

    public SearchHistoryQueries(PaymentDatabase db) {
        this.queries = db.getShoppingCartDao();
    }

    private static final SearchHistory createSearchHistory(long id, String keyword, long userId, String term, long createdAt) {
        return new SearchHistory(id, keyword, userId, term, createdAt);
    }

    /**
     * This is the public mapping entry used by the factory. The argument order must match the
     * SearchHistory constructor.
     */
    public static final SearchHistory makeSearchHistory(long id, String keyword, long userId, String term, long createdAt) {
        return createSearchHistory(id, keyword, userId, term, createdAt);
    }

    /**
     * This is an empty holder, created through the marker constructor for the static field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
