/*
 * Builds Category objects from category rows that may carry parent columns. The static factory
 * casts the four columns and passes them to makeCategory, which nests the parent one level deep.
 * An instance takes its query object from PaymentDatabase once, in the constructor.
 */
package app.payment.repository;

import com.norletor.mahak.module.payment.model.Category;

import app.payment.database.PaymentDatabase;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.store.CommentDao;

public final class CategoryQueries {
    public static final Companion Companion = new Companion(null);
    // Maps a category row and its optional parent columns to a Category
    private static final Function4 factory = (id, name, parentId, parentName) -> makeCategory((Long) id,
            (String) name, (Long) parentId, (String) parentName);
    private final CommentDao queries;

    public CategoryQueries(PaymentDatabase db) {
        this.queries = db.getCommentDao();
    }

    /**
     * The parent is built only when parentId is non-null, and it never gets a parent of its own. A
     * null parentName becomes "". For example, (5, "Shoes", 2, null) gives Category(5, "Shoes",
     * Category(2, "", null)). A null id from the factory would fail when it is unboxed to long.
     */
    public static final Category makeCategory(long id, String name, Long parentId, String parentName) {
        return new Category(id, name, parentId != null ? new Category(parentId.longValue(), parentName == null ? "" : parentName, null) : null);
    }

    /**
     * This is an empty holder. The public constructor that takes the marker only delegates to the
     * private one, so the static field can create the single instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
