/*
 * Kotlinx-serialization model of a video with music and on-screen items, each placed by position
 * and size and active during listed start–end time windows.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Transient
import kotlinx.serialization.Serializable

@Serializable
data class InteractiveVideo(
    val id: Long = 0,
    val video:String="",
    val music:String="",
    @SerialName("is_leveling") val isLeveling:Int=0,
    val items: List<Item>
) {
    @Serializable
    data class Item(
        val id: Long, val x: Float, val y: Float,
        val width: Int,val height: Int,
        val times: List<Time>,
        @SerialName("has_loop") val hasLoop:Int

    ){
        override fun toString(): String {
            // hasLoop prints as true only when it equals 1; any other value prints false.
            return "{id:${id}, x:${x}, y:${y}, width:${width}, height:${height}, hasLoop:${hasLoop==1}, times:${times.joinToString { it.toString() }}}"
        }
    }
    @Serializable
    data class Time(val start: Long, val end: Long){
        @Transient var index:Int=0

        override fun toString(): String {
            return "{start:${start}, end:${end}}"
        }
    }
}
