package callbacks

import com.norletor.mahak.model.Banner

/** The lesson editor, as its form asks its screen. */
interface LessonCallbacks {
    fun save()
    fun pickImage()
    fun addBanner()
    /** callback hears whether the banner was removed. */
    fun removeBanner(banner: Banner, callback: (Boolean) -> Unit)
    fun close()
}
