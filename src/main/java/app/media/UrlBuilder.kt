package app.media

/** Kind of a file by its MIME type (e.g. "image/jpeg"), for the share chooser's label. */
object UrlBuilder {
    @JvmStatic fun isImage(type: String): Boolean = type.startsWith("image/")

    @JvmStatic fun isAudio(type: String): Boolean = type.startsWith("audio/")

    @JvmStatic fun isVideo(type: String): Boolean = type.startsWith("video/")

    @JvmStatic fun isPdf(type: String): Boolean = type == "application/pdf"

    @JvmStatic fun isDocument(type: String): Boolean = type.startsWith("text/") ||
        type == "application/msword" || type == "application/rtf" ||
        type.startsWith("application/vnd.openxmlformats-officedocument.") ||
        type.startsWith("application/vnd.ms-") || type.startsWith("application/vnd.oasis.opendocument.")

    @JvmStatic fun isArchive(type: String): Boolean = type in setOf(
        "application/zip", "application/x-zip-compressed", "application/vnd.rar", "application/x-rar-compressed",
        "application/x-7z-compressed", "application/x-tar", "application/gzip", "application/x-gzip"
    )
}
