/*
 * Fetches one page of contents for a set and caches them with their set relations. fetchAndStore
 * picks the remote call by setType: "bookmark" and "night_story" call MahakApi.listCampaigns with
 * flag 0 or 1, and any other type goes through updateRelations, which reads the user's activity
 * count from ContentRepository before calling MahakApi.searchCampaigns. The network response is
 * returned as received, whether or not anything was stored.
 */
package app.sync

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.RelContent
import logging.Logger

class ContentSetSyncer(
    private val contentsFromCache: Long?,
    private val itemId: Long?,
    private val setId: Long,
    private val setType: String,
    private val userData: UserData,
    private val lang: String,
    private val page: Int,
    private val size: Int
){

    suspend fun sync(): Respond<List<Content>>{
        return fetchAndStore()
    }

    private suspend fun fetchAndStore(): Respond<List<Content>>{
        val netRespond = when (setType) {
            "bookmark"->  MahakApi.listCampaigns(page, size, 0)
            "night_story"->  MahakApi.listCampaigns(page, size, 1)
            else -> updateRelations()
        }

        Logger.log("respond item size:${netRespond.data?.size}")
        val timeS = System.currentTimeMillis()

        if(netRespond.isSuccess){

            netRespond.data
                ?.let {
                    // A failed or empty result skips the write, so replaceBoth is never called
                    // with an empty list.
                    it.takeIf {it.isNotEmpty()}
                }?.let { netList ->
                    val rels: MutableList<RelContent>? = mutableListOf()

                    // Each content is stamped with the caller's lang and userData and paired with
                    // one RelContent of (setId, content id, userId, setType), so three contents
                    // give three relations.
                    netList.onEach { content ->
                        Logger.log("content:${content.title}, id:${content.id}, setId:$setId, setType:$setType")
                        content.lang = lang
                        content.userData = userData

                        rels?.add(
                            RelContent(setId, content.id, userData.userId, setType)
                        )
                    }

                    ContentRepository.instance.replaceBoth(
                        items = netList,
                        rels = rels
                    )
                }
        }

        return netRespond
    }

    private suspend fun updateRelations(): Respond<List<Content>>{
        val activityTypeCount = ContentRepository.instance.getUserActivityCount(userId = userData.userId)

        return  MahakApi.searchCampaigns(
            contentsFromCache,
            itemId, setId, setType, activityTypeCount, page, size
        )

    }
}
