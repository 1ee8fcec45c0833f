/*
 * Adapts AgePageViewModel to pages made of elements: a PageElementLoader pages the data, and each
 * loaded page is then filtered and decorated before it reaches the UI. Elements with no items are
 * dropped, the rest get header and footer entries from addFooterAndHeader, and the page header
 * title is copied onto each element and its items. The page type picks which API call fetches a
 * page of elements. The companion factory builds instances through getViewModel, with either a
 * fragment or an activity as owner.
 */
package app.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.filter
import androidx.paging.map
import app.book.PageElementLoader
import app.remote.MahakApi as ApiClient
import app.ui.extensions.getViewModel
import com.norletor.mahak.App
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageWithElements
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageElementWithItemData

class PageElementViewModel(
    app: App,
    pageType: Int,
    pageId: Long
) : AgePageViewModel(app, pageType, pageId) {

    /**
     * Fixed at 10 and exposed through the pageSize override below.
     */
    private val pageSize2: Int = 10

    override val pageSize: Int
        get() = pageSize2

    /**
     * Builds the loader from the requested size, this view model's pageType, the given page and
     * language, a false flag, and a reference to defaultPageConfig, then casts it to the untyped
     * source the base class expects.
     */
    override fun createPagingSource(
        pageId: Long,
        lang: String,
        size: Int
    ): PagingSource<Int, Any> =
        PageElementLoader(
            size,
            pageType,
            pageId,
            lang,
            false,
            this::defaultPageConfig
        ) as PagingSource<Int, Any>

    override suspend fun loadPageData(
        page: Page?,
        data: PagingData<Any>
    ): PagingData<Any> {

        // Filter out elements with no items and transform each element
        @Suppress("UNCHECKED_CAST")
        val transformed = (data as PagingData<PageElementWithItemData>)
            .filter { it.items.isNotEmpty() }
            .map { item ->

                val total = maxOf(item.totalCount, item.items.size)

                // Uses the larger of the reported total and the loaded item count, so a totalCount
                // of 0 with 4 loaded items passes 4. The items list is handed over as a
                // MutableList<Any>.
                addFooterAndHeader(
                    item.config,
                    total,
                    item.itemCount,
                    item.items as MutableList<Any>
                )

                // Falls back to an empty title when the page or its header is null.
                val title = page?.header?.title.orEmpty()
                item.pageTitle = title

                // Every child item gets the same title as its parent element.
                item.items.forEach { team ->
                    team.pageTitle = title
                }

                item
            }

        @Suppress("UNCHECKED_CAST")
        return transformed as PagingData<Any>
    }

    /**
     * Returns a suspend function whose two Int arguments are forwarded, with pageId in most
     * branches, to the API call chosen by pageType. LEARNING_CATCOURSE leaves out pageId.
     * Unmatched types call fetchUserInfo(pageId) and ignore both arguments.
     */
    override fun createPageItemSource(
        pageId: Long
    ): suspend (Int, Int) -> Respond<out PageWithElements?> {
        return { first, second ->
            when (pageType) {
                Page.Type.LEARNING_CATCOURSE -> {
                    ApiClient.listTopItems(first, second)
                }
                Page.Type.LEARNING_COURSE -> {
                    ApiClient.listSlidesForShelf(pageId, first, second)
                }
                Page.Type.LEARNING_SEASON -> {
                    ApiClient.listSlideItems(pageId, first, second)
                }
                Page.Type.LEARNING_SEASON_CHAPTERS -> {
                    ApiClient.listContentItems(pageId, first, second)
                }
                Page.Type.LEARNING_CHAPTERS -> {
                    ApiClient.listShelves(pageId, first, second)
                }
                Page.Type.LEARNING_CHAPTER -> {
                    ApiClient.listRecent(pageId, first, second)
                }
                Page.Type.MAHD_LESSONS -> {
                    ApiClient.listAnswers(pageId, first, second)
                }
                Page.Type.MAHD_CAMPAIGNS -> {
                    ApiClient.listReplies(pageId, first, second)
                }
                Page.Type.MAHD_STUDENTS -> {
                    ApiClient.fetchCommentCount(pageId, first, second)
                }
                else -> {
                    ApiClient.fetchUserInfo(pageId)
                }
            }
        }
    }

    companion object Factory {

        fun getFromFragment(
            fragment: Fragment,
            pageType: Int,
            pageId: Long
        ): PageElementViewModel {
            // The cast throws ClassCastException if the application is not an App.
            val appInstance = fragment.requireActivity().application as App
            return fragment.getViewModel(
                PageElementViewModel::class,
                ProducerFactory {
                    createViewModel(appInstance, pageType, pageId)
                }
            )
        }

        fun getFromActivity(
            activity: FragmentActivity,
            pageType: Int,
            pageId: Long
        ): PageElementViewModel {
            // Same construction as getFromFragment, but with the activity passed to getViewModel
            // as owner.
            val appInstance = activity.application as App
            return activity.getViewModel(
                PageElementViewModel::class,
                ProducerFactory {
                    createViewModel(appInstance, pageType, pageId)
                }
            )
        }

        private fun createViewModel(
            app: App,
            pageType: Int,
            pageId: Long
        ): PageElementViewModel {
            return PageElementViewModel(app, pageType, pageId)
        }
    }
}
