package com.norletor.mahak.core.data.model

import kotlinx.serialization.Serializable

/**
 * A user's report of a post (sent to report/potentialviolating/byuser): the reported item and the
 * section it belongs to, the chosen reason (reportId, 0 for a reason written by the user) and its
 * title or text.
 */
@Serializable
data class ReportPost(
    val itemId: Long,
    val section: Int,
    val reportId: Long,
    val title: String?,
)
