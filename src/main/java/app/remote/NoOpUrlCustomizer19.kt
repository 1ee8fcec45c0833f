/*
 * A URL customizer that appends nothing, leaving the request URL unchanged.
 */
package app.remote

import io.ktor.http.URLBuilder

class NoOpUrlCustomizer19 : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(url: URLBuilder, params: URLBuilder) {
        // No operation
        url.parameters
    }
}
