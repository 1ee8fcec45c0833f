/*
 * Builds a WorkTop from a Work by passing its user to the constructor and assigning fifteen other
 * properties of the Work onto the new object inside apply.
 */
package com.norletor.mahak.model

class WorkTop(override var user: User): WorkBase() {

    companion object {
        fun fromWork(work: Work): WorkTop {
            // A field added to Work is not carried over unless it is also assigned here.
            return WorkTop(work.user).apply {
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
