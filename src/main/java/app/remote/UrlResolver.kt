@file:JvmName("UrlResolver")

package app.remote

import app.network.ApiSession

/**
 * The API URL of a path: ApiSession's base url and the path, with a slash between them only when
 * the base lacks one (as NetworkUtilsKt.resolveUrl). The callers use it under several names.
 */
fun resolveUrl(path: String): String =
    ApiSession.INSTANCE.baseUrl.let { if (it.endsWith("/")) it + path else "$it/$path" }

@JvmName("resolveUrlOf")
fun String.resolveUrl(): String = resolveUrl(this)
fun rsUrl(path: String): String = resolveUrl(path)
fun buildUrl(path: String): String = resolveUrl(path)
fun apiUrl(path: String): String = resolveUrl(path)
fun buildApiUrl(path: String): String = resolveUrl(path)
fun fullUrl(path: String): String = resolveUrl(path)
fun absPath(path: String): String = resolveUrl(path)
fun resolveUrlString(path: String): String = resolveUrl(path)

object UrlBuilder {
    fun build(path: String): String = resolveUrl(path)
    fun resolveUrl(path: String): String = app.remote.resolveUrl(path)
}

object RequestUrls {
    fun build(path: String): String = resolveUrl(path)
}
