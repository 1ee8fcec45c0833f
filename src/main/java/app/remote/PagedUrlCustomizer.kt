/*
 * Adds paging query parameters to the first builder, for example limit=20&offset=40; the second
 * builder is untouched.
 */
package app.remote

import io.ktor.http.URLBuilder

class PagedUrlCustomizer(
    private val limit: Int,
    private val offset: Int
) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(url: URLBuilder, params: URLBuilder) {
        url.parameters.run {
            append("limit", limit.toString())
            append("offset", offset.toString())
        }
    }
}
