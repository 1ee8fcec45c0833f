/*
 * Handles editing the order of items on a page: it keeps the page identity fields, sends the
 * reordered list to the server and stores the returned feeds locally. The constructor always sets
 * the page id. For the base loader, usesItemList is true, an Add entry is placed at the front of
 * the item list, edit page configs are chosen and no remote item source is supplied. Callers set
 * relatedPageId, elementId and pageType2 before saveItems, which reads them when it builds the
 * request and tags the saved rows.
 */
package app.home

import androidx.fragment.app.FragmentActivity
import app.data.AppPrefsObject as AppPrefs
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageContent
import com.norletor.mahak.model.PageItemData
import com.norletor.mahak.model.PageItemRel
import logging.Logger

class PageItemsViewModel(app: App, pageId: Long, categoryId: Long) :
    BasePageLoader(app, categoryId) {

    /**
     * These default to 0 until a caller assigns them.
     */
    var relatedPageId: Long = 0
    var elementId: Long = 0
    var pageType2: Int = 0
    init {
        setPageId(pageId)
    }
    private val editEnabled = true

    override fun usesItemList(): Boolean {
        return editEnabled
    }

    fun saveItems(pageItems: List<PageContent>, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            // The page id is captured once, so the request and the saved rows use the same id.
            val f = pageId

            // Each content item becomes a relation carrying its own id and itemType, the shared
            // relatedPageId and pageType2, and a fixed 0 last field.
            val list = pageItems.map { x -> PageItemRel(x.id, relatedPageId, pageType2, x.itemType, 0) }

            val resp = MahakApi.reorderPageItems(f, relatedPageId, pageType2, list)
            // When the call fails or returns no data, nothing is saved, but the callback still
            // runs.
            if (resp.isSuccess) {
                val data = resp.data
                if (data != null) {
                    val lang = AppPrefs.lang
                    // Every returned feed is tagged with pageType 0, the captured page id,
                    // elementId and the current language before it is saved.
                    data.forEach { item ->
                        item.pageType = 0
                        item.pageId = f
                        item.elementId = elementId
                        item.lang = lang
                    }
                    ContentRepository.saveFeeds(data)
                }
            }
            // The callback always receives the raw response on the main context, whether it
            // succeeded or not.
            withMainContext { callback(resp) }
        }
    }

    override fun addFooterAndHeader(
        config: PageConfig,
        pageType: Int,
        layout: Int,
        items: MutableList<Any>
    ) {
        // The Add entry is inserted before the base class adds its own header and footer items.
        items.add(0, PageItemData.Add())
        super.addFooterAndHeader(config, pageType, layout, items)
    }

    companion object FACTORY {

        private fun newInstance(
            app: App,
            pageId: Long,
            categoryId: Long

        ): PageItemsViewModel {
            return PageItemsViewModel(
                app, pageId, categoryId
            )
        }

        fun getOrCreate(activity: FragmentActivity, pageId: Long, categoryId: Long
                     ): PageItemsViewModel {
            val app = activity.application as App
            return activity.getViewModel(PageItemsViewModel::class,
                ProducerFactory { newInstance(app, pageId,  categoryId) })
        }
    }

    override fun defaultPageConfig(elementType: Int): PageConfig {
        Logger.info("element type:$elementType")
        // Element type 1 selects the slide edit config; any other type gets the rail edit config.
        if (elementType == 1) {
            return PageConfig.DEFAULT_SLIDE_EDIT
        }
        return PageConfig.DEFAULT_RAIL_EDIT
    }

    /**
     * Returning null means this loader has no remote page item source.
     */
    override fun createPageItemSource(pageId: Long): EitherFunction? {
        return null
    }




}
