/*
 * Report entry decoded by kotlinx.serialization with an id and title, plus optional tr_ar, tr_en,
 * tr_es, tr_fr and tr_tr strings that default to null.
 */
package com.norletor.mahak.core.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Report (
    val id: Long,
    val title: String,
    @SerialName("tr_ar") val trAr: String? = null,
    @SerialName("tr_en") val trEn: String? = null,
    @SerialName("tr_es") val trEs: String? = null,
    @SerialName("tr_fr") val trFr: String? = null,
    @SerialName("tr_tr") val trTr: String? = null,
)
