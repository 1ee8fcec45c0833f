package com.norletor.mahak.core.data.db

import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Work
import com.norletor.mahak.model.WorkMy
import com.norletor.mahak.model.WorkReview
import com.norletor.mahak.model.WorkTop
import com.norletor.mahak.model.WorkWinner

object ContentRepository {
    /**
     * The state selects which table gets refreshed for the scopeId/subScopeId pair. Any value
     * other than 0 to 4 writes nothing.
     */
    suspend fun runWorkSync(state: Int, scopeId: Long, subScopeId: Long, userId: Long, list: List<Work>) {
        when (state) {
            0 -> {
                // Existing owner rows for the scope are deleted before the upsert. An empty list
                // therefore leaves the scope with no rows.
                database.workDao().deleteWorkOwner(scopeId, subScopeId)
                database.workDao().upsertWorks(list)
            }
            1 -> {
                database.workDao().countWorksByUser(userId, scopeId, subScopeId)
                database.workDao().insertWorkWinners(list.map {
                    WorkMy.fromWork(it)
                })
            }
            2 -> {
                database.workDao().clearWorkReviews(scopeId, subScopeId)
                database.workDao().insertWorkMyList(list.map {
                    WorkTop.fromWork(it)
                })
            }
            3 -> {
                database.workDao().deleteWorkOwnedBy(scopeId, subScopeId)
                database.workDao().insertWorks(list.map {
                    WorkWinner.fromWork(it)
                })
            }
            4 -> {
                database.workDao().clearWorkTops(scopeId, subScopeId)
                database.workDao().insertWorkTops(list.map {
                    WorkReview.fromWork(it)
                })
            }
        }
    }

    suspend fun runContentSync(timestamp: Long, list: List<Content>) {
        // Every item is stamped with the same timestamp. An empty list makes no calls.
        list.forEach {
            replaceDownloaded(timestamp, it.id)
        }
    }
}
