/*
 * Builds a WorkMy from a Work by passing its user to the constructor and copying each listed field
 * in the apply block.
 */
package com.norletor.mahak.model

class WorkMy(
    override var user: User,
) : WorkBase() {

    companion object {
        fun fromWork(work: Work): WorkMy {
            return WorkMy(work.user).apply {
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
                // The new object has no listener yet, so these setter assignments fire no change
                // callbacks, and the listener itself is not copied.
                rate = work.rate
                likeCount = work.likeCount
                iLiked = work.iLiked
                score = work.score
            }
        }
    }
}
