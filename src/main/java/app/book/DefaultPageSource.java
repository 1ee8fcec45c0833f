/*
 * Network-backed paging source for Category items. fetchFromCache reads a range through
 * ContentRepository.queryRange, and fetchFromNetwork builds a new CategorySyncer for each size and
 * offset and runs its loadCategories.
 */
package app.book;

import app.sync.CategorySyncer;
import com.norletor.mahak.core.data.db.ContentRepository;
import kotlin.coroutines.Continuation;

public final class DefaultPageSource extends NetworkPageSource<com.norletor.mahak.model.Category> {

    public DefaultPageSource() {
        super(0);
    }

    @Override
    public Object fetchFromCache(int size, int offset, Continuation $completion) {
        return ContentRepository.instance.queryRange(size, offset, $completion);
    }

    @Override
    public Object fetchFromNetwork(int size, int offset, Continuation $completion) {
        CategorySyncer categorySyncer = new CategorySyncer(size, offset);
        return categorySyncer.loadCategories($completion);
    }
}
