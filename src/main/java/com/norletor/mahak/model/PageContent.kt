/*
 * Page item that kotlinx.serialization reads from JSON and Android passes between components as a
 * Parcelable.
 */
package com.norletor.mahak.model

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import android.os.Parcelable

/**
 * JSON keys "var" and "parent_id" fill itemType and elementId; a missing parent_id leaves
 * elementId null.
 */
@Serializable
@Parcelize
data class PageContent(
    override var id: Long,
    override var title: String?,
    override var desc: String?,
    @SerialName("var")
    override var itemType: Int,
    override var pic: String?,
    @SerialName("parent_id")
    override var elementId: Long? = null
) : SelectableItem(), Parcelable
