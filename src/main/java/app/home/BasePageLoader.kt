/*
 * Feeds paged page elements to the paging library and then reworks each loaded element before
 * display. createPagingSource hands a PageElementLoader the requested id, language and page size.
 * loadPageData drops elements that cannot be used, adds header and footer entries through
 * addFooterAndHeader, and copies the page title onto each element and its items. Subclasses decide
 * through usesItemList both what the loader is told and which filter applies.
 */
package app.home

import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.filter
import androidx.paging.map
import app.book.PageElementLoader
import app.viewmodel.PageViewModel
import com.norletor.mahak.App
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageElementWithItemData
import kotlin.math.max

abstract class BasePageLoader(app: App, val categoryId: Long) :
    PageViewModel(app, 0) {

    /**
     * Read by both createPagingSource and loadPageData: true keeps only elements that are not
     * read-only, false keeps only elements with at least one item.
     */
    abstract fun usesItemList(): Boolean

    override fun createPagingSource(
        id: Long,
        lang: String,
        pageSize: Int
    ): PagingSource<Int, Any> {
        @Suppress("UNCHECKED_CAST")
        return PageElementLoader(
            pageSize,
            pageType,
            id,
            lang,
            usesItemList(),
            this::defaultPageConfig
        ) as PagingSource<Int, Any>
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun loadPageData(
        page: Page?,
        data: PagingData<Any>
    ): PagingData<Any> {
        val pagingData = data as PagingData<PageElementWithItemData>
        // A missing page or header gives an empty title, which is still written onto every element
        // and item below.
        val pageTitle = page?.header?.title ?: ""

        val usableItems = if (usesItemList()) {
            pagingData.filter { !it.isReadOnly }
        } else {
            pagingData.filter { it.items.isNotEmpty() }
        }

        return usableItems
            .map<PageElementWithItemData, PageElementWithItemData> {
                // The total count is never smaller than the number of loaded items.
                addFooterAndHeader(it.config, max(it.totalCount, it.items.size),
                    it.itemCount, it.items as MutableList<Any>)

                // Elements and their items are changed in place rather than copied, so anything
                // else holding them also sees the title.
                it.pageTitle = pageTitle
                it.items.forEach{ itemData -> itemData.pageTitle = pageTitle }

                return@map it
            } as PagingData<Any>
    }

}
