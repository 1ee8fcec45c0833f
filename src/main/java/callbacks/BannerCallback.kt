package callbacks

/** The lesson banner form, as it asks its screen. */
interface BannerCallback {
    fun pickImage()
    fun saveBanner()
    fun close()
}
