/*
 * Holds a file attachment's metadata, read through kotlinx.serialization, and sorts it into
 * numeric kinds by its extension. The kind is fixed in type when the object is built, and fileType
 * lets some content types override it. Equality and hashing use one shared set of fields.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Attachment(
    var name : String?  = null,
    var ext : String?  = null,
    var size : Int = 0,
    var length : Int = 0,
    var duration : String? = null,
    var width : Int = 0,
    var height : Int = 0,
    var thumb : String? = null,
    var url : String? = null,
    // encryption mode, greater than zero when the file is encrypted
    @SerialName("i_e")
    var iE : Int = 0
) {
    object Type {
        const val VIDEO = 1
        const val AUDIO = 2
        const val PDF = 3
        const val IMAGE_BOOK = 5
        const val EPUB = 7
    }

    /**
     * Computed once from ext during construction, so later changes to ext leave it unchanged. An
     * unlisted or null extension gives 0, and "epub" gives 7.
     */
    val type = when {
        this.isVideo() -> Type.VIDEO
        this.isAudio() -> Type.AUDIO
        this.isEpub() -> Type.EPUB
        this.isPdf() -> Type.PDF
        this.isImageBook() -> Type.IMAGE_BOOK
        else -> 0
    }

    fun fileType(content: ContentBase):Int {
        return when (content.type){
            // Content types 4, 6, 8 and 9 win over the extension: content.type 6 returns 6, while
            // content.type 1 with a pdf attachment returns 3.
            4, 6, 8, 9 -> content.type
            else -> type
        }
    }

    fun isVideo ():Boolean {
        // Matching is exact and case-sensitive, so "MP4" is not a video.
        return (ext == "mp4")
    }

    fun isEpub ():Boolean {
        return (ext == "epub")
    }

    fun isAudio ():Boolean {
        return (ext == "mp3")
    }

    fun isPdf ():Boolean {
        return (ext == "pdf")
    }

    fun isImageBook ():Boolean {
        return (ext == "zip")
    }

    val canUseForFenraNia get() = isAudio() || isVideo()

    // The same checks for the views that read them as properties.
    @get:JvmName("isVideoFile") val isVideo: Boolean get() = isVideo()
    /**
     * The JvmName renames keep these getters from clashing in JVM bytecode with the functions of
     * the same name.
     */
    @get:JvmName("isEpubFile") val isEpub: Boolean get() = isEpub()
    @get:JvmName("isAudioFile") val isAudio: Boolean get() = isAudio()
    @get:JvmName("isPdfFile") val isPdf: Boolean get() = isPdf()
    @get:JvmName("isImageBookFile") val isImageBook: Boolean get() = isImageBook()

    /**
     * Zero and negative values both count as unencrypted.
     */
    val isEncrypted get() = iE > 0

    // name and thumb are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Attachment

        if (ext != other.ext) return false
        if (size != other.size) return false
        if (length != other.length) return false
        if (duration != other.duration) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (url != other.url) return false
        return iE == other.iE
    }

    override fun hashCode(): Int {
        // Uses exactly the fields compared in equals, so equal attachments hash equally.
        var result = ext?.hashCode() ?: 0
        result = 31 * result + size
        result = 31 * result + length
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + iE
        return result
    }
}
