/*
 * Appends filters[]=myself to the first builder's query; the second builder goes unused.
 */
package app.remote

import io.ktor.http.URLBuilder

class UrlFilterMyselfCustomizer() : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(urlBuilder: URLBuilder, parameters: URLBuilder) {

        urlBuilder.parameters.append("filters[]", "myself")
    }
}
