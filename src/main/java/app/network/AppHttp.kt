package app.network

/** The app's HTTP settings that screens change: the display-size header sent with each request. */
object AppHttp {
    /** Sends the display size with later requests; null stops sending it. */
    fun setDisplaySize(size: Int?) {
        if (size == null) ApiSession.headers.remove("display-size") else ApiSession.INSTANCE.setDisplaySize(size)
    }
}
