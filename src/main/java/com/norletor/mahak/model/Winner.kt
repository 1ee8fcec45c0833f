package com.norletor.mahak.model

import kotlinx.serialization.Serializable

/**
 * One winner in WinnersData.winners (campaign or competition winners): the winning user, shown
 * by full name on the winners screen.
 */
@Serializable
data class Winner(
    val user: WorkBase.User,
)
