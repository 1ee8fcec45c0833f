/*
 * Connects a page fetched through fetchData to CachedPagingSource and hands persistence to
 * ContentRepository. insertItems stamps ids through assignPageIds. refreshItems saves the page
 * with savePageWithElements, and appendItems stores it with replacePageWithElements. storeData
 * counts the page with countPageItems. An empty refresh calls fetchPageForUser with the user,
 * language, page type and page id.
 */
package app.book

import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageWithElements

class PageWriter(
    private val userId: Long,
    private val pageType: Int,
    private val pageId: Long,
    private val appLang: String,
    private val fetchData: suspend (Int, Int) -> Respond<out PageWithElements?>
) : CachedPagingSource<PageWithElements>() {

    override suspend fun refreshItems(data: PageWithElements) {
        insertElements(data)
    }

    override suspend fun fetchPage(pageIndex: Int, pageSize: Int): Respond<PageWithElements> {
        // The cast is unchecked, so the response's data can still be null at runtime.
        @Suppress("UNCHECKED_CAST")
        return fetchData(pageIndex, pageSize) as Respond<PageWithElements>
    }

    override suspend fun storeData(data: PageWithElements?): Int {
        return countPageItems(data)
    }

    override suspend fun handleEmptyRefresh() {
        ContentRepository.fetchPageForUser(userId, appLang, pageType, pageId)
    }

    override suspend fun insertItems(page: PageWithElements) {
        assignPageIds(page)
    }

    override suspend fun appendItems(page: PageWithElements) {
        replaceElements(page)
    }

    suspend fun insertElements(page: PageWithElements) {
        ContentRepository.savePageWithElements(page)
    }

    // Item-list page types count the items of the first element, other pages count their elements.
    suspend fun countPageItems(page: PageWithElements?): Int {
        // For example, a PAGE_ITEMS page whose first element holds 12 items returns 12. A null
        // page, a null body or a missing first element returns 0.
        var count = 0
        if (pageType == Page.Type.PAGE_ITEMS ||
            pageType == Page.Type.MAHD_LESSONS ||
            pageType == Page.Type.MAHD_CAMPAIGNS ||
            pageType == Page.Type.LEARNING_TEXTBOOKS ||
            pageType == Page.Type.LEARNING_QUESTIONS ||
            pageType == Page.Type.LEARNING_REVIEW ||
            pageType == Page.Type.LEARNING_REVIEW2
        ) {
            page?.body?.getOrNull(0)?.items?.run {
                count = this.size
            }
        } else {
            page?.body?.run {
                count = this.size
            }
        }
        return count
    }

    /**
     * Copies page-level values down the tree. The page gets pageId, appLang, userId and pageType.
     * Every element gets the language, page id and type. Every item gets the same values plus its
     * parent element's elementId. A null body or a null items list is skipped.
     */
    suspend fun assignPageIds(page: PageWithElements) {
        page.apply {
            id = pageId
            lang = appLang
            userId = this@PageWriter.userId
            type = pageType
            body?.run {
                for (it in this) {
                    it.lang = lang
                    it.pageId = pageId
                    it.pageType = pageType
                    it.items?.run {
                        for (j in this) {
                            j.elementId = it.elementId
                            j.pageId = pageId
                            j.pageType = pageType
                            j.lang = lang
                        }

                    }
                }
            }
        }
    }

    suspend fun replaceElements(page: PageWithElements) {
        ContentRepository.replacePageWithElements(page)
    }
}
