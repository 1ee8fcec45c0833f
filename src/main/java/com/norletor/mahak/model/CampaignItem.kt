/*
 * Serializable campaign record whose JSON keys parent_id, type, created_at and expire_date map
 * onto renamed fields, and which converts to and from the Campaign model.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CampaignItem(
    var id: Long = 0,
    @SerialName("parent_id")
    var parentId: Long? = null,
    var title: String? = null,
    var desc: String? = null,
    var pic: String? = null,
    @SerialName("type")
    var workType: Int,
    @SerialName("created_at")
    val createdAt: Long,
    @SerialName("expire_date")
    var expireDate: Long,
) {
    /**
     * Passes id, userId, title, desc, null and pic positionally, fixes commentingState at 1 and
     * sends expireDate as expiresAt; parentId is not passed on.
     */
    fun toCampaign(userId: Long): Campaign {
        return Campaign(
            id,
            userId,
            title,
            desc,
            null,
            pic,
            workType = workType,
            commentingState = 1,
            createdAt = createdAt,
            expiresAt = expireDate
        )
    }

    companion object {

        /**
         * createdAt is milliseconds divided by 1000, so seconds since the epoch; expireDate starts
         * at 0.
         */
        fun createEmpty(): CampaignItem {
            return CampaignItem(
                workType = 0,
                createdAt = System.currentTimeMillis() / 1000,
                expireDate = 0
            )
        }

        /**
         * Copies back only id, title, desc, pic, expiresAt, workType and createdAt, so parentId
         * stays null after a round trip.
         */
        fun fromCampaing(campaing: Campaign): CampaignItem {
            return CampaignItem(
                id = campaing.id,
                title = campaing.title,
                desc = campaing.desc,
                pic = campaing.pic,
                expireDate = campaing.expiresAt,
                workType = campaing.workType,
                createdAt = campaing.createdAt,
            )
        }
    }
}
