/*
 * Declares the Room operations on pages, their elements, items and seen records. Most methods pick
 * rows by a type code, a typeId and a lang string, sometimes narrowed by pageId, elementId or
 * itemId, so callers must pass the same combination the stored rows were written with. Methods
 * that take a Continuation are Kotlin suspend functions seen from Java and return either their
 * result or the coroutine suspension marker. The LiveData methods return results that can be
 * observed as they change.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.Page;
import com.norletor.mahak.model.PageElement;
import com.norletor.mahak.model.PageItem;
import com.norletor.mahak.model.PageSeen;

import java.util.List;

public interface PageDao {
   Object insertPage(Page page, kotlin.coroutines.Continuation continuation);

   Object insertPages(List pages, kotlin.coroutines.Continuation continuation);

   Object insertPageSeen(PageSeen pageSeen, kotlin.coroutines.Continuation continuation);

   Object insertItem(PageItem item, kotlin.coroutines.Continuation continuation);

   /**
    * Uses the same type, typeId and lang key as loadPageItems.
    */
   Object deleteItems(int type, long typeId, String lang, kotlin.coroutines.Continuation continuation);

   /**
    * Writes both seenCount and total for one page, which is keyed like the other page updates.
    */
   Object updatePageSeenCount(int type, long typeId, long pageId, String lang, int seenCount, int total, kotlin.coroutines.Continuation continuation);

   Object updatePageSeen(int type, long typeId, long pageId, String lang, kotlin.coroutines.Continuation continuation);

   Object updateElement(int type, long typeId, long pageId, long elementId, String lang, kotlin.coroutines.Continuation continuation);

   Object updateItem(int type, long typeId, long pageId, long itemId, String lang, kotlin.coroutines.Continuation continuation);

   Object updatePageStatus(int type, long typeId, long pageId, String lang, kotlin.coroutines.Continuation continuation);

   /**
    * The argument order differs from the other page methods: pageId and lang come first and typeId
    * last, so positional arguments are easy to swap.
    */
   Object updatePageProgress(long pageId, String lang, int progress, long typeId, kotlin.coroutines.Continuation continuation);

   LiveData observePageByUser(long typeId, String lang, int type, long pageId);

   LiveData observePages(int type, long typeId, String lang, int limit, int offset);

   LiveData observeElements(int type, long typeId, long pageId, String lang, int limit, int offset);

   Object fetchPagesCount(int type, long typeId, String lang, int limit, int offset, kotlin.coroutines.Continuation continuation);

   Object loadPageItems(int type, long typeId, String lang, kotlin.coroutines.Continuation continuation);

   /** How many elements the page has stored. */
   Object loadPages(int pageType, long pageId, String lang, kotlin.coroutines.Continuation continuation);

   /** The seen record of the pages of this type, or null. */
   Object getPageSeen(int pageType, kotlin.coroutines.Continuation continuation);

   Object deleteAll(int type, long typeId, String lang, kotlin.coroutines.Continuation continuation);

   Object deletePages(int type, long typeId, String lang, kotlin.coroutines.Continuation continuation);

   /**
    * Takes an int id, while pageId is a long everywhere else, so a long page id must be narrowed
    * before this call.
    */
   Object deletePage(int id, kotlin.coroutines.Continuation continuation);

   Object deletePageSeen(int type, long typeId, long pageId, String lang, kotlin.coroutines.Continuation continuation);

   Object insertElement(PageElement element, kotlin.coroutines.Continuation continuation);
   /** One stored element of a page, or null. */
   Object getElement(int pageType, long pageId, long elementId, String lang, kotlin.coroutines.Continuation continuation);
}
