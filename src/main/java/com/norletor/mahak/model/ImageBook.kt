/*
 * Serializable image book whose pages carry pictures, optional text and voice; snake_case JSON
 * keys map onto reading-progress and display flags.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageBook (
    var id:Long=0,
    val title:String?,
    @SerialName("view_type")
    val viewType:Int=ViewType.LANDSCAPE,
    @SerialName("page_count")
    val pageCount:Int? = null,
    @SerialName("last_seen_page")
    var lastSeenPage:Int = 0,
    @SerialName("last_seen_time")
    var lastSeenTime:Long=0,
    var music:String?,
    @SerialName("has_text")
    var hasText:Int=0,
    @SerialName("has_audio")
    var hasAudio:Int=0,
    @SerialName("show_text")
    var showText:Int=1,
    @SerialName("is_markdown")
    var isMarkdown:Int=0,
    var narrator:String? = null,
    val color:String? = null,
    val pages:List<Page>
){
    /**
     * Integer codes stored in viewType, with LANDSCAPE as the default.
     */
    object ViewType{
        const val LANDSCAPE=0
        const val PORTRAITE=1
        const val LEARNING=2
    }

    /**
     * Recomputed on each read by counting pages whose text is non-null, so three pages with one
     * null text give 2, and an empty string still counts.
     */
    val availableTextCount
        get() = pages.count{it.text !=null}
    @Serializable
    data class Page(
        val index:Int,
        val pics:List<String>,
        var text:String? =null,
        val voice:String?,
        val color: String?=null
    )
}
