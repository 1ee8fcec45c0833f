/*
 * Fetches a page with its elements via MahakApi.fetchUserInfo, stamps ownership fields down the
 * page, element and item levels, and stores the result with
 * ContentRepository.savePageWithElements. An unsuccessful response is turned into a Respond
 * carrying only its status and message, and a thrown error into a Respond with status 1.
 */
package app.sync

import app.data.AppPrefsObject as AppPrefs
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageWithElements
import logging.Logger

class PageElementsSyncer(
    private val userId: Long,
    private val pageId: Long
){

    suspend fun getPageWithElements(): Respond<PageWithElements>{
       return try {
           fetchPage()
       } catch (e: Throwable){
           Logger.logError("get page with elements error: ", e)
           Respond(1, e.message)
       }
    }

    private suspend fun fetchPage(): Respond<PageWithElements>{
        @Suppress("UNCHECKED_CAST")
        (MahakApi.fetchUserInfo(pageId) as Respond<PageWithElements>).also { netRespond ->
            return if (netRespond.isSuccess) {
                // A page with an empty body is not stored, yet the successful response is still
                // returned.
                netRespond.data?.takeIf { data ->
                    data.body.isNotEmpty()
                }?.also { netItem ->
                    val lang = AppPrefs.instance.lang

                    netItem.run {
                        this.id = pageId
                        this.lang = lang
                        this.userId = this@PageElementsSyncer.userId
                        this.type = 0

                        // Every element and each of its items gets the page id, the current
                        // language and page type 0, so they can be stored alongside the page;
                        // items also take their parent element's id.
                        this.body.forEach { element ->
                            element.lang = lang
                            element.pageId = pageId
                            element.pageType = 0

                            element.items?.forEach { elementItem ->
                                elementItem.elementId = element.id
                                elementItem.pageId = pageId
                                elementItem.pageType = 0
                                elementItem.lang = lang
                            }
                        }

                    }

                    ContentRepository.instance.savePageWithElements(netItem)
                }
                netRespond
            } else {
                Respond(netRespond.status, netRespond.message)
            }

        }
    }
}
