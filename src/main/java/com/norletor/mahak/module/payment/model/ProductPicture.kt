/*
 * Serializable record of a picture file, its id read from the JSON key file_id.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductPicture(
    @SerialName("file_id")
    val fileId : Long,
    val extension : String,
    val size : Long
)
