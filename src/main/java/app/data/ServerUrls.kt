package app.data

import javax.crypto.Cipher

/**
 * The app's server addresses and keys. Addresses come from a setting: the System property
 * `app.server.url` (the start command and the tests point it at the local stub server), else the
 * base url stored in AppPrefs. The content key comes from the property `app.content.key`.
 * Names are as the callers use them; App.kt passes secondaryUrl (the ApiSession debug flag) and
 * fallbackUrl (the cipher for envelope data, none set).
 */
object ServerUrls {
    private fun serverUrl(): String =
        (System.getProperty("app.server.url") ?: AppPrefs.INSTANCE.takeIf { NetworkMonitor.isReady }?.burl ?: "https://api.service.example/")
            .let { if (it.endsWith("/")) it else "$it/" }

    val apiUrl: String get() = serverUrl()
    val baseUrl: String get() = serverUrl()
    val appId: String get() = AppPrefs.INSTANCE.appId
    val secondaryUrl: Boolean = false
    val fallbackUrl: Cipher? = null

    fun getServerUrl(): String = serverUrl()
    fun getWebBaseUrl(): String = serverUrl()
    fun getMarketScheme(): String = "market://details?id="
    fun getDefaultLang(): String = "fa"
    fun getAppCode(): String = appId
    /** Whether players save and restore their play speed. */
    fun getStreamUrl(): Boolean = true
    /** Key of encrypted content files (image books, HLS segments). */
    fun getKey(): String = System.getProperty("app.content.key") ?: "0123456789abcdef"
    /** Key of encrypted "media study" videos: the same content key. */
    fun baseUrl(): String = getKey()
}
