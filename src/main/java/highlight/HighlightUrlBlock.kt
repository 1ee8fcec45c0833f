package highlight

import io.ktor.http.URLBuilder

/**
 * A block taking two URLBuilder values; it calls k() on the first and ignores the second.
 */
class HighlightUrlBlock :
    Function2<URLBuilder, URLBuilder, Unit> {
    override fun invoke(
        builder: URLBuilder,
        ignored: URLBuilder
    ){
        builder.parameters
    }
}
