package callbacks

/** What the lesson-banner editor asks its screen to do. */
interface BannerCallback {
    fun saveBanner()

    fun pickImage()

    fun close()
}
