package com.norletor.mahak.module.lms.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One lecture of a course lesson (lms/v2/.../lectures): its texts and picture, whether it is free
 * and studied, its media (with time chapters) and downloadable attachments. LectureRepository
 * stores it in the course database.
 */
@Serializable
data class Lecture(
    val id: Long,
    val title: String,
    val description: String? = null,
    val picture: String? = null,
    val isFree: Boolean = false,
    val isStudied: Boolean = false,
    val priority: Int? = null,
    val media: Media? = null,
    val attachments: List<Attachment>? = null,
    val courseTitle: String? = null,
) {
    /** 1-based place in the lesson's list, set when the list is loaded. */
    @Transient
    var index: Int = 0

    val image: String?
        get() = picture

    val isCompleted: Boolean
        get() = isStudied

    /** The lecture's playable media; chapters mark parts of it by time (milliseconds). */
    @Serializable
    data class Media(
        val url: String? = null,
        val isAudio: Boolean = false,
        val chapters: List<Chapter>? = null,
    ) {
        @Serializable
        data class Chapter(val title: String, val start: Long, val end: Long)

        /** The HLS key parts kept for a lecture (see LectureHlsKeyRepository). */
        @Serializable
        data class HlsKey(val hls: String, val manual: String) {
            val hlsFirst: String get() = hls
            val hlsSecond: String get() = manual
        }
    }

    /** A file attached to a lecture; type is its extension ("mp3", "mp4", "pdf", "epub"). */
    @Serializable
    data class Attachment(
        val title: String,
        val url: String,
        val type: String? = null,
    ) {
        /** The last segment of its url (LmsStorage saves the attachment under its url's md5). */
        val name: String get() = url.substringAfterLast('/').substringBefore('?')

        val ext: String get() = type ?: name.substringAfterLast('.', "").lowercase()
    }
}
