package core

/** Drawable resource ids of the app's view screens, by role. */
object Drawables {
    @JvmField val buttonDownloaded = R.drawable.ic_done
    @JvmField val buttonIdle = R.drawable.download
    @JvmField val buttonLoading = R.drawable.ic_upload
}
