/*
 * Serializable settings needing url and appid; optional site_url fills siteUrl, and debug defaults
 * to false.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("BaseConfig")
data class BaseConfig(val url: String, @SerialName("site_url") val siteUrl: String? = null, val appid: String, val debug: Boolean = false)
