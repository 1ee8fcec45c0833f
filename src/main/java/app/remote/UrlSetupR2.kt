/*
 * Two-URLBuilder callback; its body accesses the first builder's parameters and nothing else.
 */
package app.remote

import io.ktor.http.URLBuilder

class UrlSetupR2 : Function2<URLBuilder, URLBuilder, Unit> {
    override fun invoke(url: URLBuilder, it: URLBuilder) {
        url.parameters
    }
}
