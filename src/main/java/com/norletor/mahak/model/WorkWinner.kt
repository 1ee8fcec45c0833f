/*
 * Builds a WorkWinner from a Work by handing its user to the constructor and assigning the same
 * fifteen properties that WorkTop.fromWork assigns.
 */
package com.norletor.mahak.model

class WorkWinner(override var user: User) : WorkBase() {
    companion object {
        fun fromWork(work: Work): WorkWinner {
            // The list matches WorkTop.fromWork field for field, so a change to one list has to be
            // made in the other to keep them in step.
            return WorkWinner(work.user).apply {
                this.id = work.id
                this.userId = work.userId
                this.parentId = work.parentId
                this.pageId = work.pageId
                this.title = work.title
                this.description = work.description
                this.type = work.type
                this.url = work.url
                this.pic = work.pic
                this.publishState = work.publishState
                this.createdAt = work.createdAt
                this.rate = work.rate
                this.likeCount = work.likeCount
                this.iLiked = work.iLiked
                this.score = work.score
            }
        }
    }
}
