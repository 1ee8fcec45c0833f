/*
 * Header media entry made of an id, a numeric type and a URL, with a mapping from file extension
 * to type.
 */
package com.norletor.mahak.model

data class ContentHeaderMedia(
    val id: Long,
    val type: Int,
    val url: String,
) {
    object Type {
        const val IMAGE = 0
        const val VIDEO = 1
        const val UNKNOWN = -1
    }

    companion object {
        /**
         * Matching is exact and case-sensitive, so "JPG" or null gives UNKNOWN.
         */
        fun getTypeFromExt(ext: String?) = when (ext) {
            "gif", "jpg", "png", "svg", "jpeg", "webp" -> Type.IMAGE
            "ts", "avi", "m4p", "m4v", "mkv", "mp4", "mpg", "wmv", "mpeg" -> Type.VIDEO
            else -> Type.UNKNOWN
        }
    }
}
