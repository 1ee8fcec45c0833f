package com.norletor.mahak.model

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import kotlinx.serialization.Serializable

/**
 * A night story (table FenraNia, see Migration76To77): an audio content kept for one user, with
 * its place in the list and whether the user picked it.
 */
@Serializable
data class FenraNia(
    val id: Long,
    val userId: Long,
    val title: String? = null,
    val desc: String? = null,
    val pic: String? = null,
    val audio: String,
    val priority: Int = 0,
    val lang: String? = null,
    var isSelected: Boolean = false,
    val createdAt: Long = 0,
) {
    var selected: Boolean
        get() = isSelected
        @JvmName("setSelectedAlias")
        set(value) {
            isSelected = value
        }

    /** The story as an item of the player's queue: its audio is both uri and media id. */
    fun toMediaItem(): MediaItem = MediaItem.Builder()
        .setUri(audio)
        .setMediaId(audio)
        .setMediaMetadata(MediaMetadata.Builder().setTitle(title).setArtworkUri(pic?.let { Uri.parse(it) }).build())
        .build()

    /** Same story as shown: every field but the selection. */
    fun isSameAs(other: FenraNia): Boolean =
        id == other.id && title == other.title && desc == other.desc && pic == other.pic &&
            audio == other.audio && priority == other.priority && isSelected == other.isSelected

    companion object {
        /** The story of an audio content: its first attachment's url is the audio. */
        fun fromContent(userId: Long, content: Content, priority: Int, selected: Boolean): FenraNia =
            FenraNia(
                id = content.id,
                userId = userId,
                title = content.title,
                desc = content.desc,
                pic = content.pic,
                audio = content.attachment?.url ?: "",
                priority = priority,
                lang = content.lang,
                isSelected = selected,
                createdAt = content.createdAt,
            )
    }
}
