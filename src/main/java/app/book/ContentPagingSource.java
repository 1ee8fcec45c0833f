/*
 * Database-backed paging source for shelf contents selected by content id, group id and language.
 * countItems calls ContentRepository.updateShelf, and fetchItems calls loadShelfContents with the
 * same three keys plus size and offset. The constructor hands the base the repository, the page
 * size and the names "content" and "relContent".
 */
package app.book;

import com.norletor.mahak.core.data.db.ContentRepository;
import kotlin.coroutines.Continuation;

public final class ContentPagingSource extends BaseDbPagingSource {
    private final long contentId;
    private final long groupId;
    private final String lang;

    public ContentPagingSource(long contentId, long groupId, String lang, int pageSize) {
        super(ContentRepository.instance.asDatabaseRepository(), pageSize, 
              "content", "relContent");
        
        this.contentId = contentId;
        this.groupId = groupId;
        this.lang = lang;
    }

    @Override
    public Object countItems(Continuation continuation) {
        return ContentRepository.instance.updateShelf(this.contentId, this.groupId, this.lang, continuation);
    }

    @Override
    public Object fetchItems(int size, int offset, Continuation continuation) {
        return ContentRepository.instance.loadShelfContents(this.contentId, this.groupId, this.lang, size, offset, continuation);
    }
}
