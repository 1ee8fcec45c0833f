package com.norletor.mahak.model

import com.norletor.mahak.core.data.model.Rate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A user's work sent to a campaign (a painting, a recording ...), as the server lists it; the
 * fields are WorkBase's. WorkMy, WorkTop, WorkReview and WorkWinner are copies made from it.
 */
@Serializable
@SerialName("work")
class Work(override var user: User) : WorkBase() {

    /** True while the user's rate of this work is being sent; the listener is told of changes. */
    @Transient
    var rating: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                propertyChangedListener?.onChangedRating(value)
            }
        }

    /** Only publishState 1 counts as published. */
    val isPublished: Boolean get() = publishState == 1

    /** How a list of works is shown: small grid cells or big cards. */
    enum class ViewType(val value: Int) {
        SMALL(0),
        BIG(1)
    }

    /** Told when the rate or like state of a shown work changes. */
    interface OnPropertyChangedListener {
        fun onChangedRate(rate: Rate?)
        fun onChangedLike(iLiked: Int?)
        fun onChangedLikeCount(likeCount: Int?)
        fun onChangedRating(isRating: Boolean)
    }
}
