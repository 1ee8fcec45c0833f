/*
 * Loads one page of items from the remote API, picking the endpoint by page type, then stamps the
 * page, its body elements and their items with this loader's ids, type and language before writing
 * them locally. getPageWithItems wraps fetchPage so any thrown error reaches the caller as a
 * Respond with status 1. Whether storage saves or replaces depends on offset matching position.
 */
package app.sync

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageWithElements
import logging.Logger

class PageWithItemsLoader(
    private val userId: Long,
    private val pageType: Int,
    private val pageId: Long,
    private val appLang: String,
    private val position: Int,
    private val limit: Int,
    private val offset: Int
) {

    suspend fun getPageWithItems(): Respond<PageWithElements> {
        return try {
            fetchPage()
        } catch (ex: Throwable) {
            Logger.appLogging.error("get page with items error: ", ex)
            Respond(
                status = 1, message = ex.message
            )
        }
    }

    private suspend fun fetchPage(): Respond<PageWithElements> {
        Logger.appLogging.info("fetching data for page with id:" + pageId)
        // Every branch except the two review types passes limit and offset; PAGE_ITEMS and any
        // unmatched type both call listCompetitions.
        val respond =  if (pageType == Page.Type.LEARNING_REVIEW) {
            MahakApi.fetchLatestAppInfo()
        } else if (pageType == Page.Type.LEARNING_REVIEW2){
            MahakApi.listFeatured(limit = limit, offset = offset)
            } else if(pageType == Page.Type.LEARNING_QUESTIONS){
            MahakApi.listAttachments(pageId = pageId, limit = limit, offset = offset)
        } else if(pageType == Page.Type.LEARNING_TEXTBOOKS){
            MahakApi.listRelatedItems(pageId = pageId, limit = limit, offset = offset)
        } else if(pageType == Page.Type.MAHD_LESSONS){
            MahakApi.listAnswers(pageId = pageId, limit = limit, offset = offset)
        } else if(pageType == Page.Type.MAHD_CAMPAIGNS){
            MahakApi.listReplies(pageId = pageId, limit = limit, offset = offset)
        } else if(pageType == Page.Type.MAHD_STUDENTS){
            MahakApi.fetchCommentCount(pageId = pageId, limit = limit, offset = offset)
        } else if(pageType == Page.Type.PAGE_ITEMS) {
            MahakApi.listCompetitions(pageId = pageId, limit = limit, offset = offset)
        } else {
            MahakApi.listCompetitions(pageId = pageId, limit = limit, offset = offset)
        }
        Logger.appLogging.info   (
            "start position:$position, offset:$offset, limit:$limit" +
                    ",element id:${respond.data?.body?.firstOrNull()?.id} result item size:" +
                    respond.data?.body?.getOrNull(0)?.items?.size
        )
        if (respond.isSuccess) {
            val pageWithExercises = respond.data
            // Only a non-null page with at least one body element is stamped and stored.
            if (pageWithExercises != null && pageWithExercises.body.isNotEmpty()){
                pageWithExercises.id = pageId
                pageWithExercises.lang = appLang
                pageWithExercises.userId = userId
                pageWithExercises.type = pageType
                // Each body element and each of its items gets the same page id, type and
                // language.
                pageWithExercises.body.forEach {
                    it.lang = appLang
                    it.pageId = pageId
                    it.pageType = pageType
                    it.items?.forEach { item ->
                        item.elementId = it.elementId
                        item.pageId = pageId
                        item.pageType = pageType
                        item.lang = appLang
                    }
                }
                // Offset equal to position saves the page, otherwise it replaces the stored one;
                // for example, offset 0 with position 0 saves, and offset 20 with position 0
                // replaces.
                if(offset == position ) {
                    ContentRepository.instance.savePageWithElements(pageWithExercises)
                } else {
                    ContentRepository.instance.replacePageWithElements(pageWithExercises)
                }
            } else if (offset == position) {
                ContentRepository.instance.fetchPageForUser(
                    userId = userId,
                    lang = appLang,
                    type = pageType,
                    pageId = pageId
                )
            }
        } else {
            Logger.appLogging.error("error:" + respond.message)
            // On failure, a new Respond copies status and message and drops any data.
            return Respond(status = respond.status, message = respond.message)
        }
        // On success, the original respond is returned, with its data already mutated by the
        // stamping above.
        return respond
    }
}
