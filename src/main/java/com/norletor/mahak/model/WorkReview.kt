/*
 * Converts a Work into a WorkReview, reusing its user object and copying the same fields as
 * WorkMy.fromWork.
 */
package com.norletor.mahak.model

class WorkReview(
    override var user: User,
) : WorkBase() {

    companion object {
        fun fromWork(work: Work): WorkReview {
            return WorkReview(work.user).apply {
                id = work.id
                userId = work.userId
                parentId = work.parentId
                pageId = work.pageId
                title = work.title
                description = work.description
                type = work.type
                url = work.url
                pic = work.pic
                publishState = work.publishState
                createdAt = work.createdAt
                // This runs on a fresh instance whose listener is null, so no change callback
                // fires; attach a listener afterwards to observe updates.
                rate = work.rate
                likeCount = work.likeCount
                iLiked = work.iLiked
                score = work.score
            }
        }
    }
}
