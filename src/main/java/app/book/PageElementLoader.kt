/*
 * Pages a feed page from the local ContentRepository into element entries, each with a resolved
 * view config and its item list. countItems gives the base paging source its total. fetchItems
 * builds one page: for each element it picks a config, loads the element's items, rewrites items
 * whose dyType is nonzero, then wraps everything with toPageElementWithItemsData.
 */
package app.book

import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageElementWithItemData
import logging.AppLogging

class PageElementLoader(
    pageSize: Int,
    private val pageType: Int,
    private val pageId: Long,
    private val lang: String,
    private val useDefaultConfig: Boolean,
    private val defaultConfig: (Int) -> PageConfig
) : BaseDbPagingSource<PageElementWithItemData>(
    ContentRepository.asDatabaseRepository(), pageSize, "PageItem", "PageElement", "PageSeen"
) {


    /**
     * The total uses the same pageType, pageId and lang filters as fetchItems.
     */
    override suspend fun countItems(): Int {
        return ContentRepository.queryPages(pageType = pageType, id = pageId, lang = lang)
    }

    override suspend fun fetchItems(limit: Int, offset: Int): List<PageElementWithItemData> {
        AppLogging.log("loading data for pageType:$pageType and pageId:$pageId in limit:$limit, offset:$offset")
        val elements = ArrayList<PageElementWithItemData>()
        // The base class's offset is passed unchanged as pageIndex, and each element in the result
        // becomes one entry in the returned list.
        for (element in ContentRepository.queryFeedPage(
            pageType = pageType,
            id = pageId,
            lang = lang,
            pageSize = limit,
            pageIndex = offset
        )) {
            AppLogging.log("element title:${element.title}, classId:${element.classId}, configId:${element.configId}")
            // With useDefaultConfig, the config is defaultConfig of viewType. Otherwise the stored
            // config is looked up by configId and swapped for the entry at tabletTypeView when
            // that value is positive. If either lookup yields null, defaultConfig of element.type
            // is used instead.
            val config = if (useDefaultConfig)
                defaultConfig(element.viewType)
            else
                ContentRepository.getEntries(element.configId).let {
                    // a tablet view config, when set, replaces the element's own config
                    if (it != null && it.tabletTypeView > 0L) ContentRepository.getEntries(it.tabletTypeView) else it
                }.apply { AppLogging.log("is found config for element? ${this != null}") }
                    ?: defaultConfig(element.type)
            val items = mutableListOf<PageItem>()
            AppLogging.log("element item limit:${element.itemCount}")
            // Items are always read from offset 0. An itemCount of 0 or less falls back to 30, so
            // itemCount 5 loads up to 5 items and itemCount 0 loads up to 30.
            for (item in ContentRepository.queryCount(
                pageType = pageType,
                id = pageId,
                elementId = element.elementId,
                lang = lang,
                _count = if (element.itemCount > 0) element.itemCount else 30,
                _offset = 0
            )
            ) {
                AppLogging.log("item title:${item.title}, id:${item.id}, dyType:${item.dyType}")
                // Items with dyType 0 are kept as they are. For other items, a non-null lookup
                // result supplies the title and sets the action to a string of the form
                // dyType:pageId.
                if (item.dyType != 0) {
                    ContentRepository.deleteOlderThan(item.dyType)?.run {
                        AppLogging.log("has page seen with id:${this@PageElementLoader.pageId}")
                        item.title = pageTitle
                        item.action = "${item.dyType}:$pageId"
                    }
                }
                items.add(item)
            }
            elements.add(
                element.toPageElementWithItemsData(
                    config = config,
                    items = items
                )
            )
        }

        return elements
    }

}
